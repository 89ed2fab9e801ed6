// Stand-in for Minecraft's EntityDataAccessor: the key of one synced entity data value.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) {
        this.id = id;
    }

    /** getId */
    public int m_135015_() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityDataAccessor<?> a && a.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
