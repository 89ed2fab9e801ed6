package morph;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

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
        modBus.register(this);
        MinecraftForge.EVENT_BUS.register(TempOwnerProbe.class);
        LOGGER.info("[Morphosof] mod constructed");
    }
}
