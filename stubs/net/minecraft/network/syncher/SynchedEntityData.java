// Stand-in for Minecraft's SynchedEntityData: an entity's synced values by accessor (client and server share this process).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /** defineId: a new accessor for a synced value of {@code owner}'s class */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement());
    }

    /** define: the value an entity starts with */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data key " + key.m_135015_());
        return (T) values.get(key);
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data key " + key.m_135015_());
        values.put(key, value);
    }
}
