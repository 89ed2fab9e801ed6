package morph;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * First Aid uyumluluğu. First Aid oyuncunun canını vücut parçalarına bölünmüş kendi hasar
 * modelinde tutar; morph öznitelikleri değişirken bu model korunur ve max can First Aid'e
 * bırakılır (MorphAttributeHandler). First Aid'e yalnız yansıma ile erişilir.
 */
public class FirstAidSupport {
    private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");
    private static final String MOD_ID = "firstaid";

    /** First Aid yüklü mü. */
    public static boolean isPresent() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /**
     * Değişikliği uygular; First Aid varsa oyuncunun hasar modeli önce kaydedilir, sonra geri
     * yüklenir ve istemciye yeniden gönderilmek üzere işaretlenir. Değişiklik her durumda tam bir
     * kez çalışır.
     */
    public static void preserve(Player player, Runnable change) {
        // The damage model is only looked up when First Aid is loaded, so no reflection runs
        // without it.
        Object model = isPresent() ? damageModel(player) : null;
        CompoundTag saved = null;
        if (model != null) {
            try {
                // If saving fails, saved stays null: the change still runs but nothing is
                // restored.
                saved = (CompoundTag) model.getClass().getMethod("serializeNBT").invoke(model);
            } catch (Throwable t) {
                LOGGER.debug("[FirstAid] hasar modeli kaydedilemedi: {}", t.toString());
            }
        }
        // Runs exactly once, after the save and before the restore. An exception from change skips
        // the restore.
        change.run();
        if (saved == null) return;
        try {
            // Matched by name and by a parameter type that accepts a CompoundTag, not by a fixed
            // signature. The first such public method wins.
            for (Method m : model.getClass().getMethods()) {
                if (m.getName().equals("deserializeNBT") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(saved)) {
                    m.invoke(model, saved);
                    break;
                }
            }
            // Resync is asked for even when no deserializeNBT matched.
            model.getClass().getMethod("scheduleResync").invoke(model);
        } catch (Throwable t) {
            LOGGER.debug("[FirstAid] hasar modeli geri yüklenemedi: {}", t.toString());
        }
    }

    /** ichttt.mods.firstaid.common.util.CommonUtils#getDamageModel(Player); yoksa null. */
    private static Object damageModel(Player player) {
        // Any failure, such as a missing class, a missing method or a throwing call, gives null.
        // preserve then just runs the change.
        try {
            Class<?> utils = Class.forName("ichttt.mods.firstaid.common.util.CommonUtils");
            return utils.getMethod("getDamageModel", Player.class).invoke(null, player);
        } catch (Throwable t) {
            return null;
        }
    }
}
