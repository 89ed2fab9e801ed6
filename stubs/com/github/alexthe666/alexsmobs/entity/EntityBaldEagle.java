// Stand-in for Alex's Mobs' EntityBaldEagle: the FLYING flag, fly, flap and attack progress.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Nothing in this stub ever changes flyProgress, flapAmount, attackProgress or their previous
 * values, so they stay 0; in Alex's Mobs the eagle's tick moves them.
 */
public class EntityBaldEagle extends Mob {
    public static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(EntityBaldEagle.class, EntityDataSerializers.f_135035_);
    public float flyProgress;
    public float prevFlyProgress;
    public float flapAmount;
    public float prevFlapAmount;
    public float attackProgress;
    public float prevAttackProgress;

    public EntityBaldEagle(EntityType<? extends EntityBaldEagle> type, Level level) {
        super(type, level);
        m_20088_().m_135372_(FLYING, false);
    }
}
