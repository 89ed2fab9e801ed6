// Stand-in for Minecraft's AgeableMob (and Animal): a mob that can be a baby, at half size.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends Mob {
    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean canBeBaby() {
        return true;
    }
}
