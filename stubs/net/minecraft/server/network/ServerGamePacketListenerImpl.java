// Stand-in for Minecraft's ServerGamePacketListenerImpl: a connected player's connection.
package net.minecraft.server.network;

/**
 * No members, unlike Minecraft's.
 */
public class ServerGamePacketListenerImpl {
}
