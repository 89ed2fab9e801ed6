// Stand-in for Minecraft's Shulker.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Minecraft's extends AbstractGolem, not Mob.
 */
public class Shulker extends Mob {
    public Shulker(EntityType<? extends Shulker> type, Level level) {
        super(type, level);
    }
}
