// Stand-in for Minecraft's LivingEntityRenderer: an entity renderer with a model whose inputs it notes.
package net.minecraft.client.renderer.entity;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Has no layers and never poses or renders its model; it only reports the fields of a humanoid
 * model.
 */
public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    /** model */
    protected M f_115290_;

    public LivingEntityRenderer(EntityRenderDispatcher dispatcher, M model) {
        super(dispatcher);
        this.f_115290_ = model;
    }

    /** getModel */
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    protected String describe(T entity, PoseStack poseStack) {
        String line = super.describe(entity, poseStack);
        if (f_115290_ instanceof HumanoidModel<?> h) {
            line += String.format(Locale.ROOT, " arms R=%s L=%s attack %.2f swim %.2f",
                    h.f_102816_, h.f_102815_, h.f_102608_, h.f_102818_);
        }
        return line;
    }
}
