/*
 * Sends the player's whole favorites list, entity type ids and player names, to that player's own
 * client. fromCapability copies both lists, so later server-side changes don't reach a packet that
 * is already built. The client handler clears its local favorites and refills them, so the packet
 * replaces the list instead of merging into it.
 */
package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Favori listesi (tip kimlikleri ve oyuncu adları), sunucudan oyuncunun kendi istemcisine.
 */
public class SyncFavoritesPacket {
    private final List<ResourceLocation> types;
    private final List<String> players;

    public SyncFavoritesPacket(List<ResourceLocation> types, List<String> players) {
        this.types = types;
        this.players = players;
    }

    public static SyncFavoritesPacket fromCapability(IMorphCapability cap) {
        return new SyncFavoritesPacket(new ArrayList<>(cap.getFavorites().getTypes()),
                new ArrayList<>(cap.getFavorites().getPlayers()));
    }

    public void encode(FriendlyByteBuf buf) {
        // Each list is written as a length-prefixed collection. decode reads them back in the same
        // order: ids first, then names.
        buf.m_236828_(types, FriendlyByteBuf::m_130085_);
        buf.m_236828_(players, FriendlyByteBuf::m_130070_);
    }

    public static SyncFavoritesPacket decode(FriendlyByteBuf buf) {
        return new SyncFavoritesPacket(buf.m_236845_(FriendlyByteBuf::m_130281_), buf.m_236845_(FriendlyByteBuf::m_130277_));
    }

    public static void handle(SyncFavoritesPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                MorphFavorites favorites = cap.getFavorites();
                // Clearing first makes the client list an exact copy of the server's, so entries
                // removed on the server disappear here too.
                favorites.clear();
                favorites.getTypes().addAll(msg.types);
                favorites.getPlayers().addAll(msg.players);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
