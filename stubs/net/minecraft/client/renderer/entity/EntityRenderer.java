// Stand-in for Minecraft's EntityRenderer: draws nothing, notes in its dispatcher what it was asked to draw.
package net.minecraft.client.renderer.entity;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws nothing, not even the name tag Minecraft's render may show. Instead it appends one text
 * line to the dispatcher's drawn list, built from the pose stack's scale and translation and the
 * entity's state and equipment.
 */
public class EntityRenderer<T extends Entity> {
    /** entityRenderDispatcher */
    protected final EntityRenderDispatcher f_114476_;
    /** shadowRadius */
    protected float f_107990_ = 0.5F;

    protected EntityRenderer(EntityRenderDispatcher dispatcher) {
        this.f_114476_ = dispatcher;
    }

    /** render */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        f_114476_.drawn.add(describe(entity, poseStack));
    }

    /** One line: what is drawn, at which scale and offset, in which state. */
    protected String describe(T entity, PoseStack poseStack) {
        Vector3f s = poseStack.axisScale();
        Matrix4f m = poseStack.m_85850_().m_252922_();
        boolean uniform = Math.abs(s.x - s.y) < 1e-3 && Math.abs(s.y - s.z) < 1e-3;
        StringBuilder b = new StringBuilder(String.valueOf(EntityType.m_20613_(entity.m_6095_())));
        b.append(uniform ? String.format(Locale.ROOT, " scale %.2f", s.x)
                : String.format(Locale.ROOT, " scale %.2fx%.2fx%.2f", s.x, s.y, s.z));
        b.append(String.format(Locale.ROOT, " at (%.2f, %.2f, %.2f)", m.m30(), m.m31(), m.m32()));
        if (entity instanceof LivingEntity living) {
            if (living.m_6162_()) b.append(" baby");
            if (living instanceof net.minecraft.world.entity.animal.Sheep sheep)
                b.append(" wool ").append(sheep.m_8077_() && "jeb_".equals(sheep.m_7770_().getString()) ? "rainbow" : sheep.m_29874_());
            b.append(" pose ").append(living.m_20089_());
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = living.m_6844_(slot);
                if (!stack.m_41619_()) b.append(' ').append(slot.name().toLowerCase(Locale.ROOT)).append('=').append(stack.m_41720_());
            }
        }
        b.append(String.format(Locale.ROOT, " shadow %.2f%s", f_107990_, f_114476_.shadows() ? "" : " (off)"));
        return b.toString();
    }
}
