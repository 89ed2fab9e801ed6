/*
 * Sets up one network channel for the mod's packets and binds each packet class to an encoder, a
 * decoder and a handler. The channel is built once when the class loads. register then hands out
 * message ids by counting up from packetId, so each packet's id depends only on where its call
 * sits in the sequence. Client and server must run the same registration sequence for the ids to
 * match.
 */
package morph;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    /**
     * Both sides send this string and compare the peer's value with equals, so the channel refuses
     * a peer that reports any other string.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("morphosof", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );
    /**
     * Holds the next id to hand out. Each registerMessage call increments it, and nothing resets
     * it.
     */
    private static int packetId = 0;

    /**
     * Each call continues from the current packetId, so on the first call the eleven registrations
     * here receive ids 0 through 10.
     */
    public static void register() {
        // The post-increment passes the current value, so SyncMorphPacket gets id 0 and packetId
        // becomes 1. Inserting or moving a registration shifts the id of every packet after it.
        CHANNEL.registerMessage(packetId++,
                SyncMorphPacket.class,
                SyncMorphPacket::encode,
                SyncMorphPacket::decode,
                SyncMorphPacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                SyncUnlockedMorphsPacket.class,
                SyncUnlockedMorphsPacket::encode,
                SyncUnlockedMorphsPacket::decode,
                SyncUnlockedMorphsPacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                AbilityKeyPressedPacket.class,
                AbilityKeyPressedPacket::encode,
                AbilityKeyPressedPacket::decode,
                AbilityKeyPressedPacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                SyncFavoritesPacket.class,
                SyncFavoritesPacket::encode,
                SyncFavoritesPacket::decode,
                SyncFavoritesPacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                ToggleFavoritePacket.class,
                ToggleFavoritePacket::encode,
                ToggleFavoritePacket::decode,
                ToggleFavoritePacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                SyncBiomassPacket.class,
                SyncBiomassPacket::encode,
                SyncBiomassPacket::decode,
                SyncBiomassPacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                MorphAbilityFxPacket.class,
                MorphAbilityFxPacket::encode,
                MorphAbilityFxPacket::decode,
                MorphAbilityFxPacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                ScBreakBlockPacket.class,
                ScBreakBlockPacket::encode,
                ScBreakBlockPacket::decode,
                ScBreakBlockPacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                ScOpenDoorPacket.class,
                ScOpenDoorPacket::encode,
                ScOpenDoorPacket::decode,
                ScOpenDoorPacket::handle
        );
        CHANNEL.registerMessage(packetId++,
                DragonGrabDropPacket.class,
                DragonGrabDropPacket::encode,
                DragonGrabDropPacket::decode,
                DragonGrabDropPacket::handle
        );
        // This is the last registration: DragonGrabAnimPacket receives id 10, which leaves
        // packetId at 11.
        CHANNEL.registerMessage(packetId++,
                DragonGrabAnimPacket.class,
                DragonGrabAnimPacket::encode,
                DragonGrabAnimPacket::decode,
                DragonGrabAnimPacket::handle
        );
    }
}
