/*
 * Checks how a morph changes the damage a player takes: fall immunity, halved damage, and
 * lightning charging a creeper morph. It also checks the hurt and death sounds another player
 * hears, and whether a dead player drops items. Bob joins at boot so the output shows sounds as
 * another client hears them. reset removes dropped items, respawns the player if dead, clears the
 * morph and restores 20 health.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** How a morph changes the damage the player takes, the morph's hurt and death sounds, and drops. */
class DamageRulesTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
        // A second player next to Dev hears the sounds Dev makes (Dev's own client would play them itself).
        host.handle("join Bob");
    }

    @AfterEach
    void reset() {
        host.server.m_129783_().getAllEntities().stream()
                .filter(e -> e instanceof net.minecraft.world.entity.item.ItemEntity).forEach(e -> e.m_146870_());
        // A test that killed the player needs this respawn before the clear.
        if (host.player.m_21224_()) run("respawn");
        run("/morph clear", "tick 20");
        host.player.m_21153_(20f);
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    @Test
    void catsAndTheOtherListedMobsTakeNoFallDamage() {
        for (String mob : new String[]{"cat", "chicken", "iron_golem", "shulker"}) {
            // Each listed mob takes nothing from a 4-point fall.
            assertEquals(0f, loss("/morph transform " + mob, "damage 4 fall"), mob);
        }
        assertEquals(4f, loss("/morph transform pig", "damage 4 fall"), "a pig has no fall immunity");
    }

    @Test
    void turtleAndWardenTakeHalf() {
        // Turtle turns 4 into 2, and the warden below turns 8 into 4.
        assertEquals(2f, loss("/morph transform turtle", "damage 4"));
        assertTrue(host.output().contains("Your shell takes the blow"));
        assertEquals(4f, loss("/morph transform warden", "damage 8"));
    }

    @Test
    void theMorphsHurtAndDeathSoundsAreHeardAndAMorphedPlayerDropsNothing() {
        String out = run("/morph transform zombie", "tick", "damage 2");
        assertTrue(out.contains("[Bob] [sound] minecraft:entity.zombie.hurt"), out);
        run("give minecraft:bow", "tick 20");
        // 100 damage kills the player, and the bow given earlier must not drop, so items reports
        // none.
        out = run("damage 100", "items");
        assertTrue(out.contains("[Bob] [sound] minecraft:entity.zombie.death"), out);
        assertTrue(out.contains("[items] none"), out);
        run("respawn");
    }

    @Test
    void anUnmorphedPlayerDropsItsItemsAndMakesNoMorphSound() {
        run("give minecraft:bow", "tick 20");
        String out = run("damage 2");
        assertTrue(out.contains("[Bob] [sound] minecraft:entity.player.hurt"), out);
        // Splitting on the tag with limit -1 counts its occurrences, so exactly one sound is
        // heard: the player's own hurt.
        assertEquals(1, out.split("\\[sound]", -1).length - 1, out);
        out = run("tick 20", "damage 100", "items");
        // Unmorphed, the bow drops on death.
        assertTrue(out.contains("1 minecraft:bow"), out);
        run("respawn");
    }

    @Test
    void lightningChargesACreeperMorph() {
        run("/morph transform creeper", "tick", "damage 1 lightning");
        assertTrue(handlerCharged());
        run("/morph transform zombie", "tick");
        // Changing morph clears the stored charge.
        assertFalse(handlerCharged(), "another morph drops the charge");
    }

    /** Morphs (the first line), heals to full after 20 ticks, then runs the rest; the health lost. */
    private static float loss(String morph, String... lines) {
        run(morph, "tick 20");
        host.player.m_21153_(host.player.m_21233_());
        run(lines);
        // Max health minus current health, both read after the lines ran.
        return host.player.m_21233_() - host.player.m_21223_();
    }

    private static boolean handlerCharged() {
        // Reads the creeper handler's per-player charge flag by UUID.
        return morph.handler.MorphCreeperHandler.isCharged(host.player.m_20148_());
    }
}
