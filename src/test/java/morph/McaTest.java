/*
 * Drives the /morph mca subcommands against a host first without, then with, the villager
 * integration reported as loaded. The tests share one host and build on each other, so @Order
 * fixes their sequence. The first runs before "mods mca" switches the integration on, the second
 * adds the villagers the later tests transform into, and the last clears them. Running one test
 * alone or reordering them changes the expected counts.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** /morph mca with the MCA stand-in, and without it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class McaTest {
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
    void withoutMcaEachCommandSaysItIsNotInstalled() {
        // Every listed form, with or without arguments, replies with the not-installed message.
        for (String cmd : new String[]{"add", "add 10", "add name a", "transform a", "identity", "status", "hearts 5"}) {
            assertTrue(run("/morph mca " + cmd).contains("(MCA) kurulu degil"), cmd);
        }
    }

    @Test
    @Order(2)
    void addWithAndWithoutRadiusAndByName() {
        // Ana stands 5 blocks away and Bora 100, so the default add finds only Ana, while radius
        // 128 reaches both. The reply counts both villagers in range but lists only Bora as new.
        run("mods mca", "villager Ana 5 0", "villager Bora 100 0");
        assertTrue(run("/morph mca add").contains("1 MCA koylusu menuye eklendi"));
        String out = run("/morph mca add 128");
        assertTrue(out.contains("2 MCA koylusu menuye eklendi") && out.contains("Yeni: §aBora"), out);
        // The lowercase partial name 'bor' still matches Bora. Since Bora is already in the menu,
        // zero are newly added.
        assertTrue(run("/morph mca add name bor").contains("1 koylu eslesti§7, yeni eklenen: §f0"));
        assertTrue(run("/morph mca add name zeynep").contains("adina uyan MCA koylusu bulunamadi"));
        out = run("/morph mca list");
        assertTrue(out.contains("1. §aAna") && out.contains("2. §aBora"), out);
    }

    @Test
    @Order(3)
    void transformIdentityStatusAndHearts() {
        assertTrue(run("/morph mca transform bor").contains("MCA kimligine girildi: §fBora"));
        assertTrue(run("/morph mca identity").contains("Kimlik: MCA koylusu Bora"));
        // Ana stands nearest; the hearts she has go to the identity (Bora), not to the player.
        assertTrue(run("/morph mca hearts 40").contains("Kalp ayarlandi: §70 §a-> §740 §7(Ana)"));
        String status = run("/morph mca status");
        assertTrue(status.contains("Kalp: 40") && status.contains("Kimlik: Bora"), status);
        // Cem, looked at, gets them though Ana stands nearer.
        run("villager Cem 0 6", "look 0");
        assertTrue(run("/morph mca hearts 10").contains("(Cem)"));
        run("/morph clear");
        assertTrue(run("/morph mca identity").contains("PASIF"));
        assertTrue(run("/morph mca status").contains("Kalp: 0"));
    }

    @Test
    @Order(4)
    void clearRemovesMcaVariantsAndTheirMorph() {
        // The menu now holds Ana, Bora and a baby cow. The clear removes both villager entries and
        // the current villager morph, leaving only the cow.
        run("/morph mca transform bora", "/morph menu add cow baby");
        assertTrue(run("/morph mca clear").contains("2 MCA koylusu menuden silindi."));
        IMorphCapability cap = host.player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        assertNull(cap.getCurrentMorph());
        assertEquals(1, cap.getUnlockedVariants().size());
        // A second clear finds nothing left to remove and says so.
        assertTrue(run("/morph mca clear").contains("Silinecek MCA morphu yoktu."));
    }
}
