// Stand-in for Minecraft's Mob: a living entity with a target; setting one posts LivingChangeTargetEvent.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean noAi, aggressive, baby;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** getTarget */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget: Forge lets listeners change or cancel the new target */
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    /** isBaby */
    @Override
    public boolean m_6162_() {
        return baby;
    }

    /** setBaby: only mobs that can be babies do anything; a baby is half size */
    public void m_6863_(boolean baby) {
        if (!canBeBaby()) return;
        this.baby = baby;
        m_6210_();
    }

    /** Not Minecraft's: whether setBaby takes (AgeableMob, Zombie and Piglin say yes). */
    protected boolean canBeBaby() {
        return false;
    }

    /** setNoAi */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** isNoAi */
    public boolean m_21525_() {
        return noAi;
    }

    /** setAggressive */
    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }
}
