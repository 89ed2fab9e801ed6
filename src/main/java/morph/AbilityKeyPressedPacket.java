package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * İstemciden: yetenek tuşuna basıldı (ya da bırakıldı); sunucu MorphManager'a işler.
 */
public class AbilityKeyPressedPacket {
    private final boolean pressed;

    public AbilityKeyPressedPacket(boolean pressed) {
        this.pressed = pressed;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(pressed);
    }

    public static AbilityKeyPressedPacket decode(FriendlyByteBuf buf) {
        return new AbilityKeyPressedPacket(buf.readBoolean());
    }

    public static void handle(AbilityKeyPressedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The handler runs on the network thread. The work is queued for the main server thread,
        // so the capability read and MorphManager see a consistent world.
        ctx.get().enqueueWork(() -> {
            // A packet with no sending player is dropped.
            if (ctx.get().getSender() != null) {
                // A press with no morph does nothing: it is not kept for a later morph either.
                boolean morphed = ctx.get().getSender().getCapability(MorphCapabilityProvider.MORPH_CAP)
                        .map(c -> c.getCurrentMorph() != null || c.getCurrentPlayerMorph() != null).orElse(false);
                // A release always stores false, so a key let go during a morph change is never
                // left held.
                MorphManager.setAbilityKeyPressed(ctx.get().getSender().m_20148_(), msg.pressed && morphed);
            }
        });
        // Marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
