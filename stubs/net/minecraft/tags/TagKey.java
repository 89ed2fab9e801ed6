// Stand-in for Minecraft's TagKey: a named tag; here it also holds its members, as the data pack would fill it.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class TagKey<T> {
    private final ResourceLocation location;
    private final Set<Object> members;

    public TagKey(ResourceLocation location, Set<Object> members) {
        this.location = location;
        // Fixed here; data packs cannot change it.
        this.members = members;
    }

    /** Whether the tag lists this entry (a registry key or a value). */
    public boolean contains(Object entry) {
        return members.contains(entry);
    }

    @Override
    public String toString() {
        return "#" + location;
    }
}
