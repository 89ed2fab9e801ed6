/*
 * Clears per-player state held by several handlers when a player logs out, and runs one-time setup
 * once the server has started. Caches that exist only on the client are cleared only when
 * FMLEnvironment.dist is CLIENT. The nested helper sets another mod's config value through
 * reflection and loads every class by name, so the call ends with a log line when that mod is
 * absent.
 */
package morph;

import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MorphCleanupHandler {

    /**
     * Oyuncu çıkış yaptığında tüm kaynakları temizler.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        // The numeric entity id is kept as well, because the animation cache is cleared by that id
        // rather than by UUID.
        int entityId = event.getEntity().m_19879_();

        MorphManager.clearPlayer(uuid);
        MorphTransition.clear(uuid);
        MorphCommonEventHandler.clearPlayer(uuid);

        McaSupport.clearIdentity(uuid);

        // İstemciye özgü önbellekler
        if (FMLEnvironment.dist == Dist.CLIENT) {
            RenderHandler.clearPlayer(uuid);
            MorphEventHandler.clearPlayer(uuid);
            MorphTransitionWatcher.clear(uuid);
        }

        BiomassHandler.clearPlayer(uuid);

        // Any throwable is swallowed, so a failure here cannot stop the command cache from being
        // cleared next.
        try { MorphEventHandler.clearAnimationCache(entityId); } catch (Throwable ignored) {}

        // This cache is emptied as a whole on every logout, not per UUID, and again at server
        // start.
        MorphCommand.clearCache();
    }


    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MorphCommand.clearCache();
        // SecurityCraft: kafa-kandırmayı aç
        SecurityCraftCompatHelper.enableHeadTrick();
        McaSupport.onServerStart();
    }

    /**
     * SecurityCraft yüklüyse config'teki {@code trickScannersWithPlayerHeads}
     * değerini reflection ile {@code true} yapar. SecurityCraft yoksa ya da
     * erişim başarısız olursa yalnızca loglar.
     */
    public static final class SecurityCraftCompatHelper {
        private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");

        /**
         * Synchronized, so concurrent calls run the reflective lookup and set one at a time.
         */
        public static synchronized void enableHeadTrick() {
        try {
                // Each step is looked up by name. A missing class, field or set method, or any
                // other failure, ends in the catch below with an info log. A null SERVER value
                // returns quietly without logging.
                Class<?> configHandler = Class.forName(
                        "net.geforcemods.securitycraft.ConfigHandler");
                java.lang.reflect.Field server =
                        configHandler.getField("SERVER");
                Object serverVal = server.get(null);
                if (serverVal == null) return;
                java.lang.reflect.Field trick = serverVal.getClass()
                        .getField("trickScannersWithPlayerHeads");
                // The value is changed through its set(Object) method, found reflectively on its
                // runtime class.
                Object configVal = trick.get(serverVal);
                // ForgeConfigSpec$ConfigValue<Boolean> → set(true)
                configVal.getClass().getMethod("set", Object.class)
                        .invoke(configVal, Boolean.TRUE);
                LOGGER.info("[MorphSC] trickScannersWithPlayerHeads = true "
                        + "(SecurityCraft kafa-kandırması açıldı)");
            } catch (Throwable t) {
            // Catching Throwable also covers linkage errors, so an absent mod produces only this
            // info line.
            LOGGER.info("[MorphSC] SecurityCraft head-trick açılamadı: {}",
                        t.toString());
            }
        }
    }
}
