// Stand-in for Minecraft's client-side player base.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** getSkinTextureLocation: the default skin for the UUID (the stand-in has no player info list) */
    public net.minecraft.resources.ResourceLocation m_108560_() {
        return net.minecraft.client.resources.DefaultPlayerSkin.m_118627_(m_20148_());
    }

    /** getModelName */
    public String m_108564_() {
        return net.minecraft.client.resources.DefaultPlayerSkin.m_118629_(m_20148_());
    }
}
