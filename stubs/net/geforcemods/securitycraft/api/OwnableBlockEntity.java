// Stand-in for SecurityCraft's OwnableBlockEntity: a block entity with an owner.
package net.geforcemods.securitycraft.api;

public class OwnableBlockEntity {
    private Owner owner = new Owner();

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(String uuid, String name) {
        owner = new Owner(name, uuid);
    }
}
