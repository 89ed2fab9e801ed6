// Stand-in for Forge's registry: ids to values in registration order.
package net.minecraftforge.registries;

import java.util.*;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> implements Iterable<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public void register(ResourceLocation key, V value) {
        byKey.put(key, value);
        byValue.put(value, key);
    }

    /** The value under that id, or null when nothing is registered under it. */
    public V getValue(ResourceLocation key) {
        // Null even in defaulted registries, which give their default value in Forge.
        return byKey.get(key);
    }

    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byKey.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
