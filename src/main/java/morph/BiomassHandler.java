package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Biyokütle: öldürülen canlılardan toplanır, yükseltmelere harcanır. Değerler oyuncunun kalıcı verisinde
 * ("PlayerPersisted", çıkış ve yeniden doğuşta korunur) tutulur; burada yalnız çevrim içi oyuncuların çalışma kopyası var.
 */
@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BiomassHandler {
    private static final String CAPACITY = "biomass_capacity";
    private static final String ABSORPTION = "biomass_absorption";
    private static final String REGEN = "biomass_regen";
    /** Top level of every upgrade (the regen comment gives level 3 as the most). */
    private static final int MAX_LEVEL = 3;
    private static final double BASE_CAPACITY = 100.0;
    private static final double CAPACITY_PER_LEVEL = 50.0;
    private static final String KEY = "morphosof_biomass";

    /**
     * Keyed by player UUID and filled on first read. Logout (clearPlayer) and respawn remove
     * entries. Concurrent because it is static and reachable from more than one thread.
     */
    private static final Map<UUID, CompoundTag> DATA = new ConcurrentHashMap<>();

    /**
     * The first call for a player builds the entry from the persisted compound. Later calls return
     * that same tag, so an edit is seen by the next read even before persist runs.
     */
    private static CompoundTag data(Player player) {
        return DATA.computeIfAbsent(player.m_20148_(), id -> {
            CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
            return persisted.m_128469_(KEY).m_6426_();
        });
    }

    /** Writes the working copy back into the player's persisted data. */
    private static void persist(Player player, CompoundTag tag) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128365_(KEY, tag.m_6426_());
        root.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    public static double getBiomass(ServerPlayer player) {
        return data(player).m_128459_("Biomass");
    }

    public static int getUpgradeLevel(ServerPlayer player, String id) {
        return data(player).m_128451_(id);
    }

    public static double getMaxCapacity(ServerPlayer player) {
        return BASE_CAPACITY + CAPACITY_PER_LEVEL * getUpgradeLevel(player, CAPACITY);
    }

    /** Kept between 0 and the capacity; the player's client is told. */
    public static void setBiomass(ServerPlayer player, double amount) {
        CompoundTag tag = data(player);
        // Example: with capacity level 2 the top is 100 + 50 × 2 = 200. A request of 230 is stored
        // as 200, and -5 as 0.
        tag.m_128347_("Biomass", Math.max(0.0, Math.min(amount, getMaxCapacity(player))));
        persist(player, tag);
        sync(player);
    }

    /** False for an unknown id, a level already at the top, or too little biomass; else pays and raises the level. */
    public static boolean purchaseUpgrade(ServerPlayer player, String id) {
        double cost;
        switch (id) {
            case CAPACITY -> cost = Config.BIOMASS_CAPACITY_COST.get();
            case ABSORPTION -> cost = Config.BIOMASS_ABSORPTION_COST.get();
            case REGEN -> cost = Config.BIOMASS_REGEN_COST.get();
            default -> {
                return false;
            }
        }
        int level = getUpgradeLevel(player, id);
        double biomass = getBiomass(player);
        // Every check comes before any write, so a refused purchase changes nothing and sends
        // nothing. A configured cost of 0 lets a level be bought with no biomass until MAX_LEVEL.
        if (level >= MAX_LEVEL || biomass < cost) return false;
        CompoundTag tag = data(player);
        tag.m_128405_(id, level + 1);
        // Written directly, not through setBiomass. Biomass here is at least cost, so the result
        // is never below 0.
        tag.m_128347_("Biomass", biomass - cost);
        persist(player, tag);
        sync(player);
        return true;
    }

    /** Drops the working copy of a player who left; the values stay in the player's saved data. */
    public static void clearPlayer(UUID uuid) {
        DATA.remove(uuid);
    }

    /** Client side: the values a SyncBiomassPacket brought, written into the local player's own data. */
    static void store(Player player, double biomass, int capacity, int absorption, int regen) {
        // The tag holds only these four values. The server working copy in DATA is not touched.
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Biomass", biomass);
        tag.m_128405_(CAPACITY, capacity);
        tag.m_128405_(ABSORPTION, absorption);
        tag.m_128405_(REGEN, regen);
        persist(player, tag);
    }

    private static void sync(ServerPlayer player) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncBiomassPacket(
                getBiomass(player), getMaxCapacity(player), getUpgradeLevel(player, CAPACITY),
                getUpgradeLevel(player, ABSORPTION), getUpgradeLevel(player, REGEN)));
    }

    /**
     * The biomass source: a player who kills a living entity takes in its max health as biomass, 25% more
     * per absorption level, up to the capacity (each capacity level adds 50 to the base 100).
     */
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        // Only a source that resolves to a ServerPlayer earns biomass; other kills give nothing.
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            // Example: a victim with max health 20 and absorption level 2 gives 20 × 1.5 = 30.
            // setBiomass then clips the result to capacity.
            double gain = victim.m_21233_() * (1.0 + 0.25 * getUpgradeLevel(killer, ABSORPTION));
            setBiomass(killer, getBiomass(killer) + gain);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Sends the stored values at login so the client starts from the server's numbers.
        if (event.getEntity() instanceof ServerPlayer sp) sync(sp);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // The working copy is dropped so the next read rebuilds it from the persisted data.
            // The sync that follows then reports those values.
            DATA.remove(sp.m_20148_());
            sync(sp);
        }
    }
}
