package morph;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Modun tuş atamaları (istemci). Hepsi tek kategoride durur; ana sınıf RegisterKeyMappingsEvent ile kaydeder.
 */
@OnlyIn(Dist.CLIENT)
public class KeyBindings {
    /**
     * Every mapping shares this category, so all of them appear under one heading in the controls
     * screen. Changing it moves them all together.
     */
    private static final String CATEGORY = "key.categories.morphosof";

    /** Opens the morph menu (the style picker on first use). */
    public static final KeyMapping MORPH_KEY = key("morph_menu", GLFW.GLFW_KEY_G);
    /** Back to the player's own form. */
    public static final KeyMapping DEMORPH_KEY = key("demorph", GLFW.GLFW_KEY_V);
    /** Next unlocked morph (Shift: player morphs, Ctrl: variants). */
    public static final KeyMapping NEXT_MORPH_KEY = key("next_morph", GLFW.GLFW_KEY_RIGHT_BRACKET);
    /** Previous unlocked morph (Shift: player morphs, Ctrl: variants). */
    public static final KeyMapping PREV_MORPH_KEY = key("prev_morph", GLFW.GLFW_KEY_LEFT_BRACKET);
    /** The current morph's ability. */
    public static final KeyMapping ABILITY_KEY = key("ability", GLFW.GLFW_KEY_R);
    /** Tap: favorite the current morph; hold: favorites radial menu. */
    public static final KeyMapping FAVORITE_KEY = key("favorite", GLFW.GLFW_KEY_B);
    /** Shows or hides the key hints. */
    public static final KeyMapping HINTS_KEY = key("hints", GLFW.GLFW_KEY_J);

    /**
     * Builds the translation key as "key." + mod id + "." + name, so "demorph" becomes "key.<mod
     * id>.demorph". The lang file must hold keys of the same shape.
     */
    private static KeyMapping key(String name, int glfwKey) {
        return new KeyMapping("key." + Morphosof.MOD_ID + "." + name, InputConstants.Type.KEYSYM, glfwKey, CATEGORY);
    }

    /**
     * A mapping has to be passed here to be registered. One that is left out gets no entry in the
     * controls screen.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(MORPH_KEY);
        event.register(DEMORPH_KEY);
        event.register(NEXT_MORPH_KEY);
        event.register(PREV_MORPH_KEY);
        event.register(ABILITY_KEY);
        event.register(FAVORITE_KEY);
        event.register(HINTS_KEY);
    }
}
