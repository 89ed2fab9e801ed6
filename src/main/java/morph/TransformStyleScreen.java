package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Dönüşüm stili seçici: glitch, mutation, shadow, aura, overcharge (RenderHandler'ın numaralarıyla 0..4).
 * A click picks a style and keeps it at once. Opened from the menu's gear button, it goes back to the
 * menu when closed. On first use (the morph key pressed before any choice) it explains itself, keeps the
 * highlighted style when closed, and then opens the menu the key asked for. Beside the buttons the chosen
 * style plays in a loop through RenderHandler's menu-preview mode.
 */
@OnlyIn(Dist.CLIENT)
public class TransformStyleScreen extends Screen {
    private static final int BUTTON_WIDTH = 140;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 4;
    /**
     * One preview loop: 40 ticks, 2 seconds at 20 ticks per second.
     */
    private static final int PREVIEW_TICKS = 40;

    private final boolean firstUse;
    private int selected;
    private final List<Button> styleButtons = new ArrayList<>();
    /** Preview of the chosen style: the player's own look turning into the current morph (a zombie when unmorphed). */
    private LivingEntity previewOld;
    private LivingEntity previewNew;
    private int previewTicks;

    public TransformStyleScreen() {
        this(false);
    }

    public TransformStyleScreen(boolean firstUse) {
        super(Component.m_237115_("morph.transform.title"));
        this.firstUse = firstUse;
        // With no local player, playerId() is null and the effective style is looked up for null.
        this.selected = MorphTransformStyle.getEffective(playerId());
    }

    private static UUID playerId() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null ? mc.f_91074_.m_20148_() : null;
    }

    @Override
    protected void m_7856_() {
        // Cleared first, so repeated calls don't leave old buttons that pick() would relabel.
        styleButtons.clear();
        createPreview();
        int x = (this.f_96543_ - BUTTON_WIDTH) / 2;
        // On first use the buttons start lower, leaving room for the explanation line at y 28.
        // Button i sits at y + i * 24.
        int y = firstUse ? 48 : 36;
        for (int i = 0; i < MorphTransformStyle.NAMES.length; i++) {
            final int style = i;
            Button b = Button.m_253074_(styleLabel(i), btn -> pick(style))
                    .m_252987_(x, y + i * (BUTTON_HEIGHT + BUTTON_GAP), BUTTON_WIDTH, BUTTON_HEIGHT).m_253136_();
            styleButtons.add(this.m_142416_(b));
        }
        this.m_142416_(Button.m_253074_(Component.m_237115_("morph.transform.done"), btn -> this.m_7379_())
                .m_252987_(x, this.f_96544_ - 28, BUTTON_WIDTH, BUTTON_HEIGHT).m_253136_());
    }

    private void createPreview() {
        Minecraft mc = this.f_96541_;
        // The preview entities are created once; later calls keep them. Without a world or player
        // none are made, and no preview is drawn.
        if (previewOld != null || mc == null || mc.f_91073_ == null || mc.f_91074_ == null) return;
        previewOld = new AbstractClientPlayer(mc.f_91073_, mc.f_91074_.m_36316_()) {
            @Override public boolean m_5833_() { return false; }
            @Override public boolean m_7500_() { return false; }
        };
        EntityType<?> type = mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(IMorphCapability::getCurrentMorph).orElse(null);
        Entity created = (type != null ? type : EntityType.f_20501_).m_20615_(mc.f_91073_);
        // The preview needs a LivingEntity. Anything else is discarded, previewNew stays null, and
        // renderPreview draws nothing.
        if (created instanceof LivingEntity living) previewNew = living;
        else if (created != null) created.m_146870_();
    }

    @Override
    public void m_86600_() {
        previewTicks++;
    }

    private Component styleLabel(int style) {
        Component name = Component.m_237115_("morph.transform.style." + MorphTransformStyle.NAMES[style]);
        return style == selected ? Component.m_237113_("▶ ").m_7220_(name) : name;
    }

    private void pick(int style) {
        selected = style;
        MorphTransformStyle.choose(playerId(), style);
        for (int i = 0; i < styleButtons.size(); i++) styleButtons.get(i).m_93666_(styleLabel(i));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        if (firstUse) {
            g.m_280653_(this.f_96547_, Component.m_237115_("morph.transform.first_use"), this.f_96543_ / 2, 28, 0xFFFFA0);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Must use the same start y and spacing as the buttons. With five styles and no first-use
        // line: 36 + 5 * 24 + 4 = 160.
        int descY = (firstUse ? 48 : 36) + MorphTransformStyle.NAMES.length * (BUTTON_HEIGHT + BUTTON_GAP) + 4;
        g.m_280653_(this.f_96547_, Component.m_237115_("morph.transform.desc." + MorphTransformStyle.NAMES[selected]),
                this.f_96543_ / 2, descY, 0xFFA0A0A0);
        renderPreview(g, partialTick);
    }

    /** Loops the chosen style once every PREVIEW_TICKS ticks, right of the buttons, as a menu preview. */
    private void renderPreview(GuiGraphics g, float partialTick) {
        if (previewOld == null || previewNew == null) return;
        Minecraft mc = this.f_96541_;
        // Example: previewTicks 45 and partialTick 0.5 give (5 + 0.5) / 40 = 0.1375. It runs from
        // 0 up to 1, then starts over.
        float progress = ((previewTicks % PREVIEW_TICKS) + partialTick) / PREVIEW_TICKS;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The finally pops the pose even when a style throws, keeping the pose stack balanced for
        // the rest of the screen.
        try {
            pose.m_85837_(this.f_96543_ / 2.0 + BUTTON_WIDTH / 2.0 + 50, (firstUse ? 48 : 36) + 100, 100.0);
            // y is negated because GUI y grows downward while the model is built upward.
            pose.m_85841_(30f, -30f, 30f);
            MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
            RenderHandler.renderTransformPhase(selected, null, previewOld, false, previewNew, Math.min(progress, 1f),
                    mc.m_91290_(), pose, buffer, LightTexture.m_109885_(15, 15), partialTick, 0f, 0f, 0f, 1f);
            buffer.m_109911_();
        } catch (Throwable ignored) {
            // A style that can't be drawn just shows no preview.
        } finally {
            pose.m_85849_();
        }
    }

    @Override
    public void m_7861_() {
        if (previewOld != null) previewOld.m_146870_();
        if (previewNew != null) previewNew.m_146870_();
    }

    @Override
    public void m_7379_() {
        // The first-use picker counts as answered once closed, so it doesn't come back on the next key press.
        if (firstUse && !MorphTransformStyle.hasChosen(playerId())) MorphTransformStyle.choose(playerId(), selected);
        // Closing always goes to the menu, both when opened from the gear and on first use.
        if (this.f_96541_ != null) this.f_96541_.m_91152_(new MorphMenuScreen());
    }
}
