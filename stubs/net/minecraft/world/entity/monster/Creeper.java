// Stand-in for Minecraft's Creeper.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    /** DATA_IS_POWERED: the charged flag */
    private static final EntityDataAccessor<Boolean> f_32274_ = SynchedEntityData.m_135353_(Creeper.class, EntityDataSerializers.f_135035_);

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
        // Minecraft also defines swell direction and ignited flags, in defineSynchedData.
        m_20088_().m_135372_(f_32274_, false);
    }
}
