/*
 * Asks the server to toggle one favorite: an entity type by registry id, or a player form by name.
 * The server then sends the sender's full favorites back as a SyncFavoritesPacket so the client
 * list matches. Each constructor leaves exactly one field set, and a leading boolean on the wire
 * says which one.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * İstemciden: bir mob tipini (kayıt kimliği) ya da bir oyuncu biçimini (ad) favorilere ekle/çıkar. Sunucu
 * değiştirir ve listenin son halini geri gönderir.
 */
public class ToggleFavoritePacket {
    private final ResourceLocation typeId;
    private final String playerName;

    public ToggleFavoritePacket(ResourceLocation typeId) {
        this.typeId = typeId;
        this.playerName = null;
    }

    public ToggleFavoritePacket(String playerName) {
        this.typeId = null;
        this.playerName = playerName;
    }

    public void encode(FriendlyByteBuf buf) {
        // true means a type id follows and false means a player name. decode reads the same flag
        // to choose the constructor.
        buf.writeBoolean(typeId != null);
        if (typeId != null) buf.m_130085_(typeId);
        else buf.m_130070_(playerName);
    }

    public static ToggleFavoritePacket decode(FriendlyByteBuf buf) {
        return buf.readBoolean() ? new ToggleFavoritePacket(buf.m_130281_()) : new ToggleFavoritePacket(buf.m_130277_());
    }

    public static void handle(ToggleFavoritePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                if (msg.typeId != null) {
                    // An id that is not in the registry toggles nothing, but the list is still
                    // sent back.
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(msg.typeId);
                    if (type != null) cap.toggleFavorite(type);
                } else {
                    // Only the name travels on the wire, so the form is built with a null UUID.
                    cap.toggleFavorite(new PlayerMorphData(null, msg.playerName));
                }
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), SyncFavoritesPacket.fromCapability(cap));
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
