/*
 * Exercises the morph features built for creatures from the two loaded mod libraries. These
 * include the claw grab with its capacity, shaking and release, the per-mob actives on the ability
 * key, the fire dragon's breath stream, sounds looked up under each mob's id, multi-part bodies
 * drawn as trailing segments, and the bridge that drives each fake entity's own animation fields.
 * Bob stands beside Dev to report the sounds Dev makes, and Dev faces +x, where spawned mobs
 * appear. After each test, cleanup drops the player's morph data, acts on every entity except
 * players, clears the morph and runs twenty ticks. Timed effects can still reach the next test, as
 * the waits in some tests show.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.github.alexthe666.alexsmobs.entity.EntityBaldEagle;
import com.github.alexthe666.alexsmobs.entity.EntitySugarGlider;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.github.alexthe666.iceandfire.entity.EntityGorgon;
import com.github.alexthe666.iceandfire.entity.EntityHydra;
import com.github.alexthe666.iceandfire.entity.EntityTroll;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** With Ice and Fire and Alex's Mobs (and Citadel) loaded: claw grab, modded actives, sounds, segmented bodies, animation bridge. */
class ModMobsTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost("mods iceandfire alexsmobs");
        // Bob stands by to hear the sounds Dev makes; Dev looks along +x, where "spawn" puts mobs.
        run("join Bob", "look -90");
    }

    @AfterEach
    void reset() {
        MorphManager.clearPlayer(host.player.m_20148_());
        // Players are filtered out, so Dev and Bob stay in place across tests.
        host.server.m_129783_().getAllEntities().stream().filter(e -> !(e instanceof net.minecraft.world.entity.player.Player))
                .forEach(Entity::m_146870_);
        run("/morph clear", "tick 20");
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    static LivingEntity spawn(String id) {
        String out = run("spawn " + id);
        // Uses the same '#<number>' parsing as HostileTest.spawn, but casts to LivingEntity, since
        // prey here need not be a Mob.
        return (LivingEntity) host.server.m_129783_().m_6815_(Integer.parseInt(out.replaceAll("(?s).*#(\\d+).*", "$1")));
    }

    static LivingEntity fake() {
        // The fake is the entity the client draws in Dev's place. Tests cast it to the mob's own
        // class to read its animation fields.
        return (LivingEntity) RenderHandler.getFakeEntity(host.player.m_20148_());
    }

    @Test
    void dragonGrabsUpToItsCapacityShakesItsPreyAndDropsItOnABlockClick() {
        LivingEntity pig = spawn("minecraft:pig");
        LivingEntity cow = spawn("minecraft:cow");
        // The default fire dragon morph, a child as its roar below shows, holds one creature. The
        // pig is grabbed with a strong-attack sound pitched down to 0.7, and the cow is refused.
        String out = run("/morph transform iceandfire:fire_dragon", "interact " + pig.m_19879_(), "interact " + cow.m_19879_());
        assertTrue(out.contains("Grabbed Pig"), out);
        assertTrue(out.contains("[Bob] [sound] minecraft:entity.player.attack.strong (volume 1.0, pitch 0.7)"), out);
        assertTrue(out.contains("Your claws are full"), out);
        // Over 40 ticks the shaken pig's value drops under 10, while the cow, never grabbed, stays
        // at 10.
        run("tick 40");
        assertTrue(pig.m_21223_() < 10f, "shaken: " + pig.m_21223_());
        assertEquals(10f, cow.m_21223_());
        assertTrue(pig.m_20068_() && pig.m_20270_(host.player) < 3f, "carried beside the dragon");
        // A click on a block releases the carried prey.
        out = run("interact block");
        assertTrue(out.contains("Released"), out);
        assertFalse(pig.m_20068_());
        // A right click into the air (the client's event) drops it too.
        run("interact " + pig.m_19879_());
        assertTrue(run("interact air", "tick").contains("Released") && !pig.m_20068_());
    }

    @Test
    void anAdultDragonHoldsThreeAndRoarsAsAnAdult() {
        LivingEntity[] prey = {spawn("minecraft:pig"), spawn("minecraft:cow"), spawn("minecraft:sheep"), spawn("minecraft:chicken")};
        // Variants are sorted by name, so the first is the 100-day dragon: age 0.8, an adult.
        run("/morph menu add all", "/morph transform iceandfire:fire_dragon", "tick", "key next ctrl", "tick");
        String out = "";
        for (LivingEntity e : prey) out += run("interact " + e.m_19879_());
        // Counting 'Grabbed ' shows three of the four grabs succeed, and the fourth ends the
        // output with the full message.
        assertEquals(3, out.split("Grabbed ", -1).length - 1, out);
        assertTrue(out.endsWith("Your claws are full\n"), out);
        assertTrue(run("key ability").contains("[Bob] [sound] iceandfire:firedragon_adult_roar"));
        run("tick 160"); // lets the stream run out before the next test
    }

    @Test
    void eagleCannotGrabTheQueenOrTheVoidWormAndLetsGoOnTheDropKeyWithItsCall() {
        LivingEntity queen = spawn("iceandfire:myrmex_queen");
        LivingEntity worm = spawn("alexsmobs:void_worm");
        LivingEntity chicken = spawn("minecraft:chicken");
        // The queen and the void worm each draw the refusal, so the count is 2, even though the
        // eagle's claws are empty.
        String out = run("/morph transform alexsmobs:bald_eagle", "tick", "interact " + queen.m_19879_(), "interact " + worm.m_19879_());
        assertEquals(2, out.split("You can't grab that", -1).length - 1, out);
        out = run("interact " + chicken.m_19879_());
        // A grab plays the eagle's idle call at pitch 1.0. Releasing on the drop key plays the
        // same call at 0.8.
        assertTrue(out.contains("Grabbed Chicken") && out.contains("[Bob] [sound] alexsmobs:bald_eagle_idle (volume 1.0, pitch 1.0)"), out);
        out = run("key drop");
        assertTrue(out.contains("Released") && out.contains("[Bob] [sound] alexsmobs:bald_eagle_idle (volume 1.0, pitch 0.8)"), out);
    }

    @Test
    void moddedActivesRunOnTheAbilityKeyWithTheirMessages() {
        LivingEntity zombie = spawn("minecraft:zombie");
        // Each pair holds a morph id and the text its active prints. One zombie stays nearby so
        // that the damaging actives have something to hit, checked at the end.
        String[][] cases = {{"alexsmobs:guster", "Tornado!"},
                {"iceandfire:stymphalian_bird", "Feather volley!"}, {"iceandfire:siren", "Your song charms those around you"},
                {"iceandfire:myrmex_queen", "Royal pheromone"}, {"iceandfire:myrmex_soldier", "Sting!"},
                {"iceandfire:myrmex_worker", "You regenerate"}, {"iceandfire:dread_lich", "Soul drain!"},
                {"iceandfire:dread_beast", "Dread roar!"}, {"iceandfire:hydra", "Hydra breath!"}};
        for (String[] c : cases) {
            String out = run("/morph transform " + c[0], "tick", "key ability");
            assertTrue(out.contains(c[1]), c[0] + ": " + out);
            // The cooldown keeps a second press silent.
            assertFalse(run("key ability").contains(c[1]), c[0]);
        }
        // The zombie's value below its starting 20 shows that at least one active reached it.
        assertTrue(zombie.m_21223_() < 20f);
    }

    @Test
    void dragonBreathStreamRoarsBurnsAheadAndThenRecharges() {
        LivingEntity cow = spawn("minecraft:cow");
        // The first press starts the stream with a child roar at volume 1.2. A second press during
        // the stream fires a single breath.
        String out = run("/morph transform iceandfire:fire_dragon", "tick", "key ability");
        assertTrue(out.contains("Breath stream started"), out);
        assertTrue(out.contains("[Bob] [sound] iceandfire:firedragon_child_roar (volume 1.2, pitch 1.0)"), out);
        assertTrue(run("key ability").contains("Dragon breath!"));
        // Over 160 ticks the stream ends with a softer, lower roar (volume 0.9, pitch 0.9). The
        // cow in front is burned, and the ability then reports recharging.
        out = run("tick 160");
        assertTrue(out.contains("Breath stream ended") && out.contains("iceandfire:firedragon_child_roar (volume 0.9, pitch 0.9)"), out);
        assertTrue(cow.m_21223_() < 10f);
        assertTrue(run("key ability").contains("Dragon breath is recharging"));
    }

    @Test
    void moddedHurtDeathAndStepSoundsAreLookedUpUnderTheMobsId() {
        String out = run("/morph transform iceandfire:fire_dragon", "tick 20", "damage 2");
        assertTrue(out.contains("[Bob] [sound] iceandfire:firedragon_adult_hurt"), out);
        run("/morph transform iceandfire:troll", "tick 20");
        // Step sounds come from the mob's own names, here troll_walk.
        assertEquals("iceandfire:troll_walk", String.valueOf(MorphSoundHandler.getStepSound(host.player)));
        run("/morph transform iceandfire:hydra", "tick 20");
        assertNull(MorphSoundHandler.getHurtSound(host.player), "no hydra_hurt sound: the player's own plays");
        out = run("/morph transform alexsmobs:bald_eagle", "tick 20", "damage 100");
        assertTrue(out.contains("[Bob] [sound] alexsmobs:bald_eagle_die"), out);
        // The eagle's death leaves Dev dead, so he respawns before cleanup.
        run("respawn");
    }

    @Test
    void centipedeAndBoneSerpentTrailTheirSegments() {
        // The render report lists each drawn part. The centipede head trails six body parts and a
        // tail drawn 7 blocks behind, at z -7.
        String out = run("/morph transform alexsmobs:centipede_head", "tick 2", "render");
        assertEquals(6, out.split("alexsmobs:centipede_body", -1).length - 1, out);
        assertTrue(out.contains("alexsmobs:centipede_tail scale 1.00 at (0.00, 0.00, -7.00)"), out);
        out = run("/morph transform alexsmobs:bone_serpent", "tick 2", "render");
        // The bone serpent draws ten trailing parts.
        assertEquals(10, out.split("alexsmobs:bone_serpent_part", -1).length - 1, out);
    }

    @Test
    void animationBridgeFliesBitesShakesPreyBreathesAndTurnsTheTrollToStone() {
        LivingEntity pig = spawn("minecraft:pig");
        // The player is off the ground: the fakes fly (a dragon's fly progress stops at 2.5, others' at 5).
        // 60 ticks: an ability animation left from an earlier test has played out.
        run("/morph transform iceandfire:fire_dragon", "tick 60", "render", "swing", "tick 3");
        EntityDragonBase dragon = (EntityDragonBase) fake();
        // After 60 ticks airborne, the dragon's fly progress sits at its 2.5 cap, and a swing
        // starts the bite animation.
        assertEquals(2.5f, dragon.flyProgress);
        assertSame(EntityDragonBase.ANIMATION_BITE, dragon.getAnimation());
        run("interact " + pig.m_19879_(), "tick");
        // Grabbing prey switches the fake to the shake-prey animation.
        assertSame(EntityDragonBase.ANIMATION_SHAKEPREY, dragon.getAnimation());
        run("/morph transform alexsmobs:bald_eagle", "tick 5", "render");
        EntityBaldEagle eagle = (EntityBaldEagle) fake();
        assertTrue(eagle.m_20088_().m_135370_(EntityBaldEagle.FLYING));
        // After 5 ticks the eagle fake is flagged flying, and its fly progress has reached 3.5,
        // still under the cap of 5 noted above.
        assertEquals(3.5f, eagle.flyProgress, 1e-4);
        // The client player's f_19862_ flag is set only around the sugar glider's ticks, and is
        // reset right after, so later morphs start without it.
        net.minecraft.client.Minecraft.m_91087_().f_91074_.f_19862_ = true;
        run("/morph transform alexsmobs:sugar_glider", "tick 3", "render");
        net.minecraft.client.Minecraft.m_91087_().f_91074_.f_19862_ = false;
        assertTrue(((EntitySugarGlider) fake()).isBesideClimbableBlock());
        // The gorgon's active plays the scare animation on its fake.
        run("/morph transform iceandfire:gorgon", "tick 2", "render", "key ability", "tick");
        assertSame(EntityGorgon.ANIMATION_SCARE, ((EntityGorgon) fake()).getAnimation());
        // While the ability key is held down, index 0 of the hydra fake's breathing flags is set.
        // The key is released before the next morph.
        run("/morph transform iceandfire:hydra", "tick 2", "render", "key ability down", "tick 3");
        assertTrue(((EntityHydra) fake()).isBreathing[0]);
        // At time 6000 the troll fake's stone progress reaches 1.0. Ten ticks after time 18000 it
        // has fallen to 0.5.
        run("release ability", "/morph transform iceandfire:troll", "time 6000", "tick 30", "render");
        EntityTroll troll = (EntityTroll) fake();
        assertEquals(1.0f, troll.stoneProgress);
        run("time 18000", "tick 10");
        assertEquals(0.5f, troll.stoneProgress, 1e-4);
    }
}
