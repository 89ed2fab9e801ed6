// Stand-in for FML's list of loaded mods: this mod from its mods.toml, plus the stand-ins of other mods
// that the example host or a test says are loaded.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** Called by the loader and by hosts that put another mod's stand-in in place. */
    public void add(String modId, String displayName) {
        mods.put(modId, new ModContainer(modId, displayName));
    }

    public void remove(String modId) {
        mods.remove(modId);
    }
}
