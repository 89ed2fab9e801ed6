/*
 * Checks when mobs target a morphed player. Same-kind morphs are ignored, and a hostile morph is
 * spared by hostile mobs only while HOSTILE_MODE is on. A hit provokes a mob only outside the
 * morph's group, and an iron golem morph is spared in either mode. All tests share one host booted
 * once, so reset turns the mode back on and clears the morph after each test.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Mob;

/** Which mobs target a morphed player (MorphHostileHandler). */
class HostileTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
    }

    @AfterEach
    void reset() {
        Config.HOSTILE_MODE.set(true);
        run("/morph clear", "tick");
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    /** Spawns a mob next to the player and returns it. */
    static Mob spawn(String id) {
        String out = run("spawn " + id);
        // The spawn reply carries the new entity's number after a '#'. The regex keeps only those
        // digits: a reply ending in '#42' gives 42, which is then looked up through the server and
        // cast to Mob.
        int n = Integer.parseInt(out.replaceAll("(?s).*#(\\d+).*", "$1"));
        return (Mob) host.server.m_129783_().m_6815_(n);
    }

    @Test
    void zombieIgnoresAZombieMorphButTargetsTheUnmorphedPlayer() {
        run("/morph transform zombie");
        Mob zombie = spawn("zombie");
        run("tick 2");
        assertNull(zombie.m_5448_());
        // One tick after clearing is enough for the same zombie to pick the now plain player.
        run("/morph clear", "tick");
        assertSame(host.player, zombie.m_5448_());
    }

    @Test
    void hostileModeDecidesWhetherHostileMobsLeaveAHostileMorphAlone() {
        run("/morph transform creeper");
        Mob skeleton = spawn("skeleton");
        run("tick");
        assertNull(skeleton.m_5448_());
        // A hit does not turn a compatible mob either.
        assertTrue(run("hit " + skeleton.m_19879_()).contains("target none"));
        // Switching the mode off mid-test and ticking once shows that targeting is checked again
        // on later ticks, not fixed when the mob spawns.
        Config.HOSTILE_MODE.set(false);
        run("tick");
        assertSame(host.player, skeleton.m_5448_());
    }

    @Test
    void hitMobTurnsOnThePlayerUnlessInTheSameGroup() {
        run("/morph transform cow");
        Mob pig = spawn("pig");
        assertTrue(run("hit " + pig.m_19879_()).contains("target none"));
        Mob wolf = spawn("wolf");
        assertTrue(run("hit " + wolf.m_19879_()).contains("target Dev"));
        // An iron golem morph is left alone by hostile mobs whatever the mode.
        Config.HOSTILE_MODE.set(false);
        run("/morph transform iron_golem");
        Mob zombie = spawn("zombie");
        run("tick");
        assertNull(zombie.m_5448_());
    }
}
