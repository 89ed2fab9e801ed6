/*
 * Sends all three unlocked sets (mob types, player forms and variants) to the owning client. The
 * client clears its own sets and unlocks each entry again in the order received. The constructor
 * copies into LinkedHashSets, so iteration follows the caller's order and later changes to the
 * caller's sets don't reach the packet. Player and variant entries use SyncMorphPacket's wire
 * forms.
 */
package morph;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;

/**
 * Açılmış morph listelerinin tamamı (fark değil), sunucudan oyuncunun kendi istemcisine; istemci kopyası
 * bununla değiştirilir, sıra korunur.
 */
public class SyncUnlockedMorphsPacket {
    private final Set<EntityType<?>> morphs;
    private final Set<PlayerMorphData> players;
    private final Set<MorphVariant> variants;

    public SyncUnlockedMorphsPacket(Set<EntityType<?>> morphs, Set<PlayerMorphData> players, Set<MorphVariant> variants) {
        this.morphs = new LinkedHashSet<>(morphs);
        this.players = new LinkedHashSet<>(players);
        this.variants = new LinkedHashSet<>(variants);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(morphs, (b, t) -> b.m_130085_(EntityType.m_20613_(t)));
        buf.m_236828_(players, SyncMorphPacket::writePlayer);
        buf.m_236828_(variants, SyncMorphPacket::writeVariant);
    }

    public static SyncUnlockedMorphsPacket decode(FriendlyByteBuf buf) {
        // Each set is read into a LinkedHashSet, so order survives the trip; any repeated entries
        // collapse into one.
        Set<EntityType<?>> morphs = buf.m_236838_(LinkedHashSet::new, b -> MorphCapability.typeOf(b.m_130281_().toString()));
        Set<PlayerMorphData> players = buf.m_236838_(LinkedHashSet::new, SyncMorphPacket::readPlayer);
        Set<MorphVariant> variants = buf.m_236838_(LinkedHashSet::new, SyncMorphPacket::readVariant);
        // Ids unknown on this side are left out.
        morphs.remove(null);
        // Unknown type ids decode to null in both the type and variant readers. Removing null
        // keeps them out of the client's unlocked sets; readPlayer never returns null, so players
        // need no such step.
        variants.remove(null);
        return new SyncUnlockedMorphsPacket(morphs, players, variants);
    }

    public static void handle(SyncUnlockedMorphsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // All three sets are cleared before refilling, so entries revoked on the server
                // disappear here too.
                cap.clearUnlockedMorphs();
                cap.clearUnlockedPlayers();
                cap.clearUnlockedVariants();
                msg.morphs.forEach(cap::unlock);
                msg.players.forEach(cap::unlockPlayer);
                msg.variants.forEach(cap::unlockVariant);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
