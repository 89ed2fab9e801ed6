/*
 * Bridges to the Minecraft Comes Alive mod through reflection alone, so nothing here links against
 * MCA classes. refreshIdentity works out a per-player identity UUID from the current morph: either
 * another player's UUID from a player morph, or the villager UUID stored in an MCA variant's NBT.
 * It keeps that identity in three concurrent maps keyed by the player's UUID, which clearIdentity
 * and onServerStart empty. The relationship methods read the identity through actor and reach the
 * villager's brain and memories via call, which caches the Method objects it looks up. Each
 * reflective path catches Throwable and falls back to 0, false or a log line.
 */
package morph;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Minecraft Comes Alive köprüsü (yalnız reflection; MCA yoksa her şey pasif). Bir oyuncunun "kimliği", morph
 * olduğu MCA köylüsü ya da oyuncudur; kalp/evlilik gibi ilişki işlemleri o kimliğe işler. Köylüden yapılan
 * varyant köylünün UUID'sini ("McaUUID") ve adını ("McaName") taşır.
 */
public class McaSupport {
    private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");
    /**
     * Used by name both for the class-load probe and for the superclass walk, so the MCA type is
     * never referenced directly.
     */
    private static final String VILLAGER_CLASS = "net.mca.entity.VillagerEntityMCA";

    /** player UUID → identity UUID (an MCA villager or a player). */
    private static final Map<UUID, UUID> IDENTITY = new ConcurrentHashMap<>();
    /** player UUID → name of the identity, for the reports. */
    private static final Map<UUID, String> IDENTITY_NAME = new ConcurrentHashMap<>();
    /**
     * Player UUID → true when the identity is another player (from a player morph), false for an
     * MCA villager; an absent entry reads as false.
     */
    private static final Map<UUID, Boolean> PLAYER_IDENTITY = new ConcurrentHashMap<>();
    /**
     * Reflective method cache for call, keyed as runtime class name, "#", method name; cleared on
     * server start.
     */
    private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();

    public static boolean isMcaLoaded() {
        // Both checks must pass: the mod must be listed and its villager class must load; catching
        // Throwable covers linkage errors as well as a missing class.
        if (!ModList.get().isLoaded("mca")) return false;
        try {
            Class.forName(VILLAGER_CLASS);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isMcaVillager(Entity entity) {
        if (entity == null) return false;
        // Walks the superclass chain by name instead of using instanceof, so subclasses of the MCA
        // villager also match and no MCA class has to be loadable here.
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(VILLAGER_CLASS)) return true;
        }
        return false;
    }

