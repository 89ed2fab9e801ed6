// Stand-in for Minecraft's Player: a living entity with a game profile; messages it is shown are kept in order.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    /** Texts shown to this player (chat and action bar), for the host to print. */
    public final List<String> shown = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** displayClientMessage: chat, or the action bar when overlay is true */
    public void m_5661_(Component message, boolean overlay) {
        shown.add((overlay ? "[action bar] " : "") + message.getString());
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }
}
