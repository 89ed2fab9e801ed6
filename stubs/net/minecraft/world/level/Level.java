// Stand-in for Minecraft's Level: the entities in it, its side, time of day and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime, dayTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** getServer */
    public abstract MinecraftServer m_7654_();

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        // Always true here, even for a duplicate; vanilla's server level returns false for one.
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** getEntitiesOfClass: the entities of that class whose box meets the area and that pass the filter */
    public <T extends Entity> List<T> m_6443_(Class<T> type, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && e.m_20191_().m_82381_(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    // Blocks, weather, game rules, sounds, particles and explosions.
    private final java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> blocks = new java.util.HashMap<>();
    private boolean raining, thundering;
    private final GameRules gameRules = new GameRules();
    private final net.minecraft.world.damagesource.DamageSources damageSources = new net.minecraft.world.damagesource.DamageSources();

    /** getBlockState: air wherever nothing was placed */
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        return blocks.getOrDefault(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
    }

    /** getFluidState: the fluid of the block there */
    public net.minecraft.world.level.material.FluidState m_6425_(net.minecraft.core.BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // No neighbour updates or block callbacks, unlike vanilla.
        if (!m_46739_(pos)) return false;
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** destroyBlock(pos, dropBlock): false when there was only air */
    public boolean m_46961_(net.minecraft.core.BlockPos pos, boolean dropBlock) {
        return m_46953_(pos, dropBlock, null);
    }

    /** destroyBlock(pos, dropBlock, breaker) */
    public boolean m_46953_(net.minecraft.core.BlockPos pos, boolean dropBlock, Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        // No drops, sound or particles: dropBlock and breaker are ignored.
        return m_46597_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    /** isLoaded: every position inside the build height is loaded here */
    public boolean m_46739_(net.minecraft.core.BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_();
    }

    /** getHeight: one above the highest non-air block of the column, else the bottom */
    public int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; any non-air block counts.
        int top = m_141937_();
        for (net.minecraft.core.BlockPos p : blocks.keySet())
            if (p.m_123341_() == x && p.m_123343_() == z) top = Math.max(top, p.m_123342_() + 1);
        return top;
    }

    /** canSeeSky: nothing but air above the position */
    public boolean m_45527_(net.minecraft.core.BlockPos pos) {
        for (net.minecraft.core.BlockPos p : blocks.keySet())
            if (p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_() && p.m_123342_() > pos.m_123342_()) return false;
        return true;
    }

    /** isRaining */
    public boolean m_46471_() {
        return raining;
    }

    /** isThundering */
    public boolean m_46470_() {
        return raining && thundering;
    }

    /** setWeatherParameters (ServerLevel in vanilla): clear, rain, or rain with thunder */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // The durations are ignored, so weather never changes by itself here.
        this.raining = raining;
        this.thundering = thundering;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** damageSources */
    public net.minecraft.world.damagesource.DamageSources m_269111_() {
        return damageSources;
    }

    /** playSound at the centre of a block */
    public void m_5594_(Player except, net.minecraft.core.BlockPos pos, net.minecraft.sounds.SoundEvent sound,
                        net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound: on the server every player in hearing range gets it except the one who made it (he plays it
     *  himself on his client); range is 16 blocks, times the volume when that is above 1 */
    public void m_6263_(Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound,
                        net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        if (f_46443_) return;
        double range = volume > 1.0f ? 16.0 * volume : 16.0;
        for (Player p : m_6907_()) {
            if (p == except) continue;
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            if (dx * dx + dy * dy + dz * dz < range * range)
                p.show(String.format(java.util.Locale.ROOT, "[sound] %s (volume %.1f, pitch %.1f)", sound, volume, pitch));
        }
    }

    /** addParticle: only a client level draws particles; on the server this does nothing */
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z,
                        double xSpeed, double ySpeed, double zSpeed) {
    }

    /** explode: hurts entities within twice the radius (the source too), breaks blocks unless the interaction is
     *  NONE, and tells players within 64 blocks */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(source, x, y, z, radius);
        if (f_46443_) return explosion;
        double reach = radius * 2.0;
        for (Entity e : List.copyOf(entities)) {
            double dx = e.m_20185_() - x, dy = e.m_20186_() - y, dz = e.m_20189_() - z;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            // With no exposure check, walls give no cover. Radius 4, entity 2 blocks away: reach
            // 8, dist 0.25, impact 0.75, (0.5625 + 0.75) / 2 * 7 * 8 + 1 = 37.75, so 37 damage.
            e.m_6469_(damageSources.m_269093_(explosion), (float) (int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
        int broken = 0;
        boolean breaks = interaction != ExplosionInteraction.NONE
                && (interaction != ExplosionInteraction.MOB || gameRules.m_46207_(GameRules.f_46132_));
        if (breaks) {
            for (net.minecraft.core.BlockPos p : List.copyOf(blocks.keySet())) {
                double bx = p.m_123341_() + 0.5 - x, by = p.m_123342_() + 0.5 - y, bz = p.m_123343_() + 0.5 - z;
                float hardness = blocks.get(p).m_60734_().destroySpeed();
                // Only blocks that resist less than obsidian give way.
                if (bx * bx + by * by + bz * bz <= radius * radius && hardness >= 0 && hardness < 50 && m_46961_(p, true)) broken++;
            }
        }
        for (Player p : m_6907_()) {
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            if (dx * dx + dy * dy + dz * dz < 4096.0)
                p.show(String.format(java.util.Locale.ROOT, "[explosion] power %.1f, %d blocks broken", radius, broken));
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    /** Advances the clocks and ticks every entity once. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : List.copyOf(entities)) e.m_8119_();
    }
}
