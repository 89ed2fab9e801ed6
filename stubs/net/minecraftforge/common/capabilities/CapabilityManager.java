// Stand-in for Forge's CapabilityManager: one Capability object per type name.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) CAPS.computeIfAbsent(token.getType(), Capability::new);
    }

    static void register(Class<?> type) {
        CAPS.computeIfAbsent(type.getName(), Capability::new);
    }
}
