/*
 * Rebuilds the favorites list from the local player's morph capability on every render and every
 * selection. The entries sit evenly on a circle of radius 80, starting at the top and going
 * clockwise, and the mouse angle is mapped back to the nearest slot. Render, key release and left
 * click share that list order and hovered(), so a selection picks the highlighted entry. Choosing
 * one starts a transition out of the current form, updates the capability locally, sends a
 * SyncMorphPacket to the server and closes the screen.
 */
package morph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Favoriler için dairesel menü: favori tuşu basılı tutulunca açılır. The favorites sit on a circle round
 * the screen centre; the one in the mouse's direction (outside the small middle) is the hovered one.
 * Releasing the favorite key, or a left click, morphs into it the way the menu's cells do and closes;
 * with the mouse in the middle it just closes. A mob favorite shows its current variant when worn, else
 * its alphabetically first unlocked variant, else the plain type.
 */
@OnlyIn(Dist.CLIENT)
public class FavoriteRadialMenu extends Screen {
    private static final int RADIUS = 80;
    private static final int DEAD_ZONE = 20;
    private static final int CELL_W = 72;
    private static final int CELL_H = 16;

    public FavoriteRadialMenu() {
        super(Component.m_237115_("morph.radial.title"));
    }

    /** The favorites: mob entries (variant or type) first, then player morphs. */
    private List<Object> entries() {
        // With no client, no local player or no capability the list is empty; render then shows
        // the empty message, and selection finds no hover.
        Minecraft mc = this.f_96541_;
        List<Object> out = new ArrayList<>();
        if (mc == null || mc.f_91074_ == null) return out;
        IMorphCapability cap = mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return out;
        for (EntityType<?> type : cap.getUnlockedMorphs()) {
            // Only favorite types that normalize to themselves are listed, in the unlocked set's
            // insertion order.
            if (MorphVariant.normalizeMorphType(type) != type || !cap.isFavorite(type)) continue;
            MorphVariant current = cap.getCurrentVariant();
            // When the worn variant is not of this type, the unlocked variant whose display name
            // sorts first wins; with no unlocked variant, the bare type is added.
            MorphVariant shown = current != null && current.getType() == type ? current
                    : cap.getUnlockedVariants().stream().filter(v -> v.getType() == type)
                            .min(Comparator.comparing(MorphVariant::getDisplayName)).orElse(null);
            out.add(shown != null ? shown : type);
        }
        for (PlayerMorphData p : cap.getUnlockedPlayerMorphs()) {
            if (cap.isFavorite(p)) out.add(p);
        }
        return out;
    }

    private static String nameOf(Object entry) {
        if (entry instanceof MorphVariant v) return v.getDisplayName();
        if (entry instanceof EntityType<?> t) return t.m_20676_().getString();
        return ((PlayerMorphData) entry).getPlayerName();
    }

    private int[] slot(int i, int n) {
        // Slot i sits at -90 + 360·i/n degrees, so slot 0 is straight up and the rest follow
        // clockwise; with n = 4, slot 1 is 80 pixels right of centre and slot 3 is 80 pixels left.
        double a = Math.toRadians(-90 + 360.0 * i / n);
        return new int[]{this.f_96543_ / 2 + (int) Math.round(RADIUS * Math.cos(a)),
                this.f_96544_ / 2 + (int) Math.round(RADIUS * Math.sin(a))};
    }

