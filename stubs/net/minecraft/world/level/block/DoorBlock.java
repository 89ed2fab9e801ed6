// Stand-in for Minecraft's DoorBlock. Block states here have no properties, so the door keeps which of its
// positions are open itself.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class DoorBlock extends Block {
    private final Map<Level, Set<BlockPos>> open = new WeakHashMap<>();

    public DoorBlock(String id, float destroySpeed) {
        super(id, destroySpeed, true, net.minecraft.world.level.material.Fluids.f_76191_);
    }

    /** setOpen */
    public void m_153165_(Entity entity, Level level, BlockState state, BlockPos pos, boolean isOpen) {
        // No sound or game event, unlike vanilla's setOpen.
        Set<BlockPos> positions = open.computeIfAbsent(level, l -> new java.util.HashSet<>());
        if (isOpen) positions.add(pos);
        else positions.remove(pos);
    }
}
