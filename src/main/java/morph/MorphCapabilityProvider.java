/*
 * Attaches one MorphCapability to its owner and exposes it under MORPH_CAP. Serialization passes
 * straight to the instance's save and load, so the stored tag format is the one MorphCapability
 * defines.
 */
package morph;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Oyuncuya eklenen morph yeteneği sağlayıcısı; durum oyuncuyla birlikte kaydedilir.
 */
public class MorphCapabilityProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * Obtained through a token, so every caller compares against this same Capability object.
     */
    public static final Capability<IMorphCapability> MORPH_CAP = CapabilityManager.get(new CapabilityToken<>() {});
    public static final ResourceLocation KEY = ResourceLocation.fromNamespaceAndPath(Morphosof.MOD_ID, "morph");

    private final MorphCapability instance = new MorphCapability();
    /**
     * One LazyOptional wraps the single instance, so every query for MORPH_CAP sees the same
     * state; other capabilities get an empty optional.
     */
    private final LazyOptional<IMorphCapability> optional = LazyOptional.of(() -> instance);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == MORPH_CAP ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return instance.save();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        instance.load(nbt);
    }
}
