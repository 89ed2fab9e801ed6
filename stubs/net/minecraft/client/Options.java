// Stand-in for Minecraft's Options: the key mappings (vanilla drop key plus those mods register).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * Only the drop key is listed at first; Minecraft lists every vanilla key mapping.
 */
public class Options {
    /** keyDrop */
    public final KeyMapping f_92095_ = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    /** keyMappings (an array in the game; a list here so registration can add to it) */
    public final List<KeyMapping> f_92059_ = new ArrayList<>(List.of(f_92095_));
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    /** particles */
    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }
}
