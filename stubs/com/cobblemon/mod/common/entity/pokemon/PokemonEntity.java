// Stand-in for Cobblemon's PokemonEntity (entity type cobblemon:pokemon): its Pokémon, synced PoseType and client state.
package com.cobblemon.mod.common.entity.pokemon;

import java.util.Set;

import com.cobblemon.mod.common.client.render.models.blockbench.PoseableEntityState;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.PokemonModelRepository;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PokemonEntity extends LivingEntity {
    private static final EntityDataAccessor<PoseType> POSE_TYPE = SynchedEntityData.m_135353_(PokemonEntity.class, new EntityDataSerializer<>() {});
    private Pokemon pokemon = new Pokemon();
    private final PoseableEntityState delegate = new PoseableEntityState();

    public PokemonEntity(EntityType<? extends PokemonEntity> type, Level level) {
        super(type, level);
        m_20088_().m_135372_(POSE_TYPE, PoseType.STAND);
    }

    public static EntityDataAccessor<PoseType> getPOSE_TYPE() {
        return POSE_TYPE;
    }

    /** The client-side animation state. */
    public PoseableEntityState getDelegate() {
        return delegate;
    }

    public CompoundTag saveWithoutId(CompoundTag nbt) {
        return m_20240_(nbt);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Pokemon", pokemon.saveToNBT(new CompoundTag()));
        tag.m_128359_("PoseType", m_20088_().m_135370_(POSE_TYPE).name());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Pokemon")) {
            pokemon = new Pokemon().loadFromNBT(tag.m_128469_("Pokemon"));
            // On the client the species' model is what the entity is drawn and animated with.
            if (m_9236_() != null && m_9236_().f_46443_)
                delegate.setCurrentModel(PokemonModelRepository.INSTANCE.getPoser(pokemon.getSpecies().getResourceIdentifier(), Set.of()));
        }
        if (tag.m_128441_("PoseType")) {
            try {
                m_20088_().m_135381_(POSE_TYPE, PoseType.valueOf(tag.m_128461_("PoseType")));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
