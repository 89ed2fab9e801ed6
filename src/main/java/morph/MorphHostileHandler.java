/*
 * Adjusts how mobs treat a player according to the entity type stored in the player's morph
 * capability. When a mob picks a player as its new target, onLivingSetTarget cancels the change if
 * the mob has the morph's type or shares a group with it. When the player damages a mob,
 * onLivingHurtDostDusman calls m_6710_ on the mob with the player unless the same type or group
 * rules apply. Both handlers read the same static group sets and test the rules in almost the same
 * order. The hostile-group rule only applies while Config.HOSTILE_MODE is on.
 */
package morph;

import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus, so both static handlers are called for every matching event.
 */
@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MorphHostileHandler {

	// Sabit dostluk grupları
	private static final Set<EntityType<?>> HOSTILE_GROUP = Set.of(EntityType.f_20501_, EntityType.f_20530_,
			EntityType.f_20458_, EntityType.f_20562_, EntityType.f_20531_, EntityType.f_20524_, EntityType.f_20481_,
			EntityType.f_20497_, EntityType.f_20558_, EntityType.f_20566_, EntityType.f_20551_, EntityType.f_20479_,
			EntityType.f_20554_, EntityType.f_20495_, EntityType.f_20511_, EntityType.f_20512_, EntityType.f_20456_,
			EntityType.f_20568_, EntityType.f_20493_, EntityType.f_20513_, EntityType.f_20509_, EntityType.f_20491_,
			EntityType.f_217015_, EntityType.f_20521_, EntityType.f_20453_, EntityType.f_20468_, EntityType.f_20526_,
			EntityType.f_20459_, EntityType.f_20518_, EntityType.f_20563_, EntityType.f_20455_, EntityType.f_20496_,
			EntityType.f_20565_, EntityType.f_20500_, EntityType.f_20523_, EntityType.f_20567_);
	/**
	 * Used one way round: a morph in this group stops hostile-group mobs from targeting, but a
	 * hostile-group morph does not stop these types.
	 */
	private static final Set<EntityType<?>> IRON_GOLEM_GROUP = Set.of(EntityType.f_20460_, EntityType.f_20528_
	);

	// Pasif hayvanlar: Birbirine saldırmaz
	private static final Set<EntityType<?>> PASSIVE_ANIMALS = Set.of(EntityType.f_20557_, EntityType.f_20504_,
			EntityType.f_20520_, EntityType.f_20510_, EntityType.f_20555_, EntityType.f_20517_, EntityType.f_20452_,
			EntityType.f_20553_, EntityType.f_20505_, EntityType.f_20457_, EntityType.f_20560_, EntityType.f_20503_,
			EntityType.f_20525_, EntityType.f_20502_, EntityType.f_20466_, EntityType.f_20488_, EntityType.f_20550_,
			EntityType.f_20508_, EntityType.f_20549_, EntityType.f_20490_, EntityType.f_20559_, EntityType.f_147039_,
			EntityType.f_217012_, EntityType.f_20482_, EntityType.f_271264_, EntityType.f_243976_, EntityType.f_20492_,
			EntityType.f_20494_, EntityType.f_217014_);

	// Nötr hayvanlar
	private static final Set<EntityType<?>> NEUTRAL_ANIMALS = Set.of(EntityType.f_20499_, EntityType.f_20514_,
			EntityType.f_20507_, EntityType.f_147035_, EntityType.f_20531_);
	// Balık grubu
	private static final Set<EntityType<?>> FISH_GROUP = Set.of(EntityType.f_20556_, EntityType.f_20519_,
			EntityType.f_20489_, EntityType.f_20516_, EntityType.f_20480_, EntityType.f_147034_);

	@SubscribeEvent
	public static void onLivingSetTarget(LivingChangeTargetEvent event) {
		// Target changes toward anything that is not a player are left alone; the pattern binds
		// the player for the capability lookup.
		if (!(event.getNewTarget() instanceof Player player)) {
			return;
		}

		LivingEntity attacker = event.getEntity();
		if (attacker == null)
			return;

		// If the capability is absent, the lambda never runs and targeting goes ahead.
		player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
			EntityType<?> morphType = cap.getCurrentMorph();
			if (morphType == null)
				return;

			// Aynı türden mob oyuncuyu hedef almaz
			if (attacker.m_6095_() == morphType) {
				// Same-type checks come before the group rules, so they apply even to types that
				// belong to no group.
				event.setCanceled(true);
				return;
			}

			// Hangi grupta?
			if (Config.HOSTILE_MODE.get() && HOSTILE_GROUP.contains(morphType)
					&& HOSTILE_GROUP.contains(attacker.m_6095_())) {
				// With HOSTILE_MODE off, hostile morphs fall through to the later rules.
				event.setCanceled(true);
				return;
			}

			if (IRON_GOLEM_GROUP.contains(morphType) && HOSTILE_GROUP.contains(attacker.m_6095_())) {
				event.setCanceled(true);
				return;
			}

			// Returns without cancelling, so the passive, neutral, fish and player rules are
			// skipped and the golem's targeting goes ahead.
			if (HOSTILE_GROUP.contains(morphType) && IRON_GOLEM_GROUP.contains(attacker.m_6095_())) {
				return;
			}

			// The first matching rule decides the outcome. A type listed in both HOSTILE_GROUP and
			// NEUTRAL_ANIMALS can match either rule.
			if (PASSIVE_ANIMALS.contains(morphType) && PASSIVE_ANIMALS.contains(attacker.m_6095_())) {
				event.setCanceled(true);
				return;
			}

			if (NEUTRAL_ANIMALS.contains(morphType) && NEUTRAL_ANIMALS.contains(attacker.m_6095_())) {
				event.setCanceled(true);
				return;
			}

			if (FISH_GROUP.contains(morphType) && FISH_GROUP.contains(attacker.m_6095_())) {
				event.setCanceled(true);
				return;
			}

			// Any player attacker is blocked whenever the capability reports a non-null current
			// player morph, whatever the entity morph is.
			if (cap.getCurrentPlayerMorph() != null && attacker instanceof Player) {
				event.setCanceled(true);
				return;
			}
		});
	}
	@SubscribeEvent
	public static void onLivingHurtDostDusman(LivingHurtEvent event) {
		// Only damage whose source m_7639_ value is a Player is handled.
		if (!(event.getSource().m_7639_() instanceof Player))
			return;
		// The cast holds because of the instanceof check above.
		LivingEntity attacker = (LivingEntity) event.getSource().m_7639_();
		if (!(event.getEntity() instanceof Mob))
			return;
		Mob mob = (Mob) event.getEntity();
		// Zero or negative damage never changes the mob's target.
		if (event.getAmount() <= 0)
			return;
		Player player = (Player) attacker;
		player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
			EntityType<?> morphType = cap.getCurrentMorph();
			if (morphType == null)
				return;
			if (mob.m_6095_() == morphType)
				return;
			// Skips mobs whose m_5448_ already equals this player.
			if (mob.m_5448_() == player)
				return;
			// Uyumlu gruptaki moblar oyuncuya kilitlenmez
			if (Config.HOSTILE_MODE.get() && HOSTILE_GROUP.contains(morphType)
					&& HOSTILE_GROUP.contains(mob.m_6095_()))
				return;

			if (IRON_GOLEM_GROUP.contains(morphType) && HOSTILE_GROUP.contains(mob.m_6095_()))
				return;

			// Unlike the target handler, this rule and the golem rule above both end the same way:
			// the mob is left untouched.
			if (HOSTILE_GROUP.contains(morphType) && IRON_GOLEM_GROUP.contains(mob.m_6095_()))
				return;

			if (PASSIVE_ANIMALS.contains(morphType) && PASSIVE_ANIMALS.contains(mob.m_6095_()))
				return;

			if (NEUTRAL_ANIMALS.contains(morphType) && NEUTRAL_ANIMALS.contains(mob.m_6095_()))
				return;

			// Reaching the line below means no rule matched. Unlike the target handler, there is
			// no rule here for a player morph.
			if (FISH_GROUP.contains(morphType) && FISH_GROUP.contains(mob.m_6095_()))
				return;
			// Geri kalan durumlarda mob oyuncuya kilitlenir
			mob.m_6710_(player);
		});
	}
}
