/*
 * Drives the mod's client key bindings through the host's key lines, then checks the server
 * capability, the chat output and MorphTransition. Boot unlocks four mobs in the order zombie,
 * creeper, pig, sheep, then two sheep variants and two player morphs, Alex then Bea. The cycling
 * tests depend on that order. After each test the morph is cleared and 20 ticks pass, so no
 * transition carries over.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;

/** The mod's keys (MorphEventHandler on the client tick) and the morph transitions. */
class ClientKeysTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
        // Transforming into each sheep variant records it; the cycling test expects both v=2 and
        // v=5 to exist.
        run("/morph menu add zombie", "/morph menu add creeper", "/morph menu add pig", "/morph menu add sheep",
                "/morph transform sheep v=2", "/morph transform sheep v=5", "join Alex", "join Bea",
                "/morph menu add player Alex", "/morph menu add player Bea", "/morph clear", "tick 20");
    }

    @AfterEach
    void reset() {
        // Twenty ticks let any running transition finish before the next test.
        run("/morph clear", "tick 20");
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    static IMorphCapability clientCap() {
        return Minecraft.m_91087_().f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    static IMorphCapability serverCap() {
        return host.player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    @Test
    void nextAndPreviousCycleMobsPlayersWithShiftAndVariantsWithCtrl() {
        // Unmorphed, previous lands on the last unlocked mob (sheep), next on the first.
        assertTrue(run("key prev").contains("Morphed into Sheep"));
        assertEquals(EntityType.f_20520_, serverCap().getCurrentMorph());
        run("/morph clear", "key next");
        assertEquals(EntityType.f_20501_, serverCap().getCurrentMorph());
        // Shift cycles player morphs; prev from no morph wraps to Bea, the last one added.
        assertTrue(run("/morph clear", "key prev shift").contains("Morphed into Bea"), "the last player morph");
        assertTrue(run("/morph clear", "key next shift").contains("Morphed into Alex"));
        assertTrue(run("key next").contains("Morphed into Bea"), "in a player morph, next stays with players");
        run("/morph transform sheep v=2");
        // Ctrl moves between the sheep variants, here from v=2 to v=5.
        assertTrue(run("key next ctrl").contains("Variant: Sheep (v=5)"));
        assertEquals(5, serverCap().getCurrentVariant().getNbtData().m_128451_("Variant"));
        // A pig has only one form, so ctrl cycling reports that it has no variants.
        assertTrue(run("/morph transform pig", "key prev ctrl").contains("This morph has no variants"));
    }

    @Test
    void demorphKeyClearsAndStartsATransitionOutOfTheMob() {
        run("/morph transform creeper", "tick 20");
        String out = run("key demorph");
        assertTrue(out.contains("Morph cleared") && out.contains("[sound]"), out);
        assertNull(serverCap().getCurrentMorph());
        UUID id = host.player.m_20148_();
        // The cleared creeper is kept as the previous morph so the transition can animate out of
        // it.
        assertEquals(EntityType.f_20558_, MorphTransition.getPrevMorph(id));
        // With no morph active, the key sends nothing and prints nothing.
        assertTrue(run("key demorph").isBlank(), "nothing to clear");
    }

    @Test
    void favoriteTapTogglesOnTheServerAndHoldingOpensTheWheel() {
        run("/morph transform pig");
        assertTrue(run("key favorite").contains("Added to favorites"));
        assertTrue(serverCap().isFavorite(EntityType.f_20510_));
        assertTrue(run("key favorite").contains("Removed from favorites"));
        assertFalse(serverCap().isFavorite(EntityType.f_20510_));
        // Holding the key down for 9 ticks is not yet a hold; the following tick opens the radial
        // menu.
        run("key favorite down 9");
        assertNull(Minecraft.m_91087_().f_91080_, "not yet a hold");
        run("tick");
        assertInstanceOf(FavoriteRadialMenu.class, Minecraft.m_91087_().f_91080_);
        run("release favorite");
        assertNull(Minecraft.m_91087_().f_91080_);
        // Releasing after a hold closes the wheel without toggling the favorite.
        assertFalse(serverCap().isFavorite(EntityType.f_20510_), "a hold is not a tap");
    }

    @Test
    void hintsKeyFlipsTheSetting() {
        boolean before = Config.SHOW_KEYBIND_HINTS.get();
        assertTrue(run("key hints").contains(before ? "Key hints hidden" : "Key hints shown"));
        assertEquals(!before, Config.SHOW_KEYBIND_HINTS.get());
        // Pressing again restores the setting for other tests.
        run("key hints");
    }

    @Test
    void anAbilityPressWithNoMorphIsNotKeptForALaterMorph() {
        run("key ability");
        // The press made without a morph must have been dropped, so no howl appears three ticks
        // into the wolf morph.
        assertFalse(run("/morph transform wolf", "tick 3").contains("Awooo!"));
        assertTrue(run("key ability").contains("Awooo!"));
    }

    @Test
    void transitionsRunOverTwentyTicksForOwnAndOtherPlayersChanges() {
        UUID self = host.player.m_20148_();
        run("key next");
        assertTrue(MorphTransition.isActive(self));
        // Next from no morph goes to zombie, so the transition's previous form is the player's
        // own, Dev.
        assertEquals("Dev", MorphTransition.getPrevPlayer(self).getPlayerName());
        run("tick 10");
        // Ten of twenty ticks gives about half progress.
        assertEquals(0.5f, MorphTransition.getProgress(self), 0.06f);
        run("tick 10");
        assertFalse(MorphTransition.isActive(self));
        assertNull(MorphTransition.getPrevMorph(self));

        UUID alex = host.server.m_6846_().m_11255_("Alex").m_20148_();
        run("as Alex /morph transform zombie", "tick");
        assertTrue(MorphTransition.isActive(alex), "this client sees Alex change");
        run("as Alex /morph transform creeper", "tick");
        // A second change during the transition records zombie as the form being left.
        assertEquals(EntityType.f_20501_, MorphTransition.getPrevMorph(alex));
        run("tick 20", "as Alex /morph clear");
        // After 20 ticks the creeper transition has ended, and the clear shows no transition since
        // no tick follows it.
        assertFalse(MorphTransition.isActive(alex));
    }
}
