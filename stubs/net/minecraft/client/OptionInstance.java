// Stand-in for Minecraft's OptionInstance: one client setting's value.
package net.minecraft.client;

public class OptionInstance<T> {
    /**
     * Fixed once built, unlike Minecraft, where an option's value can be set.
     */
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    /** get */
    public T m_231551_() {
        return value;
    }
}
