// Stand-in for Minecraft's PlayerModel (wide or slim arms).
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
    }
}
