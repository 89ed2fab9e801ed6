// Stand-in for Minecraft's Piglin: can be a baby.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The game's Piglin extends AbstractPiglin, not Monster.
 */
public class Piglin extends Monster {
    public Piglin(EntityType<? extends Piglin> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean canBeBaby() {
        return true;
    }
}
