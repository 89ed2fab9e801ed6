package morph;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import morph.trait.MorphTraitHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/**
 * Cooldown and key state are kept in memory per player UUID; clearPlayer is the only place that
 * drops them.
 */
public class MorphManager {
	private static final Logger LOGGER = LogUtils.getLogger();

	// Ability cooldown takibi
	private static final ConcurrentHashMap<UUID, Map<String, Long>> abilityCooldowns = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<UUID, Boolean> abilityKeyPressed = new ConcurrentHashMap<>();

	/**
	 * Morph mob'un maksimum HP'sini döndürür
	 */
	public static float getMorphMaxHealth(EntityType<?> type, Player player) {
		// A null type, or one that creates no living entity, falls back to 20.
		if (type == null)
			return 20f;
		// Spawns a throwaway instance only to read its max health, then discards it so it never
		// stays in the world.
		Entity morphEntity = type.m_20615_(player.m_9236_());
		if (morphEntity instanceof LivingEntity livingEntity) {
			float maxHealth = livingEntity.m_21233_();
			morphEntity.m_146870_();
			return maxHealth;
		}
		if (morphEntity != null)
			morphEntity.m_146870_();
		return 20f;
	}

	/**
	 * Belirtilen yetenek için cooldown kontrolü
	 */
	public static boolean isAbilityOnCooldown(UUID playerUUID, String abilityKey) {
		Map<String, Long> playerCooldowns = abilityCooldowns.get(playerUUID);
		if (playerCooldowns == null)
			return false;
		Long cooldownEnd = playerCooldowns.get(abilityKey);
		// The end time is stored as an absolute epoch-millisecond value, so it stays correct
		// across calls.
		return cooldownEnd != null && System.currentTimeMillis() < cooldownEnd;
	}

	/**
	 * Belirtilen yetenek için kalan cooldown süresi (ms)
	 */
	public static long getAbilityCooldownRemaining(UUID playerUUID, String abilityKey) {
		Map<String, Long> playerCooldowns = abilityCooldowns.get(playerUUID);
		if (playerCooldowns == null)
			return 0;
		Long cooldownEnd = playerCooldowns.get(abilityKey);
		if (cooldownEnd == null)
			return 0;
		// Clamped to 0 once the cooldown has passed, so callers never see a negative value.
		return Math.max(0, cooldownEnd - System.currentTimeMillis());
	}

	/**
	 * Belirtilen yetenek için cooldown belirleme
	 */
	public static void setAbilityCooldown(UUID playerUUID, String abilityKey, int seconds) {
		// For example, 5 seconds saved at time T gives an end of T+5000; the long multiply
		// prevents int overflow.
		abilityCooldowns.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>()).put(abilityKey,
				System.currentTimeMillis() + (seconds * 1000L));
	}

	/**
	 * Genel yetenek cooldown kontrolü
	 */
	public static boolean isAbilityOnCooldown(UUID playerUUID) {
		Map<String, Long> playerCooldowns = abilityCooldowns.get(playerUUID);
		if (playerCooldowns == null)
			return false;

		// Herhangi bir yeteneğin cooldown'ı varsa true döner
		return playerCooldowns.values().stream().anyMatch(end -> System.currentTimeMillis() < end);
	}

	/**
	 * Genel yetenek cooldown kalan süre
	 */
	public static long getAbilityCooldownRemaining(UUID playerUUID) {
		Map<String, Long> playerCooldowns = abilityCooldowns.get(playerUUID);
		if (playerCooldowns == null)
			return 0;

		// En uzun cooldown'ı döndür
		return playerCooldowns.values().stream().mapToLong(end -> Math.max(0, end - System.currentTimeMillis()))
				.max().orElse(0);
	}

	/**
	 * Genel yetenek cooldown belirleme
	 */
	public static void setAbilityCooldown(UUID playerUUID, int seconds) {
		// Varsayılan "default" yetenek key'i kullanarak cooldown belirle
		setAbilityCooldown(playerUUID, "default", seconds);
	}

	/**
	 * Yetenek tuşu basılı mı kontrolü
	 */
	public static boolean isAbilityKeyPressed(UUID playerUUID) {
		return abilityKeyPressed.getOrDefault(playerUUID, false);
	}

	/**
	 * Yetenek tuşu basıldı/bırakıldı bilgisini güncelle
	 */
	public static void setAbilityKeyPressed(UUID playerUUID, boolean pressed) {
		abilityKeyPressed.put(playerUUID, pressed);
	}

	/**
	 * Oyuncunun cooldown ve tuş verilerini temizle
	 */
	public static void clearPlayer(UUID uuid) {
		abilityCooldowns.remove(uuid);
		abilityKeyPressed.remove(uuid);
	}

	/**
	 * Eski morph traitlerini kaldırır, yeni morph traitlerini uygular ve canı günceller
	 */
	public static void applyMorph(Player player, EntityType<?> morphType) {
	    // Old traits are removed before new ones are applied, so modifiers never stack. The
	    // capability is not updated here.
	    player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
	        EntityType<?> oldMorph = cap.getCurrentMorph();
	        if (oldMorph != null) {
	            MorphTraitHandler.removeTraits(player, oldMorph);
	        }
	    });

	    // Morph uygula
	    if (morphType != null) {
	        // Yeni morph traitlerini uygula
	        MorphTraitHandler.applyTraits(player, morphType);
	        
	        // Mevcut canı maksimum cana göre güncelle
	        float newMaxHealth = Math.max(1.0F, getMorphMaxHealth(morphType, player));
	        player.m_21153_(newMaxHealth);
	        LOGGER.debug("Applied morph {}: HP {}/{}", morphType, player.m_21223_(), newMaxHealth);
	    }
	}

	/**
	 * Only removes traits. Health and the stored morph are left unchanged.
	 */
	public static void removeMorph(Player player) {
	    player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
	        EntityType<?> oldMorph = cap.getCurrentMorph();
	        if (oldMorph != null) {
	            MorphTraitHandler.removeTraits(player, oldMorph);
	            LOGGER.debug("Removed traits for morph: {}", oldMorph);
	        }
	    });
	}
}
