/*
 * Copies the server's biomass value and three upgrade levels to the local client player's stored
 * data. Fields are written in constructor order and read back in that same order. A new field has
 * to be added to the constructor, encode and decode together.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sunucudan: biyokütle, kapasite ve üç yükseltme seviyesi; istemcideki oyuncunun kopyasına yazılır.
 */
public class SyncBiomassPacket {
    private final double biomass;
    private final double maxCapacity;
    private final int capacityLevel;
    private final int absorptionLevel;
    private final int regenLevel;

    public SyncBiomassPacket(double biomass, double maxCapacity, int capacityLevel, int absorptionLevel, int regenLevel) {
        this.biomass = biomass;
        this.maxCapacity = maxCapacity;
        this.capacityLevel = capacityLevel;
        this.absorptionLevel = absorptionLevel;
        this.regenLevel = regenLevel;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(biomass);
        buf.writeDouble(maxCapacity);
        // Levels go out as single bytes and readByte returns a signed byte. Only values from -128
        // to 127 come back unchanged; a level of 200 would arrive as -56.
        buf.writeByte(capacityLevel);
        buf.writeByte(absorptionLevel);
        buf.writeByte(regenLevel);
    }

    public static SyncBiomassPacket decode(FriendlyByteBuf buf) {
        return new SyncBiomassPacket(buf.readDouble(), buf.readDouble(), buf.readByte(), buf.readByte(), buf.readByte());
    }

    public static void handle(SyncBiomassPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // When there is no local player yet, the update is dropped rather than stored.
            if (mc.f_91074_ != null) {
                BiomassHandler.store(mc.f_91074_, msg.biomass, msg.capacityLevel, msg.absorptionLevel, msg.regenLevel);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
