// Stand-in for Minecraft's Item: an item kind with its id.
package net.minecraft.world.item;

public class Item {
    private final String id;

    public Item(String id) {
        this.id = id;
        // Unlike vanilla, constructing registers it.
        net.minecraftforge.registries.ForgeRegistries.ITEMS.register(new net.minecraft.resources.ResourceLocation(id), this);
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** getUseDuration */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    @Override
    public String toString() {
        return id;
    }
}
