// Stand-in for Forge's AttachCapabilitiesEvent, posted when an object that carries capabilities is made.
package net.minecraftforge.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.GenericEvent;

public class AttachCapabilitiesEvent<T> extends GenericEvent<T> {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();

    public AttachCapabilitiesEvent(Class<T> type, T object) {
        super(type);
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void addCapability(ResourceLocation key, ICapabilityProvider cap) {
        if (caps.containsKey(key)) throw new IllegalStateException("Duplicate capability key: " + key);
        caps.put(key, cap);
    }

    /**
     * Returns the live map, which callers can change, while Forge gives a read-only view.
     */
    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() {
        return caps;
    }
}
