// Stand-in for Minecraft's Level: the entities in it, its side, time of day and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime, dayTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** isClientSide() */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getServer */
    public abstract MinecraftServer m_7654_();

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Advances the clocks and ticks every entity once. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : List.copyOf(entities)) e.m_8119_();
    }
}
