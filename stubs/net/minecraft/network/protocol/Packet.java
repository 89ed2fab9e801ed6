// Stand-in for Minecraft's Packet: a message from server to client or back.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
