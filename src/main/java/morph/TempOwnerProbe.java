package morph;

import java.lang.reflect.Method;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SecurityCraft uyumluluk probu: Owner ve OwnableBlockEntity.setOwner API'sini yansıma ile denetler.
 * SC yoksa atlar, uyumsuzluk varsa günlüğe uyarı düşer.
 */
public class TempOwnerProbe {

    private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");

    /**
     * Runs once after server start and only logs; neither check changes behaviour.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // 1) Owner API: no-arg oluşturulabiliyor mu
        try {
            // A missing class is the normal case and is logged at info, not as a failure.
            Class<?> ownerCls = Class.forName("net.geforcemods.securitycraft.api.Owner");
            // Requires a public or accessible no-arg constructor; any other failure falls to the
            // Throwable branch and logs a warning.
            Object o = ownerCls.getDeclaredConstructor().newInstance();
            LOGGER.info("[MorphSC] SecurityCraft uyumlu: Owner yüklendi + örnekleme OK: {}", o);
        } catch (ClassNotFoundException e) {
            // SC yok — normal
            LOGGER.info("[MorphSC] SecurityCraft kurulu değil — SC entegrasyonu atlandı (normal).");
        } catch (Throwable t) {
            LOGGER.warn("[MorphSC] SecurityCraft Owner uyumluluk denetimi başarısız — SC sürümü uyumsuz olabilir, scanner kapıda sorun çıkabilir.", t);
        }

        // 2) Yerleştirme mixin hedefi: OwnableBlockEntity.setOwner mevcut mu
        try {
            // Absence here is silent, since the first check already reports it.
            Class<?> beCls = Class.forName("net.geforcemods.securitycraft.api.OwnableBlockEntity");
            // getMethod only finds a public method with exactly two String parameters, so a
            // changed signature throws and is logged as a warning.
            Method setOwner = beCls.getMethod("setOwner", String.class, String.class);
            LOGGER.info("[MorphSC] OwnableBlockEntity.setOwner yüklendi (yerleştirme mixin hedefi hazır)");
            // setOwner(uuid, name) — 2 parametre
            if (setOwner.getParameterCount() == 2) {
                LOGGER.info("[MorphSC] setOwner imzası OK (uuid, name)");
            }
        } catch (ClassNotFoundException ignored) {
            // SC yok — normal
        } catch (Throwable t) {
            LOGGER.warn("[MorphSC] OwnableBlockEntity denetimi başarısız", t);
        }
    }
}
