/*
 * Checks per-tick morph effects: a fish drowning out of water, a zombie burning in daylight, and a
 * blaze and an enderman hurt by water. It also covers a warden's effects on itself and on nearby
 * mobs, and an allay's sight. Tests place blocks at (0, 0, 0) and (0, 5, 0) and change the time.
 * reset sets both back to air, sets the time to 1000 and restores 20 health, so each test starts
 * on dry land under open sky.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/** What a morph does to the player every tick (MorphCommonEventHandler.onPlayerTick). */
class EffectsTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
    }

    @AfterEach
    void reset() {
        run("/morph clear", "setblock 0 0 0 air", "setblock 0 5 0 air", "time 1000", "tick 20");
        host.player.m_21153_(20f);
        host.player.m_20095_();
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    static float health() {
        return host.player.m_21223_();
    }

    @Test
    void aFishOnLandBubblesThenDrownsButNotInWater() {
        String out = run("/morph transform cod", "tick 299");
        // 299 ticks use up nearly all of the 300 ticks of air, which brings on the bubbles.
        assertTrue(out.contains("[particles] minecraft:bubble x3"), out);
        float full = health();
        run("tick");
        assertEquals(full - 2f, health(), "2 drowning damage once the 300 ticks of air are used up");
        // Water at (0, 0, 0) covers the player; 400 dry ticks would otherwise drown it again.
        run("setblock 0 0 0 water", "tick 400");
        assertEquals(full - 2f, health(), "no harm in water");
    }

    @Test
    void aZombieBurnsInDaylightUnderOpenSkyButNotAtNightOrUnderARoof() {
        run("/morph transform zombie", "time 1000", "tick 20");
        assertTrue(host.player.m_6060_(), "burning in the sun");
        assertTrue(health() < 20f);
        // Time 14000 is night.
        run("time 14000", "tick");
        assertFalse(host.player.m_6060_(), "the night puts the fire out");
        host.player.m_21153_(20f);
        // Stone at y 5 roofs the player, so 40 ticks of daylight must cost nothing.
        run("time 1000", "setblock 0 5 0 stone", "tick 40");
        assertEquals(20f, health(), "a roof keeps the sun off");
    }

    @Test
    void aBlazeTakesNoFireDamageButIsHurtByWater() {
        run("/morph transform blaze", "tick");
        // The fire damage is reported as absorbed.
        assertTrue(run("damage 5 fire").contains("took no damage"));
        host.player.m_21153_(host.player.m_21233_());
        run("setblock 0 0 0 water", "tick 20");
        // 20 ticks in water cost exactly 1.
        assertEquals(host.player.m_21233_() - 1f, health());
    }

    @Test
    void anEndermanTakesTripleDamageFromWater() {
        run("/morph transform enderman", "tick");
        host.player.m_21153_(host.player.m_21233_());
        run("setblock 0 0 0 water", "tick 20");
        assertEquals(host.player.m_21233_() - 3f, health(), "1 water damage, tripled");
    }

    @Test
    void aWardenDarkensItselfAndBlindsWhatIsNear() {
        // The zombie must be within the warden's reach, as the blindness check relies on.
        LivingEntity zombie = (LivingEntity) host.server.m_129783_().m_6815_(
                Integer.parseInt(run("spawn zombie").replaceAll("(?s).*#(\\d+).*", "$1")));
        run("/morph transform warden", "tick 20");
        assertTrue(host.player.m_21023_(MobEffects.f_216964_));
        assertTrue(zombie.m_21023_(MobEffects.f_19610_));
        // Removes the zombie so it does not remain in the shared level.
        zombie.m_146870_();
    }

    @Test
    void anAllaySeesInTheDark() {
        run("/morph transform allay", "tick");
        assertTrue(host.player.m_21023_(MobEffects.f_19611_));
    }
}
