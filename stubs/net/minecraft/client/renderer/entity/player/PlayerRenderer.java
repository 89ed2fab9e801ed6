// Stand-in for Minecraft's PlayerRenderer: posts Forge's RenderPlayerEvent around the draw, as Forge does.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * As in Forge, a cancelled Pre event skips both the draw and the Post event; unlike Forge, the
 * skip is also noted in the dispatcher's drawn list.
 */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRenderDispatcher dispatcher, boolean slim) {
        super(dispatcher, new PlayerModel<>(slim));
    }

    @Override
    public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffer, light))) {
            f_114476_.drawn.add("player " + player.m_36316_().getName() + ": vanilla render cancelled");
            return;
        }
        super.m_7392_(player, yaw, partialTick, poseStack, buffer, light);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffer, light));
    }

    @Override
    protected String describe(AbstractClientPlayer player, PoseStack poseStack) {
        return "player " + player.m_36316_().getName() + " skin " + player.m_108560_() + " model "
                + (f_115290_.slim ? "slim" : "default") + " | " + super.describe(player, poseStack);
    }
}
