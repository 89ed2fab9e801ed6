/*
 * A request with no payload, from a client, to let go of the mob it carries; the server drops that
 * player's mob on the main thread.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * İstemciden: pençeyle taşınan mobu bırak.
 */
public class DragonGrabDropPacket {
    public void encode(FriendlyByteBuf buf) {
    }

    public static DragonGrabDropPacket decode(FriendlyByteBuf buf) {
        return new DragonGrabDropPacket();
    }

    public static void handle(DragonGrabDropPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // When the sender is null, the packet came from no player and nothing is dropped.
            if (ctx.get().getSender() != null) MorphCommonEventHandler.dropGrabbedMob(ctx.get().getSender());
        });
        ctx.get().setPacketHandled(true);
    }
}
