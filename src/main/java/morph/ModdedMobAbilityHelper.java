package morph;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Active abilities of Ice and Fire / Alex's Mobs morphs.
 * The caller has already matched the morph's registry path, so nothing here touches the other mods'
 * classes: every effect is made of vanilla damage, effects, motion, projectiles and particles, which
 * keeps the helper working when those mods are absent.
 * Everything acts on the server only; on the client each method does nothing and reports false.
 */
public class ModdedMobAbilityHelper {

    /**
     * Turns the living entity the player looks at (within 16 blocks, in sight) to stone: a mob loses its
     * AI for good and stops, a player is held with heavy slowness and mining fatigue for 5 seconds.
     * false = no target, so the caller shows "no_target".
     */
    public static boolean gorgonPetrify(Player player) {
        if (player.m_9236_().f_46443_) return false;
        // 0.25 radians is about 14 degrees either side of the look direction.
        LivingEntity target = lookedAtTarget(player, 16.0, 0.25);
        if (target == null) return false;
        // Motion is zeroed first so the target stops at once instead of drifting while the effects
        // take hold.
        target.m_20334_(0.0, 0.0, 0.0);
        if (target instanceof Mob mob) {
            // Taş kesilen mob bir heykel gibi kalir: yapay zekasi kapanir
            mob.m_21557_(true);
            if (mob.m_5448_() != null) mob.m_6710_(null);
        }
        // 100 ticks is 5 seconds at 20 ticks per second. Amplifier 6 is level VII; amplifier 2
        // below is level III.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 6));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
        burst(player, ParticleTypes.f_123796_, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0), 20);
        return true;
    }

    /**
     * Lifts every non-player living entity within 8 blocks and throws it outward, harder than the
     * passive push a guster does every 10 ticks. true when at least one entity was caught.
     */
    public static boolean gusterTornado(Player player) {
        if (player.m_9236_().f_46443_) return false;
        List<LivingEntity> caught = around(player, 8.0, true);
        Vec3 center = player.m_20182_();
        for (LivingEntity e : caught) {
            Vec3 d = e.m_20182_().m_82546_(center);
            // Y is dropped before normalising, so the throw is 1.2 sideways plus 1.1 upward. An
            // offset of nearly zero has no direction to normalise, so that entity is only lifted.
            Vec3 dir = d.m_165924_() < 0.01 ? new Vec3(0, 0, 0) : new Vec3(d.f_82479_, 0, d.f_82481_).m_82541_();
            e.m_20334_(dir.f_82479_ * 1.2, 1.1, dir.f_82481_ * 1.2);
            e.f_19864_ = true;
        }
        burst(player, ParticleTypes.f_123796_, center.m_82520_(0, 1.0, 0), 40);
        return !caught.isEmpty();
    }

    /**
     * Fires a fan of five bronze feathers (arrows, 3 damage each) at the nearest enemy within 20 blocks.
     * false = no enemy, so the caller shows "fail".
     */
    public static boolean stymphFeathers(Player player) {
        if (player.m_9236_().f_46443_) return false;
        LivingEntity target = nearest(player, 20.0);
        if (target == null) return false;
        Vec3 eye = player.m_146892_();
        Vec3 aim = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(eye).m_82541_();
        // i runs from -2 to 2, giving five feathers at -12, -6, 0, 6 and 12 degrees.
        for (int i = -2; i <= 2; i++) {
            Arrow feather = EntityType.f_20548_.m_20615_(player.m_9236_());
            // A feather that cannot be created is skipped, so the fan can hold fewer than five.
            if (feather == null) continue;
            feather.m_5602_(player);
            feather.m_6034_(eye.f_82479_, eye.f_82480_ - 0.1, eye.f_82481_);
            // Tüyler yatayda 6 derece aralikla yelpaze gibi acilir
            double yaw = Math.toRadians(i * 6.0);
            // Rotates the aim about the vertical axis. Y is kept, so every feather has the same
            // pitch.
            double x = aim.f_82479_ * Math.cos(yaw) - aim.f_82481_ * Math.sin(yaw);
            double z = aim.f_82479_ * Math.sin(yaw) + aim.f_82481_ * Math.cos(yaw);
            feather.m_6686_(x, aim.f_82480_, z, 2.0f, 1.0f);
            feather.m_36781_(3.0);
            player.m_9236_().m_7967_(feather);
        }
        return true;
    }

    /**
     * Charms the living entities within 16 blocks: they drop their target, are drawn toward the player
     * and slowed for 10 seconds. true when anyone heard the song.
     */
    public static boolean sirenSong(Player player) {
        if (player.m_9236_().f_46443_) return false;
        List<LivingEntity> listeners = around(player, 16.0, false);
        for (LivingEntity e : listeners) {
            if (e instanceof Mob mob) mob.m_6710_(null);
            Vec3 pull = player.m_20182_().m_82546_(e.m_20182_());
            // The pull is scaled to length 0.6. An entity almost on the player keeps its tiny raw
            // offset instead.
            if (pull.m_82553_() > 0.01) pull = pull.m_82541_().m_82490_(0.6);
            // Y is fixed at 0.1, so listeners are drawn along the ground rather than toward the
            // player's height.
            e.m_20334_(pull.f_82479_, 0.1, pull.f_82481_);
            e.f_19864_ = true;
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 1));
        }
        burst(player, ParticleTypes.f_123750_, player.m_20182_().m_82520_(0, 2.0, 0), 12);
        return !listeners.isEmpty();
    }

    /**
     * The queen's pheromone rallies the colony: she and every player within 16 blocks get Resistance I and
     * Regeneration I for 10 seconds. Returns how many others were reached, above zero as true.
     */
    public static boolean myrmexQueenPheromone(Player player) {
        if (player.m_9236_().f_46443_) return false;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
        // Unlike around(), the grown box is used as it is, so the reach is a cube rather than a
        // sphere.
        List<Player> colony = player.m_9236_().m_6443_(Player.class, player.m_20191_().m_82400_(16.0),
                p -> p != player && p.m_6084_() && !p.m_5833_());
        for (Player p : colony) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
        }
        burst(player, ParticleTypes.f_123748_, player.m_20182_().m_82520_(0, 1.0, 0), 16);
        return !colony.isEmpty();
    }

    /**
     * Stings the nearest enemy within 4 blocks for 4 damage and Poison II for 5 seconds.
     * false = nothing in reach.
     */
    public static boolean myrmexSoldierSting(Player player) {
        if (player.m_9236_().f_46443_) return false;
        LivingEntity target = nearest(player, 4.0);
        if (target == null) return false;
        target.m_6469_(player.m_269291_().m_269333_(player), 4.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
        burst(player, ParticleTypes.f_123753_, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0), 10);
        return true;
    }

    /**
     * The worker mends itself: 4 health at once and Regeneration II for 5 seconds. Always true on the
     * server.
     */
    public static boolean myrmexWorkerRegen(Player player) {
        if (player.m_9236_().f_46443_) return false;
        player.m_5634_(4.0f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
        burst(player, ParticleTypes.f_123750_, player.m_20182_().m_82520_(0, 1.0, 0), 6);
        return true;
    }

    /**
     * Drains the soul of the nearest enemy within 12 blocks: 4 damage and Wither I for 5 seconds, and the
     * lich heals by the damage dealt. false = no target.
     */
    public static boolean dreadLichSoulDrain(Player player) {
        if (player.m_9236_().f_46443_) return false;
        LivingEntity target = nearest(player, 12.0);
        if (target == null) return false;
        float before = target.m_21223_();
        target.m_6469_(player.m_269291_().m_269333_(player), 4.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 0));
        // Only health really taken is returned, so a blocked hit heals nothing
        float drained = Math.max(0.0f, before - target.m_21223_());
        if (drained > 0) player.m_5634_(drained);
        line(player, ParticleTypes.f_123746_, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0), player.m_146892_(), 10);
        return true;
    }

    /**
     * A roar that frightens everything within 10 blocks: Weakness II and Slowness II for 5 seconds and a
     * shove away from the beast. true when anyone was in range.
     */
    public static boolean dreadBeastRoar(Player player) {
        if (player.m_9236_().f_46443_) return false;
        List<LivingEntity> near = around(player, 10.0, false);
        for (LivingEntity e : near) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            Vec3 away = e.m_20182_().m_82546_(player.m_20182_());
            if (away.m_82553_() > 0.01) away = away.m_82541_().m_82490_(0.8);
            e.m_20334_(away.f_82479_, 0.4, away.f_82481_);
            e.f_19864_ = true;
        }
        burst(player, ParticleTypes.f_123746_, player.m_20182_().m_82520_(0, 1.0, 0), 20);
        return !near.isEmpty();
    }

    /**
     * Poison breath in a cone 8 blocks ahead (about 60 degrees to each side): 3 damage and Poison II for 5
     * seconds to each entity in it. true whenever the breath is let out (server side), hit or not.
     */
    public static boolean hydraBreath(Player player) {
        if (player.m_9236_().f_46443_) return false;
        // A minDot of 0.5 is cos 60°, hence the 60 degrees to each side.
        for (LivingEntity e : inCone(player, 8.0, 0.5)) {
            e.m_6469_(player.m_269291_().m_269333_(player), 3.0f);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
        }
        line(player, ParticleTypes.f_123753_, player.m_146892_(), player.m_146892_().m_82549_(player.m_20154_().m_82490_(8.0)), 12);
        return true;
    }

    /**
     * One pulse of a dragon's breath stream (called every third tick while the stream runs): everything in
     * a 12-block cone ahead takes 2 damage plus the element's effect. Fire sets it burning for 4 seconds,
     * ice slows it (Slowness III, 3 s), lightning adds Weakness I (3 s). The type decides the element from
     * its registry path; other types breathe fire.
     */
    public static void dragonBreathStream(Player player, EntityType<?> morphType) {
        if (player.m_9236_().f_46443_) return;
        // Only the path is compared, so an "ice_dragon" type from any namespace breathes ice.
        String path = ForgeRegistries.ENTITY_TYPES.getKey(morphType).m_135815_();
        ParticleOptions particle = switch (path) {
            case "ice_dragon" -> ParticleTypes.f_123754_;
            case "lightning_dragon" -> ParticleTypes.f_175830_;
            default -> ParticleTypes.f_123744_;
        };
        // A minDot of 0.7 is about 45.6 degrees to each side.
        for (LivingEntity e : inCone(player, 12.0, 0.7)) {
            e.m_6469_(player.m_269291_().m_269333_(player), 2.0f);
            // This mirrors the particle switch above. A new element needs a case in both.
            switch (path) {
                case "ice_dragon" -> e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
                case "lightning_dragon" -> e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
                default -> e.m_20254_(4);
            }
        }
        line(player, particle, player.m_146892_(), player.m_146892_().m_82549_(player.m_20154_().m_82490_(12.0)), 8);
    }

    /** Living entities within the radius, other than the player (and other players when mobsOnly). */
    private static List<LivingEntity> around(Player player, double radius, boolean mobsOnly) {
        // The grown box is a cube, and the squared-distance test keeps a sphere. mobsOnly also
        // drops players.
        return player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
                e -> e != player && e.m_6084_() && !e.m_5833_() && (!mobsOnly || !(e instanceof Player))
                        && e.m_20280_(player) <= radius * radius);
    }

    /** The closest living entity within range that isn't the player or an ally of his. */
    @Nullable
    private static LivingEntity nearest(Player player, double range) {
        LivingEntity best = null;
        // Starting at range squared means nothing beyond range can win. The strict less-than keeps
        // the first entity found on a tie.
        double bestSq = range * range;
        for (LivingEntity e : around(player, range, false)) {
            if (player.m_7307_(e)) continue;
            double d = e.m_20280_(player);
            if (d < bestSq) {
                bestSq = d;
                best = e;
            }
        }
        return best;
    }

    /** The entity closest to the look direction, within maxAngle radians of it, in sight and in range. */
    @Nullable
    private static LivingEntity lookedAtTarget(Player player, double range, double maxAngle) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        double bestAngle = maxAngle;
        for (LivingEntity e : around(player, range, false)) {
            Vec3 to = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(eye);
            // An entity whose centre sits at the eye has no direction and is skipped.
            if (to.m_82553_() < 0.01) continue;
            // The dot product is clamped to [-1, 1] because rounding can push it just outside,
            // where acos returns NaN.
            double angle = Math.acos(Math.max(-1.0, Math.min(1.0, look.m_82526_(to.m_82541_()))));
            // Sight is only checked for entities that would beat the current best, which saves ray
            // casts.
            if (angle < bestAngle && player.m_142582_(e)) {
                bestAngle = angle;
                best = e;
            }
        }
        return best;
    }

    /** Entities in front of the player: within range, and the look·direction dot product above minDot. */
    private static List<LivingEntity> inCone(Player player, double range, double minDot) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        return around(player, range, false).stream().filter(e -> {
            Vec3 to = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(eye);
            // Entities at the eye count as inside the cone, unlike in lookedAtTarget, which skips
            // them.
            return to.m_82553_() < 0.01 || look.m_82526_(to.m_82541_()) > minDot;
        }).toList();
    }

    private static void burst(Player player, ParticleOptions particle, Vec3 at, int count) {
        // Particles are sent only from a server level; on the client this does nothing.
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(particle, at.f_82479_, at.f_82480_, at.f_82481_, count, 0.5, 0.5, 0.5, 0.05);
        }
    }

    private static void line(Player player, ParticleOptions particle, Vec3 from, Vec3 to, int steps) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // steps segments give steps + 1 particles with both ends included. For example, 12 steps
        // over 8 blocks puts one every 2/3 block.
        Vec3 step = to.m_82546_(from).m_82490_(1.0 / steps);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(step.m_82490_(i));
            level.m_8767_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.1, 0.1, 0.1, 0.0);
        }
    }
}
