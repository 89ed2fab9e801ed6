// Stand-in for the game client: its level and local player (single player: they mirror the server's).
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** screen: the open screen, or null in game */
    public net.minecraft.client.gui.screens.Screen f_91080_;
    /** font */
    public final net.minecraft.client.gui.Font f_91062_ = new net.minecraft.client.gui.Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler();
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    /** hitResult: what the crosshair points at (null: nothing) */
    public net.minecraft.world.phys.HitResult f_91077_;

    /** setScreen: the old screen is removed; opening one releases every key and lays it out at GUI size */
    public void m_91152_(net.minecraft.client.gui.screens.Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            for (KeyMapping k : f_91066_.f_92059_) k.release();
            screen.m_6575_(this, m_91268_().m_85445_(), m_91268_().m_85446_());
        }
    }

    /** tick: one client tick (Forge's START and END client tick events around the open screen's tick) */
    public void m_91398_() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.START));
        // Unlike Minecraft, a tick here runs only the open screen's tick between the two events;
        // no level, player or input is ticked.
        if (f_91080_ != null) f_91080_.m_86600_();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.END));
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher =
            new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final net.minecraft.client.resources.SkinManager skinManager = new net.minecraft.client.resources.SkinManager();
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();

    /** gameRenderer */
    public final net.minecraft.client.renderer.GameRenderer f_91063_ = new net.minecraft.client.renderer.GameRenderer();

    /** getEntityRenderDispatcher */
    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** renderBuffers */
    public net.minecraft.client.renderer.RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getSkinManager */
    public net.minecraft.client.resources.SkinManager m_91109_() {
        return skinManager;
    }

    /** getWindow */
    public com.mojang.blaze3d.platform.Window m_91268_() {
        return window;
    }
}
