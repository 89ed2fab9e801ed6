// Stand-in for Minecraft's EntityType and its registry: every type the code names, with its registry id,
// factory and size.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** PLAYER */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = register("player", null, 0.6f, 1.8f);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width, height;
    private String descriptionId;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, width, height);
        ResourceLocation key = new ResourceLocation(id);
        type.descriptionId = "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        ForgeRegistries.ENTITY_TYPES.register(key, type);
        return type;
    }

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    /** create: a new entity of this type, not yet added to the level; null when the type can't be made */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    /** getDescription */
    public Component m_20676_() {
        return Component.m_237115_(descriptionId);
    }

    /** getDescriptionId */
    public String m_20675_() {
        return descriptionId;
    }

    /** getWidth */
    public float m_20678_() {
        return width;
    }

    /** getHeight */
    public float m_20679_() {
        return height;
    }

    @Override
    public String toString() {
        return String.valueOf(m_20613_(this));
    }
}
