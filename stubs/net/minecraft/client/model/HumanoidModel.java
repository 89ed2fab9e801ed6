// Stand-in for Minecraft's HumanoidModel: arm poses and swim amount on top of the entity model inputs.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** leftArmPose */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    /** rightArmPose */
    public ArmPose f_102816_ = ArmPose.EMPTY;
    /** swimAmount */
    public float f_102818_;

    public enum ArmPose {
        EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH
    }
}
