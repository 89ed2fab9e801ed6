// Stand-in for Minecraft's GameRenderer shader getters.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION = new ShaderInstance("position");

    /** getPositionShader */
    public static ShaderInstance m_172808_() {
        return POSITION;
    }
}
