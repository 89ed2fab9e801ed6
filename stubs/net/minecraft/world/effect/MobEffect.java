// Stand-in for Minecraft's MobEffect: an effect type with its id and whether it helps or harms.
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;
    private final boolean beneficial;

    public MobEffect(String id, boolean beneficial) {
        this.id = id;
        this.beneficial = beneficial;
        net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.register(new net.minecraft.resources.ResourceLocation(id), this);
    }

    /** isBeneficial */
    public boolean m_19486_() {
        return beneficial;
    }

    @Override
    public String toString() {
        return id;
    }
}
