/*
 * Carries a block position from a client to the server, where the handler acts on that block in
 * the sending player's level. The position is the only field on the wire, so encode and decode
 * must stay in step.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * İstemciden: bu konumdaki bloğu kır (SecurityCraft uyumu); sunucu uygular.
 */
public class ScBreakBlockPacket {
    private final BlockPos pos;

    public ScBreakBlockPacket(BlockPos pos) {
        this.pos = pos;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
    }

    public static ScBreakBlockPacket decode(FriendlyByteBuf buf) {
        return new ScBreakBlockPacket(buf.m_130135_());
    }

    public static void handle(ScBreakBlockPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued to run on the main server thread. When there is no sender player, the
        // packet does nothing.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) player.m_9236_().m_46961_(msg.pos, true);
        });
        ctx.get().setPacketHandled(true);
    }
}
