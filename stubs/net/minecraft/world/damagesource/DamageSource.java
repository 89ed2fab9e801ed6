// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt it and the one that caused it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type);
    }

    /** getEntity: the entity responsible */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that hit, e.g. the arrow */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** getMsgId */
    public String m_19385_() {
        // Gives the key's path here, as "in_fire"; Minecraft gives the type's message id,
        // "inFire".
        return type.m_135782_().m_135815_();
    }

    @Override
    public String toString() {
        return m_19385_() + (causingEntity != null ? " by " + causingEntity.m_7755_().getString() : "");
    }
}
