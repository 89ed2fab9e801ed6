// Stand-in for Minecraft's MobEffect: an effect type, known by its id.
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;

    public MobEffect(String id) {
        this.id = id;
        // Registers itself when made; Minecraft registers effects through registry events.
        net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.register(new net.minecraft.resources.ResourceLocation(id), this);
    }

    @Override
    public String toString() {
        return id;
    }
}
