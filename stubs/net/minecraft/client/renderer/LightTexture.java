// Stand-in for Minecraft's LightTexture (packed block/sky light).
package net.minecraft.client.renderer;

public class LightTexture {
    /** pack */
    public static int m_109885_(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
