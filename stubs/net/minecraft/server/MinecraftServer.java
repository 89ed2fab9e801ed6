// Stand-in for Minecraft's integrated server: one level, the player list, the command dispatcher and a
// queue of tasks run on the server thread at the start of each tick.
package net.minecraft.server;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer implements Executor {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final net.minecraft.server.players.GameProfileCache profileCache = new net.minecraft.server.players.GameProfileCache();
    private final Commands commands = new Commands();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        // Only the overworld; Minecraft also lists the nether, the end and any other loaded level.
        return List.of(overworld);
    }

    /** getProfileCache */
    public net.minecraft.server.players.GameProfileCache m_129927_() {
        return profileCache;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs queued tasks; the caller fires the tick events and ticks the level around it. */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    public void countTick() {
        tickCount++;
    }
}
