/*
 * Checks that a morph replaces the player's health, attack damage, speed, hitbox and eye height
 * with the mob's values, and that clearing restores the player defaults. It then checks the flight
 * that a flying morph grants, and that per-player stores are dropped on logout. All tests share
 * one TestHost built once in boot, so each test must leave the morph cleared or in a known state
 * for the next.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/** Attributes, hitbox and eye height follow the morph; flight; respawn; logout. */
class AttributesTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    /**
     * Reads the current value of the given attribute on the server-side player.
     */
    static double attr(net.minecraft.world.entity.ai.attributes.Attribute a) {
        return host.player.m_21133_(a);
    }

    @Test
    void attributesAndSizeFollowTheMorphAndReturn() {
        run("/morph transform iron_golem", "tick");
        Player p = host.player;
        // Iron golem values: 100 max and current health, 15 attack damage, and a box 1.4 wide and
        // 2.7 tall.
        assertEquals(100f, p.m_21233_());
        assertEquals(100f, p.m_21223_());
        assertEquals(15.0, attr(Attributes.f_22281_));
        assertEquals(1.0, attr(Attributes.f_22278_));
        assertEquals(0.25, attr(Attributes.f_22279_), 1e-9); // 0.1 × (1 + 1.5)
        assertEquals(1.4f, p.m_20205_(), 1e-6);
        assertEquals(2.7f, p.m_20206_(), 1e-6);
        // 2.7 × 0.85 = 2.295, the golem's height scaled down to its eye.
        assertEquals(2.295f, p.m_20192_(), 1e-4);
        // The client's copy of the player (same UUID, single player) takes them as well.
        assertEquals(100f, net.minecraft.client.Minecraft.m_91087_().f_91074_.m_21233_());

        // A baby: half the chicken's box, the chicken's health.
        run("/morph transform chicken baby", "tick");
        assertEquals(4f, p.m_21233_());
        // Half the adult chicken's box, so 0.2 wide and 0.35 tall, while health stays at the
        // chicken's 4.
        assertEquals(0.2f, p.m_20205_(), 1e-6);
        assertEquals(0.35f, p.m_20206_(), 1e-6);
        assertTrue(p.m_20192_() < 0.35f);

        // The attrs line prints the health status checked at the end.
        String out = run("/morph clear", "tick", "attrs");
        assertEquals(20f, p.m_21233_());
        assertEquals(1.0, attr(Attributes.f_22281_));
        assertEquals(0.1, attr(Attributes.f_22279_), 1e-9);
        assertEquals(0.6f, p.m_20205_(), 1e-6);
        assertEquals(1.8f, p.m_20206_(), 1e-6);
        // Player defaults come back: 20 health, 1.0 damage, 0.1 speed, a 0.6 by 1.8 box and 1.62
        // eye height (1.8 × 0.9).
        assertEquals(1.62f, p.m_20192_(), 1e-6);
        assertTrue(out.contains("[player] Dev health 20.0/20.0"), out);
    }

    @Test
    void theClientCopyTakesTheNewSizeWhenTheStateArrives() {
        // Looks up the client world's entity with the server player's id. No tick runs after
        // either transform, so the size must change as soon as the synced state is applied.
        net.minecraft.world.entity.Entity copy = net.minecraft.client.Minecraft.m_91087_().f_91073_.m_6815_(host.player.m_19879_());
        run("/morph transform bat");
        assertEquals(0.9f, copy.m_20206_(), 1e-6);
        run("/morph clear");
        assertEquals(1.8f, copy.m_20206_(), 1e-6);
    }

    @Test
    void flyingMorphGrantsFlightUntilDemorphAndAfterRespawn() {
        run("/morph transform bat");
        assertTrue(host.player.m_150110_().f_35936_);
        run("die", "respawn", "tick");
        assertTrue(host.player.m_150110_().f_35936_, "respawn keeps the morph and its flight");
        run("relog", "tick");
        assertTrue(host.player.m_150110_().f_35936_, "relog keeps it too");
        // A bat's max health of 6 shows the morph itself survived the relog, not just the flight.
        assertEquals(6f, host.player.m_21233_());
        run("/morph transform zombie");
        // Switching to a non-flying morph takes the granted flight away.
        assertFalse(host.player.m_150110_().f_35936_);
        run("/morph transform bat", "/morph clear");
        assertFalse(host.player.m_150110_().f_35936_);
        // Creative flight is not the morph's to take.
        host.player.m_150110_().f_35937_ = true;
        host.player.m_150110_().f_35936_ = true;
        run("/morph transform bat", "/morph clear");
        assertTrue(host.player.m_150110_().f_35936_);
        // Resets the creative flag so later tests on the shared host start without it.
        host.player.m_150110_().f_35937_ = false;
    }

    @Test
    void logoutClearsThePlayersStores() {
        // Sets a 60-tick cooldown under the key "test"; relogging must drop it even though it has
        // not run out.
        MorphManager.setAbilityCooldown(host.player.m_20148_(), "test", 60);
        run("relog");
        assertFalse(MorphManager.isAbilityOnCooldown(host.player.m_20148_(), "test"));
    }
}
