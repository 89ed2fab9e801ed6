/*
 * Runs each morph's active ability on a shared TestHost through scripted command lines and checks
 * the results. The checks cover arrows, damage, explosions, spawned slimes, potion effects and
 * printed messages. run returns the host's printed output, which tests search for message text.
 * reset runs after every test: it respawns a dead player, clears morph state, removes every other
 * entity, restores 20 health and clears the morph. Each test therefore starts from the same state.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.projectile.Arrow;

/** The ability key runs the morph's active ability (MorphCommonEventHandler.executeAbility). */
class AbilitiesTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        // A single host serves all tests, and the extra mod list is set once here, before any test
        // transforms into one of that mod's mobs.
        host = new TestHost();
        // The player looks along +x, where "spawn" puts mobs (3 blocks away).
        run("mods iceandfire", "look -90");
    }

    @AfterEach
    void reset() {
        if (host.player.m_21224_()) run("respawn");
        MorphManager.clearPlayer(host.player.m_20148_());
        // Removing every other entity keeps the arrow and slime counts exact in the next test.
        host.server.m_129783_().getAllEntities().stream().filter(e -> e != host.player).forEach(Entity::m_146870_);
        host.player.m_21153_(20f);
        run("/morph clear", "tick 20");
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    static LivingEntity spawn(String id) {
        String out = run("spawn " + id);
        // The regex keeps the digits after the last '#' in spawn's output, so output ending in
        // "#42" gives entity id 42.
        return (LivingEntity) host.server.m_129783_().m_6815_(Integer.parseInt(out.replaceAll("(?s).*#(\\d+).*", "$1")));
    }

    static long count(Class<?> type) {
        return host.server.m_129783_().getAllEntities().stream().filter(type::isInstance).count();
    }

    @Test
    void skeletonArrowHitsTheMobInSightAndASecondPressWaitsForTheCooldown() {
        LivingEntity zombie = spawn("zombie");
        // "key ability" presses and lets go over two game ticks; the server sees the press on the second.
        run("/morph transform skeleton", "tick", "key ability");
        assertEquals(1, count(Arrow.class));
        run("tick");
        assertTrue(zombie.m_21223_() < 20f, "the arrow hit: " + zombie.m_21223_());
        // A count of 0 shows the first arrow is gone and that the press during the cooldown
        // spawned no new one.
        run("key ability");
        assertEquals(0, count(Arrow.class), "still cooling down, no second arrow");
    }

    @Test
    void theCooldownRunsOutAfterItsSeconds() throws InterruptedException {
        spawn("zombie");
        run("/morph transform skeleton", "tick", "key ability", "tick");
        // This is a real-time sleep, not game ticks: 1100 ms passes the 1 second cooldown with a
        // margin.
        Thread.sleep(1100);
        run("key ability");
        assertEquals(1, count(Arrow.class), "the 1 second cooldown is over");
    }

    @Test
    void aGorgonPetrifiesOnlyWhatItLooksAt() {
        // No mob has been spawned yet, so this first press finds nothing in the player's gaze.
        String out = run("/morph transform iceandfire:gorgon", "tick", "key ability");
        assertTrue(out.contains("No target in your gaze"), out);
        MorphManager.clearPlayer(host.player.m_20148_());
        net.minecraft.world.entity.Mob zombie = (net.minecraft.world.entity.Mob) spawn("zombie");
        assertTrue(run("key ability").contains("Your gaze turns them to stone!"));
        assertTrue(zombie.m_21525_(), "a stone mob has no AI");
    }

    @Test
    void wardenSonicBoomHitsTheLookedAtMobForTen() {
        LivingEntity zombie = spawn("zombie");
        // The warden's eyes are high up: it looks a little down at the zombie.
        String out = run("/morph transform warden", "look -90 20", "tick", "key ability", "tick", "look -90");
        assertTrue(out.contains("Sonic boom hit Zombie for 10 damage"), out);
        // Max health minus current health is the damage taken, here exactly 10.
        assertEquals(10f, zombie.m_21233_() - zombie.m_21223_());
    }

    @Test
    void creeperFuseExplodesAndAChargedOneTwiceAsBig() {
        String out = run("/morph transform creeper", "tick", "key ability", "tick 4");
        // A plain creeper blast has power 3.0. After a lightning hit charges it, the same ability
        // gives 6.0.
        assertTrue(out.contains("[explosion] power 3.0"), out);
        assertTrue(host.player.m_21224_(), "the blast kills the creeper player");
        MorphManager.clearPlayer(host.player.m_20148_());

        // Respawning is needed because the first blast killed the player.
        run("respawn", "/morph transform creeper", "tick", "damage 1 lightning", "tick 20");
        out = run("key ability", "tick 7");
        assertTrue(out.contains("[explosion] power 6.0"), out);
    }

    @Test
    void guardianLaserLocksOnDealsDamageOverTimeAndEnds() {
        LivingEntity zombie = spawn("zombie");
        String out = run("/morph transform guardian", "tick", "key ability", "tick");
        assertTrue(out.contains("Laser locked on Zombie"), out);
        out = run("tick 100");
        // 18 damage after 100 ticks, within 0.01, matches the total in the completion message.
        assertEquals(18f, zombie.m_21233_() - zombie.m_21223_(), 0.01f);
        assertTrue(out.contains("Laser complete: 18.0 damage"), out);
    }

    @Test
    void guardianWithoutATargetSaysSoAndAHurtInterruptsTheLaser() {
        assertTrue(run("/morph transform guardian", "tick", "key ability", "tick").contains("No target for the laser"));
        MorphManager.clearPlayer(host.player.m_20148_());
        LivingEntity zombie = spawn("zombie");
        run("key ability", "tick 11");
        // After 11 ticks the laser is running. Hurting the player interrupts it, and the damage
        // taken must then stay frozen through 40 more ticks.
        assertTrue(run("damage 1").contains("Laser interrupted"));
        float taken = zombie.m_21233_() - zombie.m_21223_();
        run("tick 40");
        assertEquals(taken, zombie.m_21233_() - zombie.m_21223_(), "no more laser damage");
    }

    @Test
    void logoutEndsTheGuardianLaser() {
        LivingEntity zombie = spawn("zombie");
        run("/morph transform guardian", "tick", "key ability", "tick 10", "relog");
        float taken = zombie.m_21233_() - zombie.m_21223_();
        // After the relog mid-laser, the laser must neither report completion nor deal more
        // damage.
        assertFalse(run("tick 100").contains("Laser complete"));
        assertEquals(taken, zombie.m_21233_() - zombie.m_21223_(), "no more laser damage");
    }

    @Test
    void aWitchsSplashPotionPoisonsTheMobItLands() {
        LivingEntity zombie = spawn("zombie");
        run("/morph transform witch", "tick", "key ability", "tick 30");
        assertTrue(zombie.m_21023_(net.minecraft.world.effect.MobEffects.f_19614_), "poisoned by the splash");
    }

    @Test
    void slimeSplitsIntoFourThatDespawnLater() {
        run("/morph transform slime", "tick", "key ability", "tick");
        // The split puts exactly four slimes in the world, and after 200 ticks they have all
        // despawned.
        assertEquals(4, count(Slime.class));
        run("tick 200");
        assertEquals(0, count(Slime.class));
    }

    @Test
    void aMorphWithoutAnAbilitySaysSo() {
        String out = run("/morph transform zombie", "tick", "key ability", "tick");
        assertTrue(out.contains("This morph has no active ability"), out);
        // A morph with no ability starts no cooldown either.
        assertFalse(MorphManager.isAbilityOnCooldown(host.player.m_20148_(), "zombie"), "no cooldown for no ability");
    }
}
