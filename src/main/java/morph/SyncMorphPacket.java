/*
 * Carries one player's current form in either direction. Sent to clients, it updates that player's
 * capability and size there; sent from a client, it is a requested change. On the wire it is the
 * entity id, the UUID, then a one-byte tag that picks which payload follows: player morph, variant
 * or mob type, or nothing for the unmorphed state. The server checks a request against the
 * sender's unlocked forms, the config and a cancelable event, applies it, and broadcasts the
 * resolved state built by currentStatePacket. The variant and player wire forms are reused by
 * SyncUnlockedMorphsPacket.
 */
package morph;

import java.util.UUID;
import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Bir oyuncunun güncel formu: yok (kendisi), mob tipi, varyant ya da başka bir oyuncu. Sunucu bunu izleyenlere
 * gönderir; istemci de menüden/tuşlardan seçtiği formu sunucuya bildirir (sunucu açılmış olanları uygular).
 */
public class SyncMorphPacket {
    /**
     * These are the tags for the form. decode treats any byte other than PLAYER, VARIANT or TYPE
     * as the unmorphed state, the same as NONE.
     */
    private static final byte NONE = 0, TYPE = 1, VARIANT = 2, PLAYER = 3;

    private final int entityId;
    private final UUID playerUUID;
    private final EntityType<?> morphType;
    private final MorphVariant variant;
    /**
     * The constructors set at most one of variant and playerMorph. A variant packet also sets
     * morphType, to the variant's own type.
     */
    private final PlayerMorphData playerMorph;

    public SyncMorphPacket(int entityId, UUID playerUUID, EntityType<?> morphType) {
        this(entityId, playerUUID, morphType, null, null);
    }

    public SyncMorphPacket(int entityId, UUID playerUUID, MorphVariant variant) {
        // The type is taken from the variant so that server checks on morphType, such as the
        // disabled-mob config, see it too. A null variant gives the unmorphed state.
        this(entityId, playerUUID, variant != null ? variant.getType() : null, variant, null);
    }

    public SyncMorphPacket(int entityId, UUID playerUUID, PlayerMorphData playerMorph) {
        this(entityId, playerUUID, null, null, playerMorph);
    }

    private SyncMorphPacket(int entityId, UUID playerUUID, EntityType<?> morphType, MorphVariant variant, PlayerMorphData playerMorph) {
        this.entityId = entityId;
        this.playerUUID = playerUUID;
        this.morphType = morphType;
        this.variant = variant;
        this.playerMorph = playerMorph;
    }

    /** The player's whole current form, as the respawn, login and start-tracking syncs send it. */
    public static SyncMorphPacket currentStatePacket(ServerPlayer player, IMorphCapability cap) {
        // A player form takes priority over any mob form. A variant is sent only while its type
        // still matches the current morph. For example, a stored sheep variant while the current
        // morph is a cow sends just the cow type.
        if (cap.getCurrentPlayerMorph() != null) {
            return new SyncMorphPacket(player.m_19879_(), player.m_20148_(), cap.getCurrentPlayerMorph());
        }
        MorphVariant v = cap.getCurrentVariant();
        if (v != null && v.getType() == cap.getCurrentMorph()) {
            return new SyncMorphPacket(player.m_19879_(), player.m_20148_(), v);
        }
        return new SyncMorphPacket(player.m_19879_(), player.m_20148_(), cap.getCurrentMorph());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.m_130077_(playerUUID);
        // The tag order matches applyTo: player morph, then variant, then plain type. A variant
        // packet also carries its type, so checking variant before morphType is what keeps its NBT
        // on the wire.
        if (playerMorph != null) {
            buf.writeByte(PLAYER);
            writePlayer(buf, playerMorph);
        } else if (variant != null) {
            buf.writeByte(VARIANT);
            writeVariant(buf, variant);
        } else if (morphType != null) {
            buf.writeByte(TYPE);
            buf.m_130085_(EntityType.m_20613_(morphType));
        } else {
            buf.writeByte(NONE);
        }
    }

    public static SyncMorphPacket decode(FriendlyByteBuf buf) {
        int id = buf.readInt();
        UUID uuid = buf.m_130259_();
        return switch (buf.readByte()) {
            case PLAYER -> new SyncMorphPacket(id, uuid, readPlayer(buf));
            case VARIANT -> new SyncMorphPacket(id, uuid, readVariant(buf));
            // If typeOf returns null for the id, the packet carries no form and is applied as
            // unmorphed.
            case TYPE -> new SyncMorphPacket(id, uuid, MorphCapability.typeOf(buf.m_130281_().toString()));
            default -> new SyncMorphPacket(id, uuid, (EntityType<?>) null);
        };
    }

