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
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getSender() != null) {
                MorphManager.setAbilityKeyPressed(ctx.get().getSender().m_20148_(), msg.pressed);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
