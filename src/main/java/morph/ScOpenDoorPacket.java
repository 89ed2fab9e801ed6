/*
 * Sends a block position from a client to the server. The server looks up the block state at that
 * position in the sender's level. Only a door block is acted on, with the sender as the player
 * doing it; any other block is ignored.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * İstemciden: bu konumdaki kapıyı aç (SecurityCraft uyumu); sunucu uygular.
 */
public class ScOpenDoorPacket {
    private final BlockPos pos;

    public ScOpenDoorPacket(BlockPos pos) {
        this.pos = pos;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
    }

    public static ScOpenDoorPacket decode(FriendlyByteBuf buf) {
        return new ScOpenDoorPacket(buf.m_130135_());
    }

    public static void handle(ScOpenDoorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Level level = player.m_9236_();
            BlockState state = level.m_8055_(msg.pos);
            // The pattern match both checks the block class and binds it. Any other block, air
            // included, falls through with no effect.
            if (state.m_60734_() instanceof DoorBlock door) door.m_153165_(player, level, state, msg.pos, true);
        });
        ctx.get().setPacketHandled(true);
    }
}
