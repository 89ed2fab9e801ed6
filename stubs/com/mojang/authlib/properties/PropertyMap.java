// Stand-in for authlib's PropertyMap: profile properties by name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String key, Property value) {
        // Duplicates are kept here; authlib's set-backed multimap ignores a repeated pair and
        // returns false.
        return map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Collection<Property> get(String key) {
        return map.getOrDefault(key, List.of());
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    /** Multimap remove: drops one value under the key. */
    public boolean remove(String key, Property value) {
        List<Property> list = map.get(key);
        return list != null && list.remove(value);
    }
}
