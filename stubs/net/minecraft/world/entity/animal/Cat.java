// Stand-in for Minecraft's Cat.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Cat extends TamableAnimal {
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    private net.minecraft.world.item.DyeColor collarColor = net.minecraft.world.item.DyeColor.RED;

    /** setCollarColor */
    public void m_28131_(net.minecraft.world.item.DyeColor color) {
        // Minecraft stores this in synched entity data.
        collarColor = color;
    }
}
