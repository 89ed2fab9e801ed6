// Stand-in for Minecraft's HumanoidArm (main arm side).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
