package morph;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ana mod sınıfı: yapılandırmayı, ağı, yeteneği, komutları ve olay dinleyicilerini kaydeder.
 * Classes with {@code @Mod.EventBusSubscriber} are registered by the loader, not here.
 */
@Mod(Morphosof.MOD_ID)
public class Morphosof {
    public static final String MOD_ID = "morphosof";
    private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");

    public Morphosof() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registering the instance hooks up the non-static listeners below on the mod bus.
        // Registering the class further down adds the static ones to the Forge bus.
        modBus.register(this);
        MinecraftForge.EVENT_BUS.register(TempOwnerProbe.class);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
        MinecraftForge.EVENT_BUS.register(MorphAttributeHandler.class);
        MinecraftForge.EVENT_BUS.register(MorphCommonEventHandler.class);
        // The static listeners below (Forge bus): capability attach/copy, state syncs, commands.
        MinecraftForge.EVENT_BUS.register(Morphosof.class);
        LOGGER.info("[Morphosof] mod constructed");
    }

    /** Both sides, once, before any message is sent. */
    @SubscribeEvent
    public void onCommonSetup(FMLCommonSetupEvent event) {
        // Queued work runs on the main thread after the parallel setup. Network registration must
        // come before any message is sent.
        event.enqueueWork(NetworkHandler::register);
        event.enqueueWork(CobblemonSupport::init);
    }

    @SubscribeEvent
    public void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IMorphCapability.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the morph capability. For any other entity, getCapability stays empty.
        if (event.getObject() instanceof Player) event.addCapability(MorphCapabilityProvider.KEY, new MorphCapabilityProvider());
    }

    /** Respawn: the new player object takes the morph state of the old one. */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Copies only when both old and new players have the capability. The cast assumes the
        // provider hands out a MorphCapability.
        event.getEntity().getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(now ->
                event.getOriginal().getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(old -> ((MorphCapability) now).copyFrom(old)));
    }

    /** Login: the player's client gets the whole state (its player object starts empty). */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Sent in this order: the current form, then the unlocked lists, then the favorites.
        if (event.getEntity() instanceof ServerPlayer sp) sp.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), SyncMorphPacket.currentStatePacket(sp, cap));
            sendUnlocked(sp, cap);
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), SyncFavoritesPacket.fromCapability(cap));
        });
    }

    /** Respawn: MorphAttributeHandler resends the form and favorites; the new client player also needs the lists. */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only the unlocked lists are sent here, because the form and favorites come from
        // MorphAttributeHandler.
        if (event.getEntity() instanceof ServerPlayer sp) sp.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> sendUnlocked(sp, cap));
    }

    private static void sendUnlocked(ServerPlayer sp, IMorphCapability cap) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
    }

    /** A player who starts tracking a morphed player is told that player's current form. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only between two server players. The tracker is told the target's state, not the other
        // way round.
        if (event.getTarget() instanceof ServerPlayer target && event.getEntity() instanceof ServerPlayer tracker) {
            target.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap ->
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> tracker), SyncMorphPacket.currentStatePacket(target, cap)));
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        MorphCommand.register(event.getDispatcher());
    }

    /** Client only: the key mappings (mod bus). */
    @SubscribeEvent
    public void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        KeyBindings.register(event);
    }

    /** Client only: the client-side handlers on the Forge bus. */
    @SubscribeEvent
    public void onClientSetup(FMLClientSetupEvent event) {
        // Registered in client setup, which runs only on the client, so a dedicated server never
        // loads these classes.
        MinecraftForge.EVENT_BUS.register(MorphEventHandler.class);
        MinecraftForge.EVENT_BUS.register(RenderHandler.class);
        MinecraftForge.EVENT_BUS.register(MorphAnimationTickHandler.class);
    }
}
