// Stand-in for Forge's ForgeMod: the attributes Forge adds to every living entity.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION =
            new RegistryObject<>(new Attribute("forge.stepHeight", 0.0, -512.0, 512.0));
}
