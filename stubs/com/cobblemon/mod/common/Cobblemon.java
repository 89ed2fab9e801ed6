// Stand-in for Cobblemon's mod initialisation and the game actions that fire its events (capture, battle, evolution, fossil, trade).
package com.cobblemon.mod.common;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.FossilRevivedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.TradeCompletedEvent;
import com.cobblemon.mod.common.api.events.pokemon.evolution.EvolutionCompleteEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.client.render.models.blockbench.PoseableEntityModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.PokemonModelRepository;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.trade.TradeParticipant;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModList;

public class Cobblemon {
    private static boolean loaded;

    /** Registers the cobblemon:pokemon entity type, the moves, six species and their models, and puts Cobblemon in the
     *  mod list; the example host or a test calls it when it says Cobblemon is loaded. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        // Cobblemon itself loads hundreds of species, with their moves and models, from its data;
        // this stub registers only these six species and eighteen moves, so pokemon returns null
        // for any other species name.
        EntityType.register("cobblemon:pokemon", PokemonEntity::new, 1.0f, 1.0f);
        ElementalType normal = new ElementalType("normal"), fire = new ElementalType("fire"), water = new ElementalType("water"),
                flying = new ElementalType("flying"), dragon = new ElementalType("dragon"), dark = new ElementalType("dark"),
                ground = new ElementalType("ground"), rock = new ElementalType("rock"), fighting = new ElementalType("fighting");
        for (Move m : List.of(new Move("tackle", normal, 40), new Move("scratch", normal, 40), new Move("growl", normal, 0),
                new Move("tailwhip", normal, 0), new Move("quickattack", normal, 40), new Move("sandattack", ground, 0),
                new Move("ember", fire, 40), new Move("dragonbreath", dragon, 60), new Move("firefang", fire, 65),
                new Move("flamethrower", fire, 90), new Move("watergun", water, 40), new Move("bite", dark, 60),
                new Move("waterpulse", water, 60), new Move("aquatail", water, 90), new Move("gust", flying, 40),
                new Move("wingattack", flying, 60), new Move("rockthrow", rock, 50), new Move("karatechop", fighting, 50)))
            Moves.register(m);
        species("charmander", 4, fire, null, new int[]{39, 52, 43, 60, 50, 65}, List.of("blaze", "solarpower"), 0.6f, 0.9f, 0.7f)
                .learns(1, "scratch").learns(1, "growl").learns(4, "ember").learns(12, "dragonbreath")
                .learns(17, "firefang").learns(24, "flamethrower");
        species("squirtle", 7, water, null, new int[]{44, 48, 65, 50, 64, 43}, List.of("torrent", "raindish"), 0.6f, 0.8f, 0.7f)
                .learns(1, "tackle").learns(1, "tailwhip").learns(3, "watergun").learns(12, "bite")
                .learns(15, "waterpulse").learns(24, "aquatail");
        species("pidgey", 16, normal, flying, new int[]{40, 45, 40, 35, 35, 56}, List.of("keeneye", "tangledfeet", "bigpecks"), 0.5f, 0.6f, 0.6f)
                .learns(1, "tackle").learns(5, "sandattack").learns(9, "gust").learns(13, "quickattack").learns(21, "wingattack");
        species("charmeleon", 5, fire, null, new int[]{58, 64, 58, 80, 65, 80}, List.of("blaze", "solarpower"), 0.7f, 1.3f, 0.9f)
                .learns(1, "scratch").learns(1, "ember").learns(12, "dragonbreath").learns(19, "firefang").learns(30, "flamethrower");
        species("omanyte", 138, rock, water, new int[]{35, 40, 100, 90, 55, 35}, List.of("swiftswim", "shellarmor"), 0.6f, 0.6f, 0.6f)
                .learns(1, "bite").learns(1, "watergun").learns(10, "rockthrow");
        species("machoke", 67, fighting, null, new int[]{80, 100, 70, 50, 60, 45}, List.of("guts", "noguard"), 0.8f, 1.5f, 1.0f)
                .learns(1, "tackle").learns(1, "karatechop").learns(16, "rockthrow");
        model("charmander", List.of(PoseType.STAND, PoseType.WALK, PoseType.SLEEP),
                Map.of("cry", 1.5f, "physical", 1.0f, "special", 1.2f, "status", 1.0f, "faint", 2.0f, "recoil", 0.5f, "sleep", 3.0f));
        model("squirtle", List.of(PoseType.STAND, PoseType.WALK, PoseType.SWIM, PoseType.SLEEP),
                Map.of("cry", 1.5f, "physical", 1.0f, "special", 1.2f, "faint", 2.0f, "recoil", 0.5f, "sleep", 3.0f));
        model("pidgey", List.of(PoseType.STAND, PoseType.WALK, PoseType.FLY, PoseType.HOVER, PoseType.SLEEP),
                Map.of("cry", 1.0f, "physical", 0.8f, "status", 1.0f, "faint", 2.0f, "recoil", 0.5f, "sleep", 3.0f));
        for (String other : List.of("charmeleon", "omanyte", "machoke"))
            model(other, List.of(PoseType.STAND, PoseType.WALK, PoseType.SLEEP), Map.of("cry", 1.5f, "physical", 1.0f, "faint", 2.0f));
        ModList.get().add("cobblemon", "Cobblemon");
    }

    private static Species species(String name, int dex, ElementalType primary, ElementalType secondary, int[] stats,
                                   List<String> abilities, float width, float height, float baseScale) {
        Stats[] order = {Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
        Map<Stats, Integer> base = new java.util.EnumMap<>(Stats.class);
        for (int i = 0; i < order.length; i++) base.put(order[i], stats[i]);
        Species s = new Species(new ResourceLocation("cobblemon", name), dex, primary, secondary, base,
                abilities.stream().map(a -> new PotentialAbility(new AbilityTemplate(a))).toList(),
                EntityDimensions.m_20395_(width, height), baseScale);
        PokemonSpecies.INSTANCE.register(s);
        return s;
    }

    private static void model(String name, List<PoseType> poses, Map<String, Float> animations) {
        Map<String, PoseType> byName = new java.util.LinkedHashMap<>();
        for (PoseType p : poses) byName.put(p.name(), p);
        PokemonModelRepository.INSTANCE.register(new ResourceLocation("cobblemon", name), new PoseableEntityModel(byName, animations));
    }

    /** A wild Pokémon of that species and level, or null when the species is unknown (or Cobblemon not loaded). */
    public static Pokemon pokemon(String species, int level) {
        ResourceLocation id = ResourceLocation.m_135820_("cobblemon:" + species);
        Species s = id == null ? null : PokemonSpecies.INSTANCE.getByIdentifier(id);
        if (s == null) return null;
        Pokemon p = new Pokemon();
        p.setLevel(level);
        p.setSpecies(s);
        return p;
    }

