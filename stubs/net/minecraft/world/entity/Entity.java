// Stand-in for Minecraft's Entity: id, UUID, level, position, rotation, tick count and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;
    private CompoundTag persistentData;
    /** tickCount */
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** setId */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** discard */
    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** getName */
    public Component m_7755_() {
        return type.m_20676_();
    }

    /** getDisplayName */
    public Component m_5446_() {
        return m_7755_();
    }

    /** tick */
    public void m_8119_() {
        f_19797_++;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
}
