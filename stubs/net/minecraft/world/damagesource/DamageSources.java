// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;

public class DamageSources {
    // Vanilla damage types the code only reaches through these methods.
    private static final ResourceKey<DamageType> GENERIC = DamageTypes.key("generic");
    private static final ResourceKey<DamageType> MOB_ATTACK = DamageTypes.key("mob_attack");
    private static final ResourceKey<DamageType> PLAYER_ATTACK = DamageTypes.key("player_attack");
    private static final ResourceKey<DamageType> THROWN = DamageTypes.key("thrown");
    private static final ResourceKey<DamageType> EXPLOSION = DamageTypes.key("explosion");
    private static final ResourceKey<DamageType> SONIC_BOOM = DamageTypes.key("sonic_boom");
    private static final ResourceKey<DamageType> WITHER = DamageTypes.key("wither");

    /**
     * Builds a new DamageSource on every call, whereas vanilla hands back one shared instance for
     * each fixed source such as generic or inFire, so two calls here never give the same object.
     */
    private DamageSource source(ResourceKey<DamageType> type, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(type, direct, causing);
    }

    /** generic */
    public DamageSource m_269264_() {
        return source(GENERIC, null, null);
    }

    /** inFire */
    public DamageSource m_269387_() {
        return source(DamageTypes.f_268468_, null, null);
    }

    /** onFire */
    public DamageSource m_269549_() {
        return source(DamageTypes.f_268631_, null, null);
    }

    /** lava */
    public DamageSource m_269233_() {
        return source(DamageTypes.f_268546_, null, null);
    }

    /** drown */
    public DamageSource m_269063_() {
        return source(DamageTypes.f_268722_, null, null);
    }

    /** fall */
    public DamageSource m_268989_() {
        return source(DamageTypes.f_268671_, null, null);
    }

    /** lightningBolt */
    public DamageSource m_269548_() {
        return source(DamageTypes.f_268450_, null, null);
    }

    /** magic */
    public DamageSource m_269425_() {
        return source(DamageTypes.f_268515_, null, null);
    }

    /** wither */
    public DamageSource m_269251_() {
        return source(WITHER, null, null);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return source(MOB_ATTACK, mob, mob);
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return source(PLAYER_ATTACK, player, player);
    }

    /** thrown: a projectile and the one who threw or shot it */
    public DamageSource m_269390_(Entity projectile, @Nullable Entity owner) {
        return source(THROWN, projectile, owner);
    }

    // The projectile sources below are reached only through the stand-in projectiles, not by the code.

    /** arrow */
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) {
        return source(DamageTypes.key("arrow"), arrow, owner);
    }

    /** trident */
    public DamageSource trident(Entity trident, @Nullable Entity owner) {
        return source(DamageTypes.key("trident"), trident, owner);
    }

    /** mobProjectile */
    public DamageSource mobProjectile(Entity projectile, @Nullable Entity owner) {
        return source(DamageTypes.key("mob_projectile"), projectile, owner);
    }

    /** fireball: counts as fire damage */
    public DamageSource fireball(Entity fireball, @Nullable Entity owner) {
        // With no owner this stub leaves the causing entity null, whereas vanilla then names the
        // fireball itself as the cause.
        return source(DamageTypes.key(owner == null ? "unattributed_fireball" : "fireball"), fireball, owner);
    }

    /** witherSkull */
    public DamageSource witherSkull(Entity skull, @Nullable Entity owner) {
        return source(DamageTypes.key("wither_skull"), skull, owner);
    }

    /** indirectMagic */
    public DamageSource indirectMagic(Entity cause, @Nullable Entity owner) {
        return source(DamageTypes.f_268530_, cause, owner);
    }

    /** sonicBoom */
    public DamageSource m_269285_(Entity source) {
        return source(SONIC_BOOM, source, source);
    }

    /** explosion(Explosion) */
    public DamageSource m_269093_(@Nullable Explosion explosion) {
        // Always gives the explosion type, whereas vanilla gives player_explosion when the
        // explosion has both a direct and a causing entity.
        return explosion == null ? source(EXPLOSION, null, null)
                : source(EXPLOSION, explosion.m_252906_(), explosion.m_252906_());
    }
}
