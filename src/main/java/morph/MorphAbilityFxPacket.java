/*
 * Carries an ability visual from server to client as a source entity id, an optional target id and
 * an effect type. encode and decode must keep the same field order. On the client, the handler
 * resolves both ids in the current level. It then draws a particle line from the source's eye,
 * either to the target's mid-height or to a point along the source's look, and plays a sound for
 * types 0 and 1.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sunucudan: yetenek görseli. fxType 0 = gardiyan sonik patlaması (hedef ya da -1), 1 = muhafız lazeri başladı,
 * 2 = lazer bitti (hedef -1). İstemci kaynaktan hedefe parçacık çizer ve sesi çalar.
 */
public class MorphAbilityFxPacket {
    private final int sourceId;
    private final int targetId;
    /**
     * Sent as a single byte, so only values in the byte range survive; decode reads it back
     * sign-extended.
     */
    private final int fxType;

    public MorphAbilityFxPacket(int sourceId, int targetId, int fxType) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.fxType = fxType;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(sourceId);
        buf.writeInt(targetId);
        buf.writeByte(fxType);
    }

    public static MorphAbilityFxPacket decode(FriendlyByteBuf buf) {
        return new MorphAbilityFxPacket(buf.readInt(), buf.readInt(), buf.readByte());
    }

    public static void handle(MorphAbilityFxPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work runs later on the client's main thread, while the packet is marked handled
        // right after queuing.
        ctx.get().enqueueWork(() -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) return;
            Entity source = level.m_6815_(msg.sourceId);
            // An unknown or unloaded source drops the effect without any output.
            if (source == null) return;
            // A negative targetId means no target; a non-negative id that isn't loaded also yields
            // null and falls back to the look direction.
            Entity target = msg.targetId >= 0 ? level.m_6815_(msg.targetId) : null;
            Vec3 from = source.m_146892_();
            // Without a target the boom goes 15 blocks along the look.
            Vec3 to = target != null ? target.m_20182_().m_82520_(0.0, target.m_20206_() / 2.0, 0.0)
                    : from.m_82549_(source.m_20252_(1.0f).m_82490_(15.0));
            switch (msg.fxType) {
                case 0 -> {
                    line(level, ParticleTypes.f_235902_, from, to, 8);
                    level.m_7785_(from.f_82479_, from.f_82480_, from.f_82481_, SoundEvents.f_215778_, SoundSource.HOSTILE, 3.0f, 1.0f, false);
                }
                case 1 -> {
                    line(level, ParticleTypes.f_175830_, from, to, 20);
                    level.m_7785_(from.f_82479_, from.f_82480_, from.f_82481_, SoundEvents.f_12001_, SoundSource.HOSTILE, 1.0f, 1.0f, false);
                }
                // Type 2 shows one particle at the source's eye; unrecognised types do nothing.
                case 2 -> level.m_7106_(ParticleTypes.f_123795_, from.f_82479_, from.f_82480_, from.f_82481_, 0.0, 0.0, 0.0);
                default -> { }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void line(Level level, ParticleOptions particle, Vec3 from, Vec3 to, int count) {
        // Draws count+1 particles with t running from 0 to 1 inclusive, so both ends get one;
        // count 8 places them at t = 0, 0.125, …, 1.
        for (int i = 0; i <= count; i++) {
            double t = i / (double) count;
            level.m_7106_(particle, from.f_82479_ + (to.f_82479_ - from.f_82479_) * t,
                    from.f_82480_ + (to.f_82480_ - from.f_82480_) * t,
                    from.f_82481_ + (to.f_82481_ - from.f_82481_) * t, 0.0, 0.0, 0.0);
        }
    }
}
