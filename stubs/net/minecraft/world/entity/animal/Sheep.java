// Stand-in for Minecraft's Sheep.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends AgeableMob {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    private net.minecraft.world.item.DyeColor color = net.minecraft.world.item.DyeColor.WHITE;

    /** setColor */
    public void m_29855_(net.minecraft.world.item.DyeColor color) {
        this.color = color;
    }

    /** getColor */
    public net.minecraft.world.item.DyeColor m_29874_() {
        return color;
    }

    /** readAdditionalSaveData: the wool colour */
    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        // Minecraft also reads the Sheared flag here, but this reads only Color.
        m_29855_(net.minecraft.world.item.DyeColor.m_41053_(tag.m_128445_("Color")));
    }
}
