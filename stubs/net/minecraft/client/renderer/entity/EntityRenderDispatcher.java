// Stand-in for Minecraft's EntityRenderDispatcher: a renderer per type; draws nothing, notes each entity drawn.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Builds a generic renderer for each entity type on first request instead of using Minecraft's
 * registered ones. It draws nothing and only appends lines to drawn. Packed light is always full,
 * where Minecraft reads the level's block and sky light. No shadow or fire is drawn, whatever the
 * shadow setting.
 */
public class EntityRenderDispatcher {
    /** Types whose vanilla renderer uses a humanoid model (arm poses, attack time, swim amount). */
    private static final Set<String> HUMANOID = Set.of("zombie", "husk", "drowned", "zombie_villager", "giant",
            "skeleton", "stray", "wither_skeleton", "piglin", "piglin_brute", "zombified_piglin");

    /** What the renderers were asked to draw, one line an entity, until the caller clears it. */
    public final List<String> drawn = new ArrayList<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new ConcurrentHashMap<>();
    private final PlayerRenderer defaultPlayer = new PlayerRenderer(this, false);
    private final PlayerRenderer slimPlayer = new PlayerRenderer(this, true);
    private boolean shouldRenderShadow = true;

    /** setRenderShadow */
    public void m_114468_(boolean render) {
        shouldRenderShadow = render;
    }

    public boolean shadows() {
        return shouldRenderShadow;
    }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer<? super T>) ("slim".equals(player.m_108564_()) ? slimPlayer : defaultPlayer);
        }
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), type -> {
            ResourceLocation key = EntityType.m_20613_(type);
            if (!(entity instanceof LivingEntity)) return new EntityRenderer<>(this);
            boolean humanoid = key != null && "minecraft".equals(key.m_135827_()) && HUMANOID.contains(key.m_135815_());
            return new LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>>(this,
                    humanoid ? new HumanoidModel<>() : new EntityModel<>());
        });
    }

    /** render */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int light) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
        poseStack.m_85849_();
    }

    /** getPackedLightCoords: full light (the stand-in level has no light map). */
    public <E extends Entity> int m_114394_(E entity, float partialTick) {
        return LightTexture.m_109885_(15, 15);
    }
}
