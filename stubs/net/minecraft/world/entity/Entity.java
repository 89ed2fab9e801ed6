// Stand-in for Minecraft's Entity: id, UUID, level, position, rotation, tick count and persistent data.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityEvent;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;
    private CompoundTag persistentData;
    /** tickCount */
    public int f_19797_;
    /** walkDist, walkDistO, moveDist */
    public float f_19787_, f_19867_, f_146794_;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private AABB bb;
    private boolean onGround;
    private final net.minecraft.network.syncher.SynchedEntityData entityData = new net.minecraft.network.syncher.SynchedEntityData();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type != null ? type.m_20680_() : EntityDimensions.m_20395_(0.6f, 1.8f);
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
        this.bb = dimensions.m_20384_(0, 0, 0);
        AttachCapabilitiesEvent<Entity> attach = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(attach);
        capabilities = attach.getCapabilities();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** setId */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.m_20384_(x, y, z);
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** discard */
    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** getName */
    public Component m_7755_() {
        // A custom name is ignored here; Minecraft returns it when one is set.
        return type.m_20676_();
    }

    /** getDisplayName */
    public Component m_5446_() {
        return m_7755_();
    }

    /** tick */
    public void m_8119_() {
        // Counted here on each call; in Minecraft the server level stores the old position and
        // raises tickCount before calling tick.
        f_19797_++;
        m_6075_();
    }

    /** isPassenger: nothing rides anything in this stand-in */
    public boolean m_20159_() {
        return false;
    }

    /** getEntityData */
    public net.minecraft.network.syncher.SynchedEntityData m_20088_() {
        return entityData;
    }

    /** saveWithoutId: the UUID, then what the entity class adds */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only the UUID and Forge data are written here; Minecraft also saves position, motion,
        // rotation, fire, air, custom name and flags.
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        // Forge: persistent data and serializable capabilities travel with the entity.
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : capabilities.entrySet())
            if (e.getValue() instanceof net.minecraftforge.common.util.INBTSerializable<?> ser)
                caps.m_128365_(e.getKey().toString(), ser.serializeNBT());
        if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    /** load: the UUID when present, then what the entity class reads */
    public void m_20258_(CompoundTag tag) {
        // Reads only the UUID and Forge data, unlike Minecraft, which also restores position,
        // motion, rotation, fire, air and name.
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7378_(tag);
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").m_6426_();
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : capabilities.entrySet())
            if (e.getValue() instanceof net.minecraftforge.common.util.INBTSerializable<?> ser && caps.m_128441_(e.getKey().toString()))
                deserializeCap(ser, caps.m_128423_(e.getKey().toString()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends net.minecraft.nbt.Tag> void deserializeCap(net.minecraftforge.common.util.INBTSerializable<T> ser, net.minecraft.nbt.Tag tag) {
        ser.deserializeNBT((T) tag);
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** getDimensions: the type's size (living entities scale it) */
    public EntityDimensions m_6972_(Pose pose) {
        return type != null ? type.m_20680_() : dimensions;
    }

    /** getEyeHeight(Pose, EntityDimensions): the type's eye height scaled to the box, else 85% of its height */
    protected float m_6380_(Pose pose, EntityDimensions dims) {
        float standing = type != null ? type.standingEyeHeight() : -1f;
        return standing > 0 ? standing * dims.f_20378_ / type.m_20679_() : dims.f_20378_ * 0.85f;
    }

    /** Forge's public access to getEyeHeight(Pose, EntityDimensions). */
    public final float getEyeHeightAccess(Pose pose, EntityDimensions dims) {
        return m_6380_(pose, dims);
    }

    /** getEyeHeight(Pose) */
    public final float m_20236_(Pose pose) {
        return m_6380_(pose, m_6972_(pose));
    }

    /** getEyeHeight() */
    public float m_20192_() {
        return eyeHeight;
    }

    /** getEyeY */
    public double m_20188_() {
        return y + eyeHeight;
    }

    /** getBbWidth */
    public float m_20205_() {
        return dimensions.f_20377_;
    }

    /** getBbHeight */
    public float m_20206_() {
        return dimensions.f_20378_;
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        return bb;
    }

    /** setBoundingBox */
    public void m_20011_(AABB bb) {
        this.bb = bb;
    }

    /** getPose */
    public Pose m_20089_() {
        return pose;
    }

    /** setPose: a new pose refreshes the dimensions */
    public void m_20124_(Pose pose) {
        if (this.pose == pose) return;
        this.pose = pose;
        m_6210_();
    }

    /** refreshDimensions: Forge lets EntityEvent.Size listeners replace the new size and eye height */
    public void m_6210_() {
        EntityDimensions newSize = m_6972_(pose);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, newSize, m_6380_(pose, newSize));
        MinecraftForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
        eyeHeight = event.getNewEyeHeight();
        bb = dimensions.m_20384_(x, y, z);
    }

    /** wasTouchingWater: updated each tick from the water blocks the box touches (baseTick) */
    public boolean f_19798_;
    /** Whether the entity touches lava, updated each tick from the lava blocks the box touches. */
    public boolean inLava;

    /** isInWater */
    public boolean m_20069_() {
        return f_19798_;
    }

    /** isInLava */
    public boolean m_20077_() {
        return inLava;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    // Motion, looking, distance and the entity's random source.
    private Vec3 deltaMovement = Vec3.f_82478_;
    /**
     * Seeded from the entity id, so runs repeat; Minecraft seeds each entity's source at random.
     */
    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216335_(id);
    private boolean noGravity, shiftKeyDown;
    private float yHeadRot;
    /** yRotO */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;
    /** xo, yo, zo: the position at the start of this tick */
    public double f_19854_, f_19855_, f_19856_;
    /** horizontalCollision */
    public boolean f_19862_;
    private boolean invisible;
    private Component customName;
    private boolean customNameVisible;

    /** setOldPosAndRot */
    public void m_146867_() {
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
    }

    /** isInvisible */
    public boolean m_20145_() {
        return invisible;
    }

    /** isUnderWater: the eyes are in water */
    public boolean m_5842_() {
        return m_204029_(net.minecraft.tags.FluidTags.f_13131_);
    }

    /** setCustomName */
    public void m_6593_(Component name) {
        customName = name;
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    /** getCustomName */
    public Component m_7770_() {
        return customName;
    }

    /** setCustomNameVisible */
    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }
    /** hurtMarked: the motion changed and must be sent to the client */
    public boolean f_19864_;
    /** noPhysics */
    public boolean f_19794_;

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** calculateViewVector */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    /** getViewVector */
    public Vec3 m_20252_(float partialTick) {
        // The partial tick is ignored here; Minecraft blends the old and current rotation when it
        // is below 1.
        return m_20171_(m_146909_(), m_146908_());
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return m_20252_(1.0f);
    }

    /** getEyePosition */
    public final Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partialTick) {
        // Ignores the partial tick, unlike Minecraft, which blends the old and current position.
        return m_146892_();
    }

    /** getY(scale): the height at that fraction of the box */
    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    /** getRandom */
    public net.minecraft.util.RandomSource m_217043_() {
        return random;
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** getYHeadRot */
    public float m_6080_() {
        return yHeadRot;
    }

    /** setYHeadRot */
    public void m_5616_(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
    }

    private boolean sprinting, swimming;

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** setSprinting */
    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isSwimming */
    public boolean m_6069_() {
        return swimming;
    }

    /** setSwimming */
    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isPushable: a living entity that is alive and not a spectator (LivingEntity's rule, kept here so that a
     *  hook on Entity's method sees every entity) */
    public boolean m_6094_() {
        return this instanceof LivingEntity && m_6084_() && !m_5833_();
    }

    /** playSound: heard by the players around */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        // Always the neutral category, and heard even from a silent entity; Minecraft skips silent
        // ones and uses the entity's own category.
        if (level != null) level.m_6263_(null, x, y, z, sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }

    /** The type's own sound of that kind, "entity.<type>.<kind>", as each game class names its sounds. */
    protected net.minecraft.sounds.SoundEvent typeSound(String kind) {
        ResourceLocation id = EntityType.m_20613_(type);
        return net.minecraft.sounds.SoundEvent.m_262824_(new ResourceLocation(id.m_135827_(), "entity." + id.m_135815_() + "." + kind));
    }

    /** getSwimSound */
    protected net.minecraft.sounds.SoundEvent m_5501_() {
        return typeSound("swim");
    }

    /** playStepSound: the step sound of the block stepped on, quietly */
    protected void m_7355_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        net.minecraft.world.level.block.SoundType sound = state.m_60827_();
        m_5496_(sound.m_56776_(), sound.f_56731_ * 0.15f, sound.f_56732_);
    }

    private float nextStep = 1.0f;

    /** move (by itself): by that much, as nothing collides here; it stands on the ground over a block with a
     *  collision shape. Past each block's length walked the block below plays its step sound, or in water the
     *  swim sound plays. */
    public void move(Vec3 movement) {
        m_6034_(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
        net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.m_274561_(x, y - 0.2, z);
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(below);
        onGround = state.m_60804_(level, below);
        f_19787_ += (float) movement.m_165924_() * 0.6f;
        f_146794_ += (float) movement.m_165924_() * 0.6f;
        if (f_146794_ <= nextStep || state.m_60795_()) return;
        nextStep = (int) f_146794_ + 1;
        if (f_19798_) m_5496_(m_5501_(), Math.min(1.0f, (float) movement.m_82553_() * 0.35f), 1.0f + (random.m_188501_() - random.m_188501_()) * 0.4f);
        else m_7355_(below, state);
    }

    /** isAlliedTo: no teams here, so nobody is allied */
    public boolean m_7307_(Entity other) {
        return false;
    }

    // Fire, air, fluids and damage.
    private int remainingFireTicks;
    private int airSupply = 300;
    private boolean invulnerable;
    /** invulnerableTime: ticks left in which a hit must beat the last one to count */
    public int f_19802_;
    /** fallDistance */
    public float f_19789_;

    /** baseTick: notices the water or lava it touches, burns, and lava sets it alight */
    public void m_6075_() {
        if (level == null) return;
        f_19798_ = touchesFluid(net.minecraft.tags.FluidTags.f_13131_);
        inLava = touchesFluid(net.minecraft.tags.FluidTags.f_13132_);
        if (level.f_46443_) return;
        // Water puts a fire out
        if (f_19798_) m_20095_();
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !inLava) m_6469_(m_269291_().m_269549_(), 1.0f);
                remainingFireTicks--;
            }
        }
        if (inLava && !m_5825_()) {
            m_20254_(15);
            m_6469_(m_269291_().m_269233_(), 4.0f);
            // Halved only for entities that aren't fire-immune here; Minecraft halves every
            // entity's fall distance in lava.
            f_19789_ *= 0.5f;
        }
    }

    /**
     * Any fluid in a block the box overlaps counts here; Minecraft also needs the fluid surface to
     * reach the box.
     */
    private boolean touchesFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        AABB box = m_20191_();
        for (int bx = (int) Math.floor(box.f_82288_); bx <= (int) Math.floor(box.f_82291_ - 1.0E-7); bx++)
            for (int by = (int) Math.floor(box.f_82289_); by <= (int) Math.floor(box.f_82292_ - 1.0E-7); by++)
                for (int bz = (int) Math.floor(box.f_82290_); bz <= (int) Math.floor(box.f_82293_ - 1.0E-7); bz++)
                    if (level.m_8055_(new net.minecraft.core.BlockPos(bx, by, bz)).m_60819_().m_205070_(fluid)) return true;
        return false;
    }

    /** isEyeInFluid */
    public boolean m_204029_(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        return level != null && level.m_8055_(net.minecraft.core.BlockPos.m_274561_(x, m_20188_(), z)).m_60819_().m_205070_(fluid);
    }

    /** blockPosition */
    public net.minecraft.core.BlockPos m_20183_() {
        return net.minecraft.core.BlockPos.m_274561_(x, y, z);
    }

    /** damageSources */
    public net.minecraft.world.damagesource.DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** hurt: a plain entity takes no damage (living entities override this) */
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        return false;
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** resetFallDistance */
    public void m_183634_() {
        f_19789_ = 0.0f;
    }

    /** isOnFire */
    public boolean m_6060_() {
        return !m_5825_() && remainingFireTicks > 0;
    }

    /** setSecondsOnFire: never shortens a longer fire */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        // Fire protection doesn't shorten the burn here, as it does for living entities in
        // Minecraft.
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }

    /** setRemainingFireTicks */
    public void m_7311_(int ticks) {
        remainingFireTicks = ticks;
    }

    /** getRemainingFireTicks */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** clearFire */
    public void m_20095_() {
        m_7311_(0);
    }

    /** getMaxAirSupply */
    public int m_6062_() {
        return 300;
    }

    /** getAirSupply */
    public int m_20146_() {
        return airSupply;
    }

    /** setAirSupply */
    public void m_20301_(int air) {
        airSupply = air;
    }

    /** fireImmune */
    public boolean m_5825_() {
        return type != null && type.m_20672_();
    }
}
