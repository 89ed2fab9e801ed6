/*
 * Covers Pokémon morphs with the host booted alongside the cobblemon mod. It checks species
 * unlocked through capture, battle, evolution, fossil and trade events, menu display and search,
 * stats and hitbox, flight and water breathing, the ability key's moves, and model rendering. Boot
 * adds Charmander to the menu. Tests open the menu through the menu helper and pick a species by
 * clicking its name. reset restores a clean player and level after each test. Only the unlock test
 * carries @Order(1); the others take JUnit's default order, which sorts after it.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Pokémon morphs through the Cobblemon stand-in, loaded before the mod sets up (so CobblemonSupport.init hooks its events). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CobblemonTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost("mods cobblemon");
        // Mobs are spawned at (0, 0, 3): straight ahead of the player, who looks along +z.
        run("/morph menu add cobblemon:charmander", "look 0");
    }

    @AfterEach
    void reset() {
        // Closes whatever screen a test left open.
        Minecraft.m_91087_().m_91152_(null);
        MorphManager.clearPlayer(host.player.m_20148_());
        // Removes every entity except the player, such as mobs spawned as targets.
        host.server.m_129783_().getAllEntities().stream().filter(e -> e != host.player).forEach(Entity::m_146870_);
        host.player.m_21153_(host.player.m_21233_());
        run("/morph clear", "tick 20");
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    /** Opens the morph menu (past the one-time transform style screen). */
    static String menu(String... then) {
        run("key morph");
        // The style screen appears only the first time, so it is dismissed only if present.
        if (Minecraft.m_91087_().f_91080_ instanceof TransformStyleScreen) run("clickw Done");
        return run(then);
    }

    static LivingEntity spawnAhead(String id) {
        String out = run("spawn " + id + " 0 0 3");
        // Finds the spawned mob by the number after '#' in the spawn output.
        return (LivingEntity) host.server.m_129783_().m_6815_(Integer.parseInt(out.replaceAll("(?s).*#(\\d+).*", "$1")));
    }

    @Test
    void menuAddShowsTheSpeciesCellAndFindsItByDexNumber() {
        // An unknown species is rejected even with Cobblemon loaded.
        assertTrue(run("/morph menu add cobblemon:nosuch").contains("Invalid mob id"));
        run("cobblemon capture squirtle");
        String screen = menu("screen 26 90");
        assertTrue(screen.contains("#004 Charmander | Lv. 1  Fire"), screen);
        // Searching by dex number 7 finds Squirtle and not Charmander.
        String search = run("clickw Search...", "type 7", "screen");
        assertTrue(search.contains("text \"Squirtle\"") && !search.contains("text \"Charmander\""), search);
        // Closes the search screen.
        run("type <esc>");
    }

    @Test
    void transformIntoASpeciesTakesItsStatsAndHitbox() {
        assertTrue(menu("clickw Charmander", "tick 2").contains("Morphed into Charmander"));
        // HP 39, Attack 52, Defence 43, Sp.Def 50; hitbox 0.6 x 0.9 at base scale 0.7.
        assertEquals(19.75, host.player.m_21051_(Attributes.f_22276_).m_22115_(), 1e-6);
        assertEquals(2.3, host.player.m_21051_(Attributes.f_22281_).m_22115_(), 1e-6);
        assertEquals(1.72, host.player.m_21051_(Attributes.f_22284_).m_22115_(), 1e-6);
        // 0.6 × 0.7 = 0.42 wide and 0.9 × 0.7 = 0.63 tall.
        assertEquals(0.42, host.player.m_20205_(), 1e-4);
        assertEquals(0.63, host.player.m_20206_(), 1e-4);
    }

    @Test
    void flyingAndWaterSpeciesGiveFlightAndWaterBreathingUntilTheMorphEnds() {
        run("cobblemon capture pidgey", "cobblemon capture squirtle");
        menu("clickw Pidgey", "tick 2");
        assertTrue(host.player.m_150110_().f_35936_);
        menu("clickw Squirtle", "tick 2");
        // Switching away from the flying Pidgey drops the flight.
        assertFalse(host.player.m_150110_().f_35936_);
        assertTrue(host.player.m_21023_(net.minecraft.world.effect.MobEffects.f_19608_));
        run("/morph clear", "tick 2");
        assertFalse(host.player.m_21023_(net.minecraft.world.effect.MobEffects.f_19608_));
    }

    @Test
    void abilityKeyFiresTheStrongestMoveWithTypeEffectiveness() {
        run("cobblemon evolve charmeleon");
        menu("clickw Charmeleon", "tick 2");
        LivingEntity spider = spawnAhead("spider");
        assertTrue(run("key ability").contains("Charmeleon used firefang!"));
        // Fire Fang (65) at level 20 (x0.6), Sp.Atk 80 (x1.0), fire against a bug (x2): 7.2 * 0.6 * 2.
        assertEquals(spider.m_21233_() - 8.64f, spider.m_21223_(), 0.01);
    }

    @Test
    void heavyTypeMovesKnockTheTargetBackAndFireTypesIgniteWhoTheyHit() {
        run("cobblemon trade machoke");
        menu("clickw Machoke", "tick 2");
        LivingEntity cow = spawnAhead("cow");
        assertTrue(run("key ability").contains("Machoke used karatechop!"));
        // The cow stands along +z, so knockback away from the player gives it positive z motion.
        assertTrue(cow.m_20184_().f_82481_ > 0, "knocked away along +z: " + cow.m_20184_());
        run("/morph clear", "tick 2");
        menu("clickw Charmander", "tick 2");
        // The attacker's morph hit effects are applied where the victim is a player (MorphCommonEventHandler.onLivingHurt).
        run("join Alex");
        LivingEntity alex = host.server.m_6846_().m_11255_("Alex");
        // The hit goes to another player, where the victim-side handler applies the fire effect.
        run("hit " + alex.m_19879_());
        assertTrue(alex.m_6060_(), "a fire-type hit sets the target on fire");
        run("leave Alex");
    }

    @Test
    @Order(1)
    void capturesBattlesEvolutionsFossilsAndTradesUnlockTheSpecies() {
        String out = run("cobblemon battle pidgey", "cobblemon evolve charmeleon", "cobblemon fossil omanyte",
                "cobblemon trade machoke", "cobblemon capture squirtle", "cobblemon capture charmander");
        // Each of the five events announces its species.
        for (String name : new String[]{"Pidgey", "Charmeleon", "Omanyte", "Machoke", "Squirtle"})
            assertTrue(out.contains("Morph unlocked: " + name), out);
        // Charmander was added to the menu already: no second announcement.
        assertFalse(out.contains("Morph unlocked: Charmander"), out);
    }

    @Test
    void drawnAndAnimatedThroughItsModel() {
        run("cobblemon battle pidgey");
        menu("clickw Pidgey", "tick 2");
        spawnAhead("spider");
        // Waits 20 ticks before the attack, then renders and opens the menu so that both draws can
        // be checked for the Pokémon entity.
        String out = run("tick 20", "key ability", "tick", "render", "key morph", "screen");
        assertTrue(out.contains("[render] Dev: cobblemon:pokemon") && out.contains("[screen] entity cobblemon:pokemon"), out);
        // The attack played the model's "physical" animation on the morph's Pokémon (Pidgey's model has no "special").
        var fake = (com.cobblemon.mod.common.entity.pokemon.PokemonEntity) RenderHandler.getFakeEntity(host.player.m_20148_());
        assertTrue(fake.getDelegate().toString().contains("physical"), fake.getDelegate().toString());
    }
}
