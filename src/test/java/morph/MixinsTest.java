/*
 * Checks what the mixins change for a morphed player, as seen by the player and by Bob standing
 * beside him. This covers whether he can be pushed, which step, hurt and death sounds Bob hears,
 * his standing eye height, whether he stands on fluid, whether mobs may attack him, and how fast a
 * strider morph moves next to lava. One host serves all tests. Reset respawns a dead player, sets
 * the blocks the tests place along z 0 to 4 back to air, clears the morph, relogs and runs 20
 * ticks.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Pose;

/** EntityMixin and LivingEntityMixin, woven into the stand-in's Entity and LivingEntity as they load. */
class MixinsTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
        // Bob, next to Dev, hears the sounds Dev makes.
        host.handle("join Bob");
    }

    @AfterEach
    void reset() {
        if (host.player.m_21224_()) host.run("respawn");
        // Both the floor row at y -1 and the row at y 0 are reset, covering the stone and lava
        // placed by the tests.
        for (int z = 0; z < 5; z++) host.run("setblock 0 -1 " + z + " minecraft:air", "setblock 0 0 " + z + " minecraft:air");
        host.run("/morph clear", "relog", "tick 20");
    }

    @Test
    void aMorphedPlayerIsPushedStepsSoundsStandsAndIsAttackedAsHisMorph() {
        assertTrue(host.run("/morph transform shulker", "player").contains("pushable false"));
        assertTrue(host.run("/morph transform zombie", "player").contains("pushable true"));
        // A stone floor under the five blocks the walk crosses gives the steps a known block
        // sound.
        for (int z = 0; z < 5; z++) host.run("setblock 0 -1 " + z + " minecraft:stone");
        String out = host.run("relog", "/morph transform spider", "player", "walk 20");
        // The spider's standing eye height is 0.65, not the player's 1.62.
        assertTrue(out.contains("standing eye 0.65"), out);
        // Two steps within the same 400 ms: only the first is heard, at the block's volume and pitch scaled.
        assertTrue(out.contains("[Bob] [sound] minecraft:entity.spider.step (volume 0.5, pitch 0.8)\n"), out);
        out = host.run("/morph clear", "relog", "walk 20");
        // Unmorphed, the stone steps are heard twice at the block's own volume and pitch. The
        // single spider step above therefore comes from the morph's 400 ms limit.
        assertTrue(out.contains("[Bob] [sound] minecraft:block.stone.step (volume 0.2, pitch 1.0) (x2)"), out);

        // With lava below, the plain player does not stand on it and a strider morph does.
        host.run("setblock 0 -1 0 minecraft:lava", "relog");
        assertTrue(host.run("player").contains("stands on the fluid below false"));
        assertTrue(host.run("/morph transform strider", "player").contains("stands on the fluid below true"));

        // As a zombie, Dev takes 2 damage, then a killing 100 after 20 ticks. Every sound Bob
        // hears is the zombie's, never the player's.
        out = host.run("relog", "/morph transform zombie", "spawn zombie", "tick", "player", "damage 2", "tick 20", "damage 100");
        // The zombie passes over Dev for Bob.
        assertTrue(out.contains("can attack Dev false") && out.contains("target Bob"), out);
        assertTrue(out.contains("[Bob] [sound] minecraft:entity.zombie.death"), out);
        assertFalse(out.contains("[Bob] [sound] minecraft:entity.player."), out);
        // After respawning and clearing, the same 2 damage plays the player's hurt sound, and mobs
        // may attack Dev again.
        out = host.run("respawn", "/morph clear", "tick 2", "player", "damage 2");
        assertTrue(out.contains("can attack Dev true"), out);
        assertTrue(out.contains("[Bob] [sound] minecraft:entity.player.hurt"), out);
    }

    @Test
    void theEyeHeightTakesTheCacheOfTheSameMorphElseStaysUnderTheBoxTop() {
        host.run("/morph transform chicken", "tick");
        CompoundTag persist = host.player.getPersistentData();
        // With no cache, the chicken's eye height is 0.644. A cached 0.5 stored under the same
        // morph type is used as is.
        assertEquals(0.644f, host.player.m_20236_(Pose.STANDING), 1e-4f);
        persist.m_128350_("morph_eye_height", 0.5f);
        assertEquals(0.5f, host.player.m_20236_(Pose.STANDING), 1e-4f);
        // A cache left by another morph is passed over: the chicken's 0.644 is kept 0.1 under its 0.7 box.
        persist.m_128359_("morph_dims_type", "minecraft:zombie");
        assertEquals(0.6f, host.player.m_20236_(Pose.STANDING), 1e-4f);
        host.run("/morph clear");
        // Once cleared, the player's own 1.62 comes back, whatever is left in the persistent data.
        assertEquals(1.62f, host.player.m_20236_(Pose.STANDING), 1e-4f);
    }

    @Test
    void aStriderMorphInTouchWithLavaMovesThroughTheAirAtItsOwnSpeed() {
        host.run("setblock 0 0 0 minecraft:lava", "setblock 0 0 1 minecraft:lava");
        // With lava touching, ten walk steps reach z 6.023 against 0.85 for the plain player,
        // about seven times as far.
        assertTrue(host.run("/morph transform strider", "tick", "walk 10").contains("walked to 0.0 0.0 6.023"));
        assertTrue(host.run("/morph clear", "relog", "tick", "walk 10").contains("walked to 0.0 0.0 0.85"));
    }
}