    /** The player throws a ball and catches the Pokémon. */
    public static void capture(ServerPlayer player, Pokemon caught) {
        caught.setOwnerUUID(player.m_20148_());
        // Only the owner is set before the event is posted; the Pokémon is not placed in the
        // player's party as a real capture would do.
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(caught, player));
    }

    /** The player beats a wild Pokémon in battle. */
    public static void winWildBattle(ServerPlayer player, Pokemon wild) {
        BattleActor playerSide = new BattleActor(player.m_20148_(), ActorType.PLAYER, List.of());
        BattleActor wildSide = new BattleActor(UUID.randomUUID(), ActorType.WILD, List.of(new BattlePokemon(wild)));
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(new PokemonBattle(List.of(playerSide, wildSide)), List.of(wildSide)));
    }

    /** One of the player's Pokémon has evolved into {@code evolved}. */
    public static void evolve(ServerPlayer player, Pokemon evolved) {
        evolved.setOwnerUUID(player.m_20148_());
        CobblemonEvents.EVOLUTION_COMPLETE.post(new EvolutionCompleteEvent(evolved));
    }

    /** A fossil machine revives the Pokémon for the player. */
    public static void reviveFossil(ServerPlayer player, Pokemon revived) {
        revived.setOwnerUUID(player.m_20148_());
        CobblemonEvents.FOSSIL_REVIVED.post(new FossilRevivedEvent(revived, player));
    }

    /** The player trades with another trainer (not online here): the player receives {@code received} and gives away
     *  one of the same species and level. */
    public static void trade(ServerPlayer player, Pokemon received) {
        UUID partner = UUID.randomUUID();
        Pokemon given = pokemon(received.getSpecies().getResourceIdentifier().m_135815_(), received.getLevel());
        received.setOwnerUUID(player.m_20148_());
        given.setOwnerUUID(partner);
        CobblemonEvents.TRADE_COMPLETED.post(new TradeCompletedEvent(new TradeParticipant(player.m_20148_()), received,
                new TradeParticipant(partner), given));
    }
}
