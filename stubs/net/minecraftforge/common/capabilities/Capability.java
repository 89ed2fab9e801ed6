// Stand-in for Forge's Capability token: one per capability type, named after it.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
