// Stand-in for SecurityCraft's Owner: the UUID and name of a block's owner.
package net.geforcemods.securitycraft.api;

public class Owner {
    private String uuid = "ownerUUID", name = "owner";

    public Owner() {
    }

    public Owner(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Owner{name=" + name + ", uuid=" + uuid + "}";
    }
}
