// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and with which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * sendSuccess ignores broadcastToOps, so unlike Minecraft no operator is told, and messages lose
 * their styling. A source with no player entity logs its messages to the console.
 */
public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permission;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permission) {
        this.entity = entity;
        this.server = server;
        this.permission = permission;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here", null);
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return entity != null && entity.m_9236_() instanceof ServerLevel l ? l : server.m_129783_();
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get().getString());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        tell(message.getString());
    }

    private void tell(String text) {
        if (entity instanceof ServerPlayer p) p.m_213846_(Component.m_237113_(text));
        else org.slf4j.LoggerFactory.getLogger("Console").info(text);
    }
}
