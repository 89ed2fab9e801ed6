// Stand-in for Alex's Mobs' EntityCentipedeHead: the head of the centipede, with its bite counter (ATTACK_TICK).
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EntityCentipedeHead extends Mob {
    public static final EntityDataAccessor<Integer> ATTACK_TICK = SynchedEntityData.m_135353_(EntityCentipedeHead.class, EntityDataSerializers.f_135028_);

    public EntityCentipedeHead(EntityType<? extends EntityCentipedeHead> type, Level level) {
        super(type, level);
        m_20088_().m_135372_(ATTACK_TICK, 0);
    }

    /** tick: the bite counter runs down to 0. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        int left = m_20088_().m_135370_(ATTACK_TICK);
        if (left > 0) m_20088_().m_135381_(ATTACK_TICK, left - 1);
    }
}
