// Stand-in for Minecraft's EntityModel: the per-draw animation inputs a renderer's model holds.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public class EntityModel<T extends Entity> {
    /** attackTime */
    public float f_102608_;
    /** young */
    public boolean f_102610_;
}
