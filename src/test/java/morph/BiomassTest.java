/*
 * Exercises the biomass store: the status and upgrade commands, biomass earned from kills, the
 * regen upgrade's healing, and the capacity and level limits. The tests run in @Order sequence on
 * one shared host and build on each other. Test 2 leaves 25 biomass and regen level 1, test 3
 * relies on that level, and test 4 starts from it.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** /morph biomass, /morph upgrade, biomass from kills and the regen upgrade. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BiomassTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    @Test
    @Order(1)
    void statusAndRefusedUpgrades() {
        String out = run("/morph biomass");
        // At the start there are 0 of 100 biomass and regen is at level 0, with its next level
        // costing 75.
        assertTrue(out.contains("Biomass: §a0.0 §7/ §e100.0") && out.contains("Regen Level: §f0 §7(Next: §e75"), out);
        assertTrue(run("/morph upgrade capacity").contains("Not enough biomass: you have 0.0, the upgrade costs 50.0."));
        assertTrue(run("/morph upgrade foo").contains("Unknown upgrade: foo"));
    }

    @Test
    @Order(2)
    void aKillAddsBiomassThatBuysAnUpgrade() {
        // As a warden (30 attack) the player kills an iron golem (100 max health): biomass fills to the 100 capacity.
        String id = run("spawn minecraft:iron_golem").replaceAll("(?s).*#(\\d+).*", "$1");
        // Four 30-damage hits total 120, enough to kill the 100-health golem.
        run("/morph transform warden", "hit " + id, "tick 10", "hit " + id, "tick 10", "hit " + id, "tick 10", "hit " + id);
        assertTrue(run("/morph biomass").contains("Biomass: §a100.0 §7/ §e100.0"));
        assertTrue(run("/morph upgrade Regen").contains("Upgrade bought: Regen."));
        // 100 biomass minus the 75 regen cost leaves 25.
        assertEquals(25.0, BiomassHandler.getBiomass(host.player), 1e-9);
    }

    @Test
    @Order(3)
    void regenHealsAndAddsBiomassAndLasts() {
        // Regen level 1: every 40 ticks +0.5 health (when hurt) and +0.1 biomass.
        run("/morph clear", "tick 1", "damage 10", "tick 80");
        assertEquals(11f, host.player.m_21223_(), 1e-6);
        assertEquals(25.2, BiomassHandler.getBiomass(host.player), 1e-9);
        run("relog", "die", "respawn");
        assertEquals(25.2, BiomassHandler.getBiomass(host.player), 1e-9);
        assertEquals(1, BiomassHandler.getUpgradeLevel(host.player, "biomass_regen"));
    }

    @Test
    @Order(4)
    void levelsStopAtThreeAndCapacityRaisesTheCap() {
        for (int i = 0; i < 3; i++) {
            // Refills before each purchase so that cost never blocks the three capacity levels.
            BiomassHandler.setBiomass(host.player, 1000);
            assertTrue(BiomassHandler.purchaseUpgrade(host.player, "biomass_capacity"));
        }
        assertEquals(250.0, BiomassHandler.getMaxCapacity(host.player), 1e-9);
        BiomassHandler.setBiomass(host.player, 1000);
        // Setting 1000 is clamped to the raised cap of 250.
        assertEquals(250.0, BiomassHandler.getBiomass(host.player), 1e-9);
        assertTrue(BiomassHandler.purchaseUpgrade(host.player, "biomass_regen"));
        assertTrue(BiomassHandler.purchaseUpgrade(host.player, "biomass_regen"));
        // Regen was already at 1, so these two purchases reach level 3 and the next is refused.
        // The two cost 150 in total, taking biomass from 250 down to 100.
        assertFalse(BiomassHandler.purchaseUpgrade(host.player, "biomass_regen"));
        assertEquals(100.0, BiomassHandler.getBiomass(host.player), 1e-9);
    }
}
