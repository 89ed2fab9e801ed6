/*
 * Carries a carrier's UUID and a grab-or-release flag from the server to a client. There, the fake
 * entity RenderHandler keeps for that carrier plays the grab animation on the main thread.
 */
package morph;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sunucudan: taşıyıcı bir mobu yakaladı (grab=true) ya da bıraktı; istemci taşıyıcının morph görüntüsünü canlandırır.
 */
public class DragonGrabAnimPacket {
    private final UUID carrier;
    private final boolean grab;

    public DragonGrabAnimPacket(UUID carrier, boolean grab) {
        this.carrier = carrier;
        this.grab = grab;
    }

    public void encode(FriendlyByteBuf buf) {
        // The UUID is written first and the flag second, and decode reads them in the same order,
        // so the two must change together.
        buf.m_130077_(carrier);
        buf.writeBoolean(grab);
    }

    public static DragonGrabAnimPacket decode(FriendlyByteBuf buf) {
        return new DragonGrabAnimPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(DragonGrabAnimPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // With no fake entity for that UUID, or one that is not living, the packet does
            // nothing.
            Entity fake = RenderHandler.getFakeEntity(msg.carrier);
            if (fake instanceof LivingEntity living) ModdedMorphAnimationBridge.playGrabAnim(living, msg.grab);
        });
        ctx.get().setPacketHandled(true);
    }
}
