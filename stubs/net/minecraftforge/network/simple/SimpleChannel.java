// Stand-in for Forge's SimpleChannel: a message is encoded to bytes, then decoded and handled on the other
// side in this same process. Server-to-client messages reach the client (Minecraft.m_91087_()) when they are
// addressed to the server player it mirrors; other players have no client here, so their copies are dropped.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byClass = new HashMap<>();
    private final Map<Integer, Codec<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(index)) throw new IllegalStateException(name + ": message id " + index + " registered twice");
        Codec<M> codec = new Codec<>(index, encoder, decoder, handler);
        byClass.put(type, codec);
        byId.put(index, codec);
    }

    /** The bytes on the wire: the message id as a VarInt, then the message. */
    private <M> byte[] encode(M message) {
        @SuppressWarnings("unchecked")
        Codec<M> codec = (Codec<M>) byClass.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException(name + ": unregistered message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Forge writes the id as one unsigned byte; a VarInt gives the same byte only for ids
        // below 128.
        buf.m_130130_(codec.id());
        codec.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private void receive(byte[] bytes, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        Codec<Object> codec = (Codec<Object>) byId.get(buf.m_130242_());
        Object message = codec.decoder().apply(buf);
        if (buf.readableBytes() != 0)
            throw new IllegalStateException(name + ": " + buf.readableBytes() + " bytes left after " + message.getClass().getSimpleName());
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs at once on the sending thread; Forge calls it on the receiving network
        // thread.
        codec.handler().accept(message, () -> context);
    }

    /** Server to client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message);
        Minecraft mc = Minecraft.m_91087_();
        for (ServerPlayer p : target.players()) {
            if (mc.f_91074_ != null && mc.f_91073_ != null && p.m_20148_().equals(mc.f_91074_.m_20148_())) {
                receive(bytes, NetworkDirection.PLAY_TO_CLIENT, null);
            }
        }
    }

    /** Client to server: handled for the server player the client mirrors. */
    public <M> void sendToServer(M message) {
        byte[] bytes = encode(message);
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || mc.f_91074_ == null) return;
        ServerPlayer sender = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (sender == null) return;
        receive(bytes, NetworkDirection.PLAY_TO_SERVER, sender);
    }
}