    public static void handle(SyncMorphPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            // The direction decides the role. Client requests go through the checks in
            // applyOnServer, while server-sent packets only update the local copy.
            if (c.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
                if (c.getSender() != null) applyOnServer(msg, c.getSender());
            } else {
                applyOnClient(msg);
            }
        });
        c.setPacketHandled(true);
    }

    private static void applyOnClient(SyncMorphPacket msg) {
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        // The entity id is tried first. If it doesn't resolve to a player, the UUID is matched
        // against the level's players, and the last match wins.
        Entity e = level.m_6815_(msg.entityId);
        if (!(e instanceof Player)) {
            e = null;
            for (Player p : level.m_6907_()) if (p.m_20148_().equals(msg.playerUUID)) e = p;
        }
        if (e == null) return;
        e.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(msg::applyTo);
        e.m_6210_(); // size and eye height follow the new form now, as on the server
    }

    /**
     * A packet with no form clears the morph, so the branch order here must agree with the tag
     * order in encode.
     */
    private void applyTo(IMorphCapability cap) {
        if (playerMorph != null) cap.setCurrentPlayerMorph(playerMorph);
        else if (variant != null) cap.setCurrentVariant(variant);
        else if (morphType != null) cap.setCurrentMorph(morphType);
        else cap.clearMorph();
    }

    /**
     * A choice made on the client (menu, keys): applied when the form is unlocked for the sender and not
     * disabled, after the same cancelable MorphEvent.Morph the command posts; otherwise the sender's client is
     * told its real state back.
     */
    private static void applyOnServer(SyncMorphPacket msg, ServerPlayer player) {
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            boolean allowed;
            if (msg.playerMorph != null) {
                // A player form must be in the unlocked set by equals. A mob type is allowed if
                // the type itself is unlocked or any unlocked variant has that type. Clearing the
                // morph is always allowed.
                allowed = cap.getUnlockedPlayerMorphs().contains(msg.playerMorph);
            } else if (msg.variant != null) {
                allowed = cap.hasUnlockedVariant(msg.variant);
            } else if (msg.morphType != null) {
                allowed = cap.hasUnlocked(msg.morphType)
                        || cap.getUnlockedVariants().stream().anyMatch(v -> v.getType() == msg.morphType);
            } else {
                allowed = true;
            }
            // Variant requests also reach this check, because their morphType is set. The config
            // check runs first, so a disabled mob never posts the event. post returns true when a
            // listener canceled the morph.
            if (allowed && msg.morphType != null) {
                allowed = !Config.isMobDisabled(String.valueOf(EntityType.m_20613_(msg.morphType)))
                        && !MinecraftForge.EVENT_BUS.post(new MorphEvent.Morph(player, msg.morphType));
            }
            if (!allowed) {
                // On refusal only the sender is resynced, so its client drops a form it may
                // already be showing.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), currentStatePacket(player, cap));
                return;
            }
            // Traits (flight) of the old form go, those of the new one come (MorphManager reads the old form).
            EntityType<?> next = msg.playerMorph != null ? null : msg.variant != null ? msg.variant.getType() : msg.morphType;
            // A player form has no mob type, so it takes the removeMorph path, the same as an
            // unmorph request.
            if (next != null) MorphManager.applyMorph(player, next); else MorphManager.removeMorph(player);
            PlayerMorphData target = msg.playerMorph;
            if (target != null) {
                // The stored entry keeps the profile (skin) the server resolved.
                for (PlayerMorphData d : cap.getUnlockedPlayerMorphs()) if (d.equals(target)) target = d;
                // The loop always finds a match, because allowed required the set to contain this
                // form; the last equal entry wins.
                cap.setCurrentPlayerMorph(target);
                // Only player forms are written to the identity store. Mob forms and unmorphing
                // leave the previous entry there.
                SecurityCraftIdentityStore.registerMorphIdentity(player.m_20148_(), target);
            } else {
                msg.applyTo(cap);
            }
            // The broadcast is rebuilt from the capability instead of echoing msg, so watchers and
            // the sender get the server's resolved profile.
            NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    currentStatePacket(player, cap));
            MorphAttributeHandler.applyMorphImmediately(player);
        });
    }

    // ==================== wire forms shared with SyncUnlockedMorphsPacket ====================

    static void writeVariant(FriendlyByteBuf buf, MorphVariant v) {
        buf.m_130085_(EntityType.m_20613_(v.getType()));
        buf.m_130079_(v.getNbtData());
    }

    static MorphVariant readVariant(FriendlyByteBuf buf) {
        EntityType<?> type = MorphCapability.typeOf(buf.m_130281_().toString());
        CompoundTag nbt = buf.m_130260_();
        // The NBT is read before the null check, so the next field starts in the right place even
        // when the type is unknown on this side. Callers must handle a null result.
        return type == null ? null : new MorphVariant(type, nbt);
    }

    /** Id, name and the profile's textures property (skin), "" when there is none. */
    static void writePlayer(FriendlyByteBuf buf, PlayerMorphData p) {
        buf.m_130077_(p.getPlayerUUID());
        buf.m_130070_(p.getPlayerName());
        String textures = "";
        GameProfile profile = p.getGameProfile();
        if (profile != null) {
            // Only the first textures value is sent, without its signature. readPlayer rebuilds
            // the property with a null signature.
            for (Property prop : profile.getProperties().get("textures")) {
                textures = prop.getValue();
                break;
            }
        }
        buf.m_130070_(textures);
    }

    static PlayerMorphData readPlayer(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        String name = buf.m_130277_();
        String textures = buf.m_130277_();
        PlayerMorphData data = new PlayerMorphData(uuid, name);
        GameProfile profile = new GameProfile(uuid, name);
        // An empty string means no skin, and the rebuilt profile then has no textures property.
        if (!textures.isEmpty()) profile.getProperties().put("textures", new Property("textures", textures, null));
        data.setGameProfile(profile);
        return data;
    }
}