    /** MCA villagers alive within radius of the point, nearest first. */
    public static List<Entity> scanNearby(ServerLevel level, Vec3 center, double radius) {
        List<Entity> out = new ArrayList<>();
        if (level == null || center == null || !isMcaLoaded()) return out;
        // The box query is a cube; the distance check below trims it to a sphere. Example: with
        // radius 8, a villager 7 blocks away is kept, but one in a box corner, about 13.9 blocks
        // off, is dropped.
        AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, McaSupport::isMcaVillager)) {
            if (e.m_6084_() && e.m_20182_().m_82554_(center) <= radius) out.add(e);
        }
        // Nearest first, which nearestMcaVillager relies on when it takes index 0.
        out.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82554_(center)));
        return out;
    }

    public static MorphVariant variantFrom(Entity villager) {
        if (!isMcaVillager(villager)) return null;
        CompoundTag nbt = new CompoundTag();
        // The UUID is stored as a string; refreshIdentity parses it back, and isMcaVariantNbt only
        // checks that it is non-empty.
        nbt.m_128359_("McaUUID", villager.m_20148_().toString());
        nbt.m_128359_("McaName", displayNameOf(villager));
        return new MorphVariant(villager.m_6095_(), nbt);
    }

    public static String displayNameOf(Entity entity) {
        if (entity == null) return "";
        String name = entity.m_7755_().getString();
        return name == null ? "" : name;
    }

    /** Pure NBT test (works without MCA): the variant came from an MCA villager. */
    public static boolean isMcaVariantNbt(CompoundTag nbt) {
        return nbt != null && !nbt.m_128461_("McaUUID").isEmpty();
    }

    /**
     * Recomputes the player's identity from the current morph: a player morph gives that player, a current
     * MCA variant gives that villager; anything else (no morph, back to self, another mob) clears it.
     * Server side only; cheap enough for every tick.
     */
    public static void refreshIdentity(Player player) {
        if (player == null || player.m_9236_() == null || player.m_9236_().f_46443_) return;
        UUID self = player.m_20148_();
        IMorphCapability cap = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        UUID identity = null;
        String name = null;
        boolean isPlayer = false;
        if (cap != null) {
            PlayerMorphData pm = cap.getCurrentPlayerMorph();
            MorphVariant v = cap.getCurrentVariant();
            // A player morph takes priority over a variant; a morph of the player's own UUID
            // doesn't count and falls through to the variant check.
            if (pm != null && pm.getPlayerUUID() != null && !pm.getPlayerUUID().equals(self)) {
                identity = pm.getPlayerUUID();
                name = pm.getPlayerName();
                isPlayer = true;
            } else if (v != null && v.getType() == cap.getCurrentMorph() && isMcaVariantNbt(v.getNbtData())) {
                try {
                    // A malformed UUID string throws IllegalArgumentException, which is swallowed;
                    // identity stays null and the entries are cleared below.
                    identity = UUID.fromString(v.getNbtData().m_128461_("McaUUID"));
                    name = v.getNbtData().m_128461_("McaName");
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // Each call either writes or removes all three entries together, so the maps stay in step
        // for this player.
        if (identity == null) {
            clearIdentity(self);
        } else {
            IDENTITY.put(self, identity);
            IDENTITY_NAME.put(self, name == null ? "" : name);
            PLAYER_IDENTITY.put(self, isPlayer);
        }
    }

    /** Null while the bridge is passive for this player. */
    public static String identityDescribe(ServerLevel level, UUID player) {
        UUID id = IDENTITY.get(player);
        if (id == null) return null;
        // A player identity reports only its UUID. For a villager found in this level, the live
        // display name replaces the stored one. Otherwise the stored name is used and a not-nearby
        // note is appended.
        if (isPlayerIdentity(player)) return "Kimlik: oyuncu " + id;
        String name = IDENTITY_NAME.getOrDefault(player, "");
        Entity villager = level != null ? level.m_8791_(id) : null;
        if (villager != null) name = displayNameOf(villager);
        return "Kimlik: MCA koylusu " + name + " " + id + (villager == null ? " (yakinda degil)" : "");
    }

    public static boolean isPlayerIdentity(UUID player) {
        return PLAYER_IDENTITY.getOrDefault(player, false);
    }

    public static UUID identityOf(UUID player) {
        return IDENTITY.get(player);
    }

    public static Entity nearestMcaVillager(ServerPlayer player, double radius) {
        List<Entity> near = scanNearby(player.m_284548_(), player.m_20182_(), radius);
        return near.isEmpty() ? null : near.get(0);
    }

    /** Whom relationship actions count for: the identity, or the player themself when there is none. */
    private static UUID actor(ServerPlayer player) {
        UUID id = IDENTITY.get(player.m_20148_());
        return id != null ? id : player.m_20148_();
    }

    public static String relationshipReport(ServerPlayer player, Entity villager) {
        UUID actor = actor(player);
        // With no identity, the report names the player's own profile; otherwise it shows the
        // stored identity name followed by its UUID.
        String who = actor.equals(player.m_20148_()) ? "kendin (" + player.m_36316_().getName() + ")"
                : IDENTITY_NAME.getOrDefault(player.m_20148_(), "") + " " + actor;
        return "Koylu: " + displayNameOf(villager) + " " + villager.m_20148_()
                + "\nKimlik: " + who
                + "\nKalp: " + identityHearts(player, villager)
                + "\nPanik: " + (isPanicking(villager) ? "evet" : "hayir");
    }

    public static int identityHearts(ServerPlayer player, Entity villager) {
        try {
            // Chain: villager → getVillagerBrain → getMemories map, looked up by the actor UUID. A
            // missing entry reads as 0 hearts, and any failure along the chain (no MCA, absent
            // method, failed cast) also gives 0.
            Object brain = call(villager, "getVillagerBrain");
            Object memories = ((Map<?, ?>) call(brain, "getMemories")).get(actor(player));
            return memories == null ? 0 : (Integer) call(memories, "getHearts");
        } catch (Throwable t) {
            return 0;
        }
    }

    public static boolean setIdentityHearts(ServerPlayer player, Entity villager, int hearts) {
        try {
            Object brain = call(villager, "getVillagerBrain");
            // Writing goes through getMemoriesFor with the actor UUID, not the memories map used
            // for reading; any failure is logged and reported as false.
            Object memories = call(brain, "getMemoriesFor", actor(player));
            call(memories, "setHearts", hearts);
            return true;
        } catch (Throwable t) {
            LOGGER.warn("[MCA] hearts could not be written: {}", t.toString());
            return false;
        }
    }

    private static boolean isPanicking(Entity villager) {
        try {
            return (Boolean) call(call(villager, "getVillagerBrain"), "isPanicking");
        } catch (Throwable t) {
            return false;
        }
    }

    /** MCA entity morph: the fake panics (flails) while the player is hurt. No-op without MCA or for other fakes. */
    public static void syncPanic(Player player, LivingEntity fake) {
        if (player == null || !isMcaVillager(fake)) return;
        try {
            // Panic is set from whether the player's f_20916_ counter is above zero, so repeated
            // calls keep the fake's panic tracking that counter in both directions.
            call(call(fake, "getVillagerBrain"), "setPanic", player.f_20916_ > 0);
        } catch (Throwable ignored) {
        }
    }

    public static void clearIdentity(UUID player) {
        IDENTITY.remove(player);
        IDENTITY_NAME.remove(player);
        PLAYER_IDENTITY.remove(player);
    }

    /** A new server: forget identities and the looked-up methods. */
    public static void onServerStart() {
        // METHODS is cleared too, so every method is looked up afresh on the next call.
        IDENTITY.clear();
        IDENTITY_NAME.clear();
        PLAYER_IDENTITY.clear();
        METHODS.clear();
    }

    private static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        // The key uses the target's runtime class, so methods of the same name on different
        // classes are cached separately.
        Method m = METHODS.get(target.getClass().getName() + "#" + name);
        if (m == null) {
            // Only public methods are searched, inherited ones included, matched by name and
            // parameter count; when several match, the last one in the array is kept.
            for (Method candidate : target.getClass().getMethods()) {
                if (candidate.getName().equals(name) && candidate.getParameterCount() == args.length) m = candidate;
            }
            if (m == null) throw new NoSuchMethodException(target.getClass().getName() + "#" + name);
            METHODS.put(target.getClass().getName() + "#" + name, m);
        }
        // Lookup failures and exceptions from invoke propagate to the callers, each of which
        // catches them.
        return m.invoke(target, args);
    }
}
