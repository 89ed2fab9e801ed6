/*
 * Runs a per-player countdown that ends in an explosion centred on the player, with a larger
 * radius when the player was marked as charged. A damage event marks a player as charged, and
 * startFuse arms the countdown. tickCreeperFuse is meant to be called once per tick to advance the
 * countdown and fire the blast. Three static maps keyed by player UUID hold the shared state, and
 * the tick count is also copied into the player's persistent data under creeper_fuse.
 */
package morph.handler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import morph.MorphCapabilityProvider;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MorphCreeperHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MorphCreeperHandler.class);

    /**
     * The attack listener sets this to true and the blast reads it when it fires. An entry stays
     * until an explosion or clearPlayer removes it.
     */
    private static final Map<UUID, Boolean> creeperCharged = new ConcurrentHashMap<>();

    /**
     * A key being present means a fuse is running for that player. Its value counts the ticks
     * since startFuse.
     */
    private static final Map<UUID, Integer> creeperFuseTimer = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> creeperMaxFuse = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLivingAttack_ChargedCreeper(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Only one damage type counts here. Any other damage leaves the charged flag unchanged.
        if (!event.getSource().m_276093_(DamageTypes.f_268450_)) return;

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morph = cap.getCurrentMorph();
            // The flag is set only while the player's current morph is this entity type. A sound
            // plays at the player's position when it is set.
            if (morph == EntityType.f_20558_) {
                creeperCharged.put(player.m_20148_(), true);

                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_11836_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        });
    }

    /**
     * Restarts from zero even if a fuse is already running, and replaces the previous maximum.
     */
    public static void startFuse(UUID playerId, int maxFuse) {
        creeperFuseTimer.put(playerId, 0);
        creeperMaxFuse.put(playerId, maxFuse);
    }

    public static void tickCreeperFuse(Player player) {
        UUID uuid = player.m_20148_();
        if (!creeperFuseTimer.containsKey(uuid)) return;

        int currentFuse = creeperFuseTimer.get(uuid);
        // Falls back to 30 ticks if no maximum was stored for this player.
        int maxFuse = creeperMaxFuse.getOrDefault(uuid, 30);

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123762_,
                    player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                    2, 0.2, 0.2, 0.2, 0.01);
        }

        // The counter advances before the check. With maxFuse 30, the 30th call explodes, and a
        // maxFuse of 0 or less explodes on the first call.
        currentFuse++;

        if (currentFuse >= maxFuse) {
            boolean isCharged = creeperCharged.getOrDefault(uuid, false);
            // powered Creeper: 2× yarıçap
            float radius = isCharged ? 6.0f : 3.0f;

            try {
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_11913_, SoundSource.PLAYERS, 4.0f, 1.0f);
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123812_,
                            player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                            1, 0, 0, 0, 0);
                    serverLevel.m_8767_(ParticleTypes.f_123755_,
                            player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                            20, 0.5, 0.5, 0.5, 0.05);
                    serverLevel.m_8767_(ParticleTypes.f_123744_,
                            player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                            30, 0.5, 0.5, 0.5, 0.1);
                }

                // A game rule decides whether the blast uses MOB interaction or NONE, and NONE
                // leaves blocks intact.
                Level.ExplosionInteraction interaction =
                        player.m_9236_().m_46469_().m_46207_(GameRules.f_46132_)
                                ? Level.ExplosionInteraction.MOB
                                : Level.ExplosionInteraction.NONE;

                Explosion explosion = player.m_9236_().m_254849_(
                        player, // source entity (kill credit)
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        radius,
                        interaction);

                // Guarded by a level flag. When it passes, the player takes Float.MAX_VALUE damage
                // from a source built from the explosion.
                if (!player.m_9236_().f_46443_) {
                    player.m_6469_(player.m_269291_().m_269093_(explosion),
                            Float.MAX_VALUE);
                }

                // The damage figure is computed only for this message. Radius 3 gives (3*2+1)*7 =
                // 49, and radius 6 gives 91.
                LOGGER.debug("[Morph] Creeper explosion triggered successfully for player {} (charged={}, radius={}, damage={})",
                        player.m_7755_().getString(), isCharged, radius, (radius * 2.0f + 1.0f) * 7.0f);
            } catch (Throwable t) {
                LOGGER.warn("[Morph] Creeper explosion threw exception for player {}: ",
                        player.m_7755_().getString(), t);
            }

            // Cleanup sits outside the try, so the state is cleared even when the explosion threw.
            // After that, the next tick call returns early.
            creeperFuseTimer.remove(uuid);
            creeperMaxFuse.remove(uuid);
            creeperCharged.remove(uuid);
            player.getPersistentData().m_128473_("creeper_fuse");

        } else {
            creeperFuseTimer.put(uuid, currentFuse);
            player.getPersistentData().m_128405_("creeper_fuse", currentFuse);
        }
    }

    public static boolean isCharged(UUID playerId) {
        return creeperCharged.getOrDefault(playerId, false);
    }

    public static boolean isFusing(UUID playerId) {
        return creeperFuseTimer.containsKey(playerId);
    }

    /**
     * Removes the player from all three maps. Only tickCreeperFuse writes or removes the
     * creeper_fuse persistent tag.
     */
    public static void clearPlayer(UUID playerId) {
        creeperCharged.remove(playerId);
        creeperFuseTimer.remove(playerId);
        creeperMaxFuse.remove(playerId);
    }
}
