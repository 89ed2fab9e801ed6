// Stand-in for Minecraft's RenderType (named render state, with its texture).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Only a cached name; Minecraft's RenderType also carries shader, blending and other render state.
 */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    private static RenderType of(String name) {
        return TYPES.computeIfAbsent(name, RenderType::new);
    }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent[" + Objects.requireNonNull(texture) + "]");
    }

    /** lightning */
    public static RenderType m_110502_() {
        return of("lightning");
    }

    @Override
    public String toString() {
        return name;
    }
}
