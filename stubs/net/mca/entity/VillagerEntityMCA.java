// Stand-in for MCA's villager: a villager with its own name and a brain that keeps relationship data.
package net.mca.entity;

import net.mca.entity.ai.VillagerBrain;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class VillagerEntityMCA extends AgeableMob {
    private final VillagerBrain brain = new VillagerBrain();
    private String villagerName = "";

    public VillagerEntityMCA(EntityType<? extends VillagerEntityMCA> type, Level level) {
        super(type, level);
    }

    public VillagerBrain getVillagerBrain() {
        return brain;
    }

    public void setVillagerName(String name) {
        villagerName = name;
    }

    /** getName: the villager's own name once it has one */
    @Override
    public Component m_7755_() {
        return villagerName.isEmpty() ? super.m_7755_() : Component.m_237113_(villagerName);
    }
}