    /** Index of the entry in the mouse's direction, or -1 in the middle or with no favorites. */
    private int hovered(double mouseX, double mouseY, int n) {
        double dx = mouseX - this.f_96543_ / 2.0, dy = mouseY - this.f_96544_ / 2.0;
        // The 20-pixel dead zone is tested on squared distances, so no square root is needed.
        if (n == 0 || dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE) return -1;
        // Adding 90 makes straight up 0, which matches slot(), and rounding picks the nearest
        // slot. With n = 4, the mouse to the right gives 90/90 = 1, while atan2 = -170 gives
        // -80/90, which rounds to -1 and floorMod turns into 3, the left slot.
        double deg = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        double step = 360.0 / n;
        return Math.floorMod(Math.round(deg / step), n);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        List<Object> list = entries();
        int cx = this.f_96543_ / 2, cy = this.f_96544_ / 2;
        if (list.isEmpty()) {
            g.m_280653_(this.f_96547_, Component.m_237115_("morph.radial.empty"), cx, cy - 4, 0xFF909090);
            return;
        }
        int hover = hovered(mouseX, mouseY, list.size());
        for (int i = 0; i < list.size(); i++) {
            int[] p = slot(i, list.size());
            int x = p[0] - CELL_W / 2, y = p[1] - CELL_H / 2;
            g.m_280509_(x, y, x + CELL_W, y + CELL_H, i == hover ? 0xC04488FF : 0xC0262626);
            String name = nameOf(list.get(i));
            // Labels over 12 characters keep 11 and add two dots, so a 15-character name shows 11
            // characters plus "..".
            if (name.length() > 12) name = name.substring(0, 11) + "..";
            g.m_280137_(this.f_96547_, name, p[0], p[1] - 4, i == hover ? 0xFFFF55 : 0xFFFFFF);
        }
        Component middle = hover >= 0 ? Component.m_237113_(nameOf(list.get(hover)))
                : Component.m_237115_("morph.radial.hint");
        g.m_280653_(this.f_96547_, middle, cx, cy - 4, 0xFFA0A0A0);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Only releasing the favorite key selects; any other key goes to the normal screen
        // handling.
        if (keyCode == KeyBindings.FAVORITE_KEY.getKey().m_84873_()) {
            Minecraft mc = this.f_96541_;
            // A key event carries no cursor position, so it is read from the mouse handler and
            // rescaled by the ratio of the window's scaled size to its pixel size, to match the
            // coordinates render and click receive.
            double mouseX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
            double mouseY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();
            selectAt(mouseX, mouseY);
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        selectAt(mouseX, mouseY);
        return true;
    }

    private void selectAt(double mouseX, double mouseY) {
        List<Object> list = entries();
        // The list is rebuilt here, so the index matches what render drew while the capability is
        // unchanged; in the dead zone nothing is chosen, but the menu still closes.
        int i = hovered(mouseX, mouseY, list.size());
        if (i >= 0) morphInto(list.get(i));
        this.m_7379_();
    }

    /** The menu's cell click: transition out of the form being left, set it locally, tell the server. */
    private void morphInto(Object entry) {
        Minecraft mc = this.f_96541_;
        if (mc == null || mc.f_91074_ == null) return;
        mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            UUID pid = mc.f_91074_.m_20148_();
            EntityType<?> cur = cap.getCurrentMorph();
            PlayerMorphData curPlayer = cap.getCurrentPlayerMorph();
            PlayerMorphData self = new PlayerMorphData(pid, mc.f_91074_.m_36316_().getName());
            String name;
            SyncMorphPacket packet;
            if (entry instanceof MorphVariant variant) {
                MorphVariant curVariant = cap.getCurrentVariant();
                // A different variant of the worn type transitions from the current variant. With
                // no mob form, the transition starts from the current player morph, or else from
                // the player's own profile. Picking the worn variant again starts no transition.
                if (cur != null && cur == variant.getType() && curVariant != null && !curVariant.equals(variant)) {
                    MorphTransition.start(pid, cur, curVariant);
                } else if (cur == null) {
                    MorphTransition.start(pid, curPlayer != null ? curPlayer : self);
                }
                cap.setCurrentVariant(variant);
                packet = new SyncMorphPacket(mc.f_91074_.m_19879_(), pid, variant);
                name = variant.getDisplayName();
            } else if (entry instanceof EntityType<?> type) {
                if (cur != null && !cur.equals(type)) {
                    MorphTransition.start(pid, cur, cap.getCurrentVariant());
                } else if (cur == null) {
                    MorphTransition.start(pid, curPlayer != null ? curPlayer : self);
                }
                cap.setCurrentMorph(type);
                packet = new SyncMorphPacket(mc.f_91074_.m_19879_(), pid, type);
                name = type.m_20676_().getString();
            } else {
                PlayerMorphData data = (PlayerMorphData) entry;
                // A worn mob form transitions out first. Otherwise a different player morph
                // transitions from that morph, and no player morph transitions from self. Picking
                // the worn player morph again starts none.
                if (cur != null) {
                    MorphTransition.start(pid, cur, cap.getCurrentVariant());
                } else if (curPlayer != null && !curPlayer.equals(data)) {
                    MorphTransition.start(pid, curPlayer);
                } else if (curPlayer == null) {
                    MorphTransition.start(pid, self);
                }
                cap.setCurrentPlayerMorph(data);
                packet = new SyncMorphPacket(mc.f_91074_.m_19879_(), pid, data);
                name = data.getPlayerName();
            }
            // The local state changed before the server is told, so the render cache is reset and
            // the new form shows at once; the name then appears as an overlay message.
            RenderHandler.resetCache();
            NetworkHandler.CHANNEL.sendToServer(packet);
            mc.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", name), true);
        });
    }
}
