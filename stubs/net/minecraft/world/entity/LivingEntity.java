// Stand-in for Minecraft's LivingEntity: health and attributes on top of Entity.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

public class LivingEntity extends Entity {
    private float health;
    /** hurtTime: ticks left of the hurt flash (10 after a hit) */
    public int f_20916_;
    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO */
    public float f_20884_;
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // LivingEntity.createLivingAttributes, then the type's own defaults
        Map<Attribute, Double> defaults = new LinkedHashMap<>();
        defaults.put(Attributes.f_22276_, 20.0);
        defaults.put(Attributes.f_22278_, 0.0);
        defaults.put(Attributes.f_22279_, 0.7);
        defaults.put(Attributes.f_22284_, 0.0);
        defaults.put(Attributes.f_22285_, 0.0);
        // The real Forge defaults also hold swim speed, nametag distance and gravity.
        defaults.put(ForgeMod.STEP_HEIGHT_ADDITION.get(), 0.0);
        if (type != null) defaults.putAll(type.defaultAttributes());
        attributes = new AttributeMap(defaults);
        health = m_21233_();
    }

    /** addEffect: a running instance of the same effect is replaced only by a stronger or, at the same
     *  strength, a longer one (MobEffectInstance.update); false when nothing changed */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        // A weaker but longer effect is dropped here; the real update keeps it hidden until the
        // stronger one ends.
        if (old != null && (old.m_19564_() > effect.m_19564_()
                || old.m_19564_() == effect.m_19564_() && old.m_19557_() >= effect.m_19557_())) return false;
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** tick: effects count down and run out */
    @Override
    public void m_8119_() {
        super.m_8119_();
        activeEffects.values().removeIf(e -> !e.tickDown());
        tickSwingUseSwim();
    }

    /** getSpeed: the movement speed attribute's value */
    public float m_6113_() {
        return (float) m_21133_(Attributes.f_22279_);
    }

    /** knockback: motion away from the direction (x, z) points to, less the knockback resistance */
    public void m_147240_(double strength, double x, double z) {
        // Forge's knockback event, which may change or cancel this, is not posted here.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        net.minecraft.world.phys.Vec3 v = m_20184_();
        net.minecraft.world.phys.Vec3 push = new net.minecraft.world.phys.Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_,
                v.f_82481_ / 2 - push.f_82481_);
    }

    /** getAttributes */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getAttribute: null when this entity doesn't have the attribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** isBaby */
    public boolean m_6162_() {
        return false;
    }

    /** isSleeping */
    public boolean m_5803_() {
        return m_20089_() == Pose.SLEEPING;
    }

    /** isFallFlying */
    public boolean m_21255_() {
        return m_20089_() == Pose.FALL_FLYING;
    }

    /** getScale: a baby is half size */
    public float m_6134_() {
        return m_6162_() ? 0.5f : 1.0f;
    }

    /** getDimensions: sleeping is a fixed 0.2 box, otherwise the type's size times the scale */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return pose == Pose.SLEEPING ? EntityDimensions.m_20398_(0.2f, 0.2f) : super.m_6972_(pose).m_20388_(m_6134_());
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    /** yHeadRotO */
    public float f_20886_;
    /** swinging: the arm swing started by swing() */
    public boolean f_20911_;

    /** swing: starts the arm swing, unless one is still in its first half */
    public void m_6674_(net.minecraft.world.InteractionHand hand) {
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    // Swing, item use, equipment, sleeping position, swimming and the walk animation.
    /** yHeadRot */
    public float f_20885_;
    /** swingingArm */
    public net.minecraft.world.InteractionHand f_20912_;
    /** swingTime: ticks into the swing (6 ticks long) */
    public int f_20913_;
    /** deathTime */
    public int f_20919_;
    /** oAttackAnim, attackAnim: swing progress 0..1 last tick and now */
    public float f_20920_, f_20921_;
    /** walkAnimation */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    /** useItem */
    protected net.minecraft.world.item.ItemStack f_20935_ = net.minecraft.world.item.ItemStack.f_41583_;
    /** useItemRemaining */
    protected int f_20918_;
    private net.minecraft.world.InteractionHand usedHand = net.minecraft.world.InteractionHand.MAIN_HAND;
    private final Map<EquipmentSlot, net.minecraft.world.item.ItemStack> equipment = new java.util.EnumMap<>(EquipmentSlot.class);
    private net.minecraft.core.BlockPos sleepingPos;
    private float swimAmount, swimAmountO;

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    /** getItemBySlot */
    public net.minecraft.world.item.ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, net.minecraft.world.item.ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand */
    public net.minecraft.world.item.ItemStack m_21120_(net.minecraft.world.InteractionHand hand) {
        return m_6844_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack) {
        m_8061_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainArm */
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return !f_20935_.m_41619_();
    }

    /** getUsedItemHand */
    public net.minecraft.world.InteractionHand m_7655_() {
        return usedHand;
    }

    /** getUseItemRemainingTicks */
    public int m_21212_() {
        return f_20918_;
    }

    /** startUsingItem: the stack in that hand, for its use duration */
    public void m_6672_(net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        f_20935_ = stack;
        f_20918_ = stack.m_41779_();
        usedHand = hand;
    }

    /** stopUsingItem */
    public void m_5810_() {
        f_20935_ = net.minecraft.world.item.ItemStack.f_41583_;
        f_20918_ = 0;
    }

    /** getSleepingPos */
    public java.util.Optional<net.minecraft.core.BlockPos> m_21257_() {
        return java.util.Optional.ofNullable(sleepingPos);
    }

    /** setSleepingPos */
    public void m_21250_(net.minecraft.core.BlockPos pos) {
        sleepingPos = pos;
    }

    /** clearSleepingPos */
    public void m_21258_() {
        sleepingPos = null;
    }

    /** getSwimAmount */
    public float m_20998_(float partialTick) {
        return swimAmountO + (swimAmount - swimAmountO) * partialTick;
    }

    /** The per-tick part of aiStep/updateSwingTime: swing progress, item use countdown, swim amount. */
    private void tickSwingUseSwim() {
        f_20920_ = f_20921_;
        if (f_20911_) {
            // Always 6 ticks here; the real swing length changes with haste and mining fatigue.
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        f_20921_ = f_20913_ / 6.0f;
        // At zero the real entity finishes the use, say eating; this stub only stops it.
        if (m_6117_() && --f_20918_ <= 0) m_5810_();
        swimAmountO = swimAmount;
        swimAmount = m_6069_() ? Math.min(1.0f, swimAmount + 0.09f) : Math.max(0.0f, swimAmount - 0.09f);
    }

    /** hasLineOfSight: no solid block between the two eyes */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        net.minecraft.world.phys.Vec3 from = m_146892_(), to = other.m_146892_();
        // Quarter-block samples against solid blocks, not the real ray clip against collision
        // shapes.
        int steps = (int) Math.ceil(from.m_82554_(to) * 4);
        for (int i = 1; i < steps; i++) {
            net.minecraft.world.phys.Vec3 p = from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps));
            net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (m_9236_().m_8055_(pos).m_60804_(m_9236_(), pos)) return false;
        }
        return true;
    }

    // Hurting, healing, dying and dropping.
    private float lastHurt;
    private boolean dead;

    /** baseTick: breath under water, the invulnerable time, and what poison, wither and regeneration do */
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_9236_() == null || m_9236_().f_46443_ || !m_6084_()) return;
        if (m_204029_(net.minecraft.tags.FluidTags.f_13131_) && !m_6040_()
                && !m_21023_(net.minecraft.world.effect.MobEffects.f_19608_)) {
            m_20301_(m_20146_() - 1);
            if (m_20146_() == -20) {
                m_20301_(0);
                m_6469_(m_269291_().m_269063_(), 2.0f);
            }
        } else if (m_20146_() < m_6062_()) {
            m_20301_(Math.min(m_20146_() + 4, m_6062_()));
        }
        if (f_19802_ > 0) f_19802_--;
        if (f_20916_ > 0) f_20916_--;
        for (MobEffectInstance e : java.util.List.copyOf(activeEffects.values())) {
            int amp = e.m_19564_(), left = e.m_19557_();
            if (e.m_19544_() == net.minecraft.world.effect.MobEffects.f_19614_ && everyTicks(25, amp, left) && health > 1.0f)
                m_6469_(m_269291_().m_269425_(), 1.0f);
            else if (e.m_19544_() == net.minecraft.world.effect.MobEffects.f_19615_ && everyTicks(40, amp, left))
                m_6469_(m_269291_().m_269251_(), 1.0f);
            else if (e.m_19544_() == net.minecraft.world.effect.MobEffects.f_19605_ && everyTicks(50, amp, left))
                m_5634_(1.0f);
        }
    }

    /** MobEffect.isDurationEffectTick: base interval halved per amplifier level */
    private static boolean everyTicks(int base, int amplifier, int ticksLeft) {
        int interval = base >> amplifier;
        return interval <= 0 || ticksLeft % interval == 0;
    }

    /** canBreatheUnderwater */
    public boolean m_6040_() {
        return false;
    }

    /** hurt: Forge's attack event first (cancelable), then the invulnerable time (a hit within it counts
     *  only by what it exceeds the last one), then Forge's hurt event, which may change or cancel the amount;
     *  true once the hit got past the invulnerable time, even if the hurt event left nothing of it */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (m_9236_() == null || m_9236_().f_46443_) return false;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.living.LivingAttackEvent(this, source, amount))) return false;
        // isInvulnerableTo: invulnerable entities, and fire-immune types against fire
        if (m_20147_() || source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_) && m_5825_()) return false;
        if (dead || health <= 0) return false;
        float dealt = amount;
        boolean fresh = f_19802_ <= 10; // a hit within the invulnerable time makes no sound
        if (!fresh) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            f_19802_ = 20;
            f_20916_ = 10;
        }
        lastHurt = amount;
        net.minecraftforge.event.entity.living.LivingHurtEvent hurt =
                new net.minecraftforge.event.entity.living.LivingHurtEvent(this, source, dealt);
        // Armour, resistance and absorption don't lessen the amount here, unlike the real method.
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(hurt) && hurt.getAmount() > 0) m_21153_(health - hurt.getAmount());
        net.minecraft.sounds.SoundEvent sound = health <= 0 ? m_5592_() : m_7975_(source);
        if (fresh && sound != null) m_5496_(sound, m_6121_(), m_6100_());
        if (health <= 0) m_6667_(source);
        return true;
    }

    /** getHurtSound */
    protected net.minecraft.sounds.SoundEvent m_7975_(net.minecraft.world.damagesource.DamageSource source) {
        return typeSound("hurt");
    }

    /** getDeathSound */
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return typeSound("death");
    }

    /** getSoundVolume */
    protected float m_6121_() {
        return 1.0f;
    }

    /** getVoicePitch: around 1, around 1.5 for a baby */
    public float m_6100_() {
        return (m_217043_().m_188501_() - m_217043_().m_188501_()) * 0.2f + (m_6162_() ? 1.5f : 1.0f);
    }

    /** getFallSounds */
    public Fallsounds m_196493_() {
        return new Fallsounds(typeSound("small_fall"), typeSound("big_fall"));
    }

    /** causeFallDamage: a heart point (times the multiplier) for each block past the third, with the sound of a small
     *  fall, or of a big one past 4 points; true when it hurt */
    public boolean m_142535_(float distance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        // Jump boost doesn't shorten the fall here, and Forge's fall event isn't posted, unlike
        // the real game.
        int damage = (int) Math.ceil((distance - 3.0f) * multiplier);
        if (damage <= 0) return false;
        m_5496_(damage > 4 ? m_196493_().big() : m_196493_().small(), 1.0f, 1.0f);
        m_6469_(source, damage);
        return true;
    }

    /** canStandOnFluid */
    public boolean m_203441_(net.minecraft.world.level.material.FluidState fluid) {
        return false;
    }

    /** getFrictionInfluencedSpeed: on the ground the speed, less on slippery blocks; in the air a walker's 0.02 */
    private float m_21330_(float friction) {
        return m_20096_() ? m_6113_() * (0.21600002f / (friction * friction * friction)) : 0.02f;
    }

    /** travel: the input (strafe, up, forward), turned by the yaw, speeds the entity up as much as the friction
     *  of the block below allows (every block here has the default 0.6); then it moves, and slows down */
    public void m_7023_(net.minecraft.world.phys.Vec3 input) {
        float friction = 0.6f;
        if (input.m_82556_() >= 1.0E-7) {
            net.minecraft.world.phys.Vec3 v = (input.m_82556_() > 1.0 ? input.m_82541_() : input).m_82490_(m_21330_(friction));
            double sin = Math.sin(Math.toRadians(m_146908_())), cos = Math.cos(Math.toRadians(m_146908_()));
            m_20256_(m_20184_().m_82520_(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin));
        }
        move(m_20184_());
        float slow = m_20096_() ? friction * 0.91f : 0.91f;
        // No gravity comes off the vertical speed here; the real travel first takes 0.08 per tick
        // off it.
        m_20334_(m_20184_().f_82479_ * slow, m_20184_().f_82480_ * 0.98, m_20184_().f_82481_ * slow);
    }

    /** canAttack: a target that can be seen as an enemy (not invulnerable, not a spectator, alive) */
    public boolean m_6779_(LivingEntity target) {
        // The real method also refuses any player on peaceful difficulty.
        return !target.m_20147_() && !target.m_5833_() && target.m_6084_();
    }

    /** heal */
    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0;
    }

    /** die: Forge's death event may cancel it; otherwise the loot drops */
    public void m_6667_(net.minecraft.world.damagesource.DamageSource source) {
        if (dead) return;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.living.LivingDeathEvent(this, source))) return;
        dead = true;
        m_6668_(source);
    }

    /** The item entities dropped while dying are gathered here first (Forge's captureDrops). */
    protected java.util.List<net.minecraft.world.entity.item.ItemEntity> capturedDrops;

    /** dropAllDeathLoot: what the entity drops goes through Forge's drops event before it lands */
    protected void m_6668_(net.minecraft.world.damagesource.DamageSource source) {
        capturedDrops = new java.util.ArrayList<>();
        // Only equipment drops here; the real method also drops the loot table and custom death
        // loot.
        m_5907_();
        java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.living.LivingDropsEvent(this, source, drops))) {
            for (net.minecraft.world.entity.item.ItemEntity item : drops) m_9236_().m_7967_(item);
        }
    }

    /** dropEquipment: a plain living entity has nothing to drop */
    protected void m_5907_() {
    }

    /** The sounds of a small and a big fall. */
    public record Fallsounds(net.minecraft.sounds.SoundEvent small, net.minecraft.sounds.SoundEvent big) {
    }
}
