// Stand-in for Forge's registries the code reads.
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;

/**
 * Only five registries exist here, and they fill up as a side effect of loading the vanilla
 * classes below; Forge's ForgeRegistries holds many more.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>();
    public static final IForgeRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENTS = new IForgeRegistry<>();
    public static final IForgeRegistry<net.minecraft.world.level.block.Block> BLOCKS = new IForgeRegistry<>();
    public static final IForgeRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECTS = new IForgeRegistry<>();
    public static final IForgeRegistry<net.minecraft.world.item.Item> ITEMS = new IForgeRegistry<>();

    static {
        // The types register themselves when EntityType loads.
        try {
            Class.forName(EntityType.class.getName());
            // The vanilla sounds register themselves when SoundEvents loads.
            Class.forName(net.minecraft.sounds.SoundEvents.class.getName());
            Class.forName(net.minecraft.world.level.block.Blocks.class.getName());
            Class.forName(net.minecraft.world.effect.MobEffects.class.getName());
            Class.forName(net.minecraft.world.item.Items.class.getName());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
