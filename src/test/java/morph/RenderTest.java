/*
 * Checks what the render hooks draw by reading the host's "render" report, which lists each drawn
 * entity with its scale, offset, pose and items, along with the state of the first-person hand,
 * the screen tint and any transition effect. Alex joins at boot so tests can morph him and see how
 * Dev's client draws another player. Before each test both players are cleared and 25 ticks run,
 * long enough for the transitions checked below to finish.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drawing morphed players, transitions, the hand, the tint and the menu previews. */
class RenderTest {
    private static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
        host.handle("join Alex");
        host.handle("tick 1");
    }

    /** Every test starts unmorphed with no transition running. */
    @BeforeEach
    void unmorphed() {
        run("/morph clear", "as Alex /morph clear", "tick 25");
    }

    private static String run(String... lines) {
        return host.run(lines);
    }

    private static void chooseStyle(String name) {
        // The picker opens on its own only on first use. Once a style is saved, the morph key
        // opens the menu, and the picker is reached through its Transform Style button. Escape
        // then closes the menu.
        if (run("key morph", "screen").contains("MorphMenuScreen")) run("clickw Transform Style");
        run("clickw " + name, "clickw Done", "type <esc>");
    }

    @Test
    void mobMorphIsDrawnAsTheMobWithThePlayersPoseAndItems() {
        // The crouch and the held and worn items come from the player and appear on the zombie
        // drawn in his place, while the player's own model is cancelled.
        String out = run("/morph transform zombie", "hold minecraft:iron_axe", "hold minecraft:player_head head",
                "sneak", "tick 1", "render");
        assertTrue(out.contains("Dev: minecraft:zombie scale 1.00 at (0.00, 0.00, 0.00) pose CROUCHING "
                + "mainhand=minecraft:iron_axe head=minecraft:player_head"), out);
        assertTrue(out.contains("arms R=ITEM L=EMPTY"), out);
        assertTrue(out.contains("player Dev: vanilla render cancelled"), out);
        // Undoes the pose and items so later tests render a standing, empty-handed player.
        run("sneak off", "hold minecraft:air", "hold minecraft:air head");
    }

    @Test
    void babyAndGiantVariantsDrawAtTheirScales() {
        run("/morph menu add all", "key morph");
        if (run("screen").contains("TransformStyleScreen")) run("clickw Done");
        // 'Zombie (Gia..' is the cut-off label of the giant variant cell, drawn at scale 6. The
        // baby variant stays at scale 1 with a baby flag.
        String out = run("type zombie", "clickw Zombie (Gia..", "tick 25", "render");
        assertTrue(out.contains("Dev: minecraft:zombie scale 6.00"), out);
        out = run("/morph transform zombie baby", "render");
        assertTrue(out.contains("Dev: minecraft:zombie scale 1.00 at (0.00, 0.00, 0.00) baby"), out);
    }

    @Test
    void playerMorphIsDrawnAsThatPlayerWithTheirSkin() throws InterruptedException {
        String out = run("/morph transform player Alex", "render");
        assertTrue(out.contains("Dev: player Alex skin"), out);
        // The skin lookup runs in the background; the fake player picks the skin up once it is there.
        for (int i = 0; i < 50 && !out.contains("Dev: player Alex skin minecraft:skins/"); i++) {
            Thread.sleep(100);
            out = run("render");
        }
        assertTrue(out.contains("Dev: player Alex skin minecraft:skins/"), out);
        assertTrue(out.contains("hand hidden"), out);
    }

    @Test
    void aTransitionFromOnePlayerFormToAnotherKeepsTheNewFormsFake() {
        // Ten ticks is fewer than the 25 the other tests wait for a transition to end, so Carl's
        // form is checked while the change from Bob may still be drawing.
        run("join Bob", "join Carl", "tick 1", "as Alex /morph transform player Bob", "tick 25",
                "as Alex /morph transform player Carl", "tick 10");
        net.minecraft.world.entity.player.Player alex = net.minecraft.client.Minecraft.m_91087_().f_91073_.m_6907_().stream()
                .filter(p -> p.m_36316_().getName().equals("Alex")).findFirst().orElseThrow();
        PlayerMorphData carl = alex.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null).getCurrentPlayerMorph();
        RenderHandler.FakePlayerMorph drawn = RenderHandler.ensureFakePlayer(alex, carl);
        assertTrue(run("render").contains("Alex: player Carl"));
        // Asking again returns the same fake, so the outgoing form did not take over the entry
        // kept for Carl.
        assertSame(drawn, RenderHandler.ensureFakePlayer(alex, carl), "the old form took the new form's slot");
        assertFalse(drawn.fakePlayer.m_213877_());
        run("leave Bob", "leave Carl");
    }

    @Test
    void handIsHiddenWhileMorphedAndTheOverlayFollowsTheMob() {
        String out = run("/morph transform creeper", "render");
        assertTrue(out.contains("hand hidden"), out);
        // The creeper tints the screen with a 4-vertex green quad at alpha 0.3. The enderman
        // blends with ONE_MINUS_DST_COLOR, which inverts what lies behind it, and the zombie draws
        // a tint too.
        assertTrue(out.contains("tint QUADS POSITION 4 vertices, shader position, colour [0.0, 1.0, 0.0, 0.3]"), out);
        assertTrue(run("/morph transform enderman", "render").contains("blend [ONE_MINUS_DST_COLOR, ZERO, ONE, ZERO]"));
        assertFalse(run("/morph transform zombie", "render").contains("tint none"));
        out = run("/morph clear", "render");
        // Once cleared, the hand is drawn again and no tint remains.
        assertTrue(out.contains("hand drawn") && out.contains("tint none"), out);
    }

    @Test
    void eachTransitionStyleDrawsItsEffectThenTheNewForm() {
        // Styles and mobs are paired by index. Each round uses a different mob, so every transform
        // starts a fresh transition.
        String[] styles = {"Glitch", "Mutation", "Shadow", "Aura", "Overcharge"};
        String[] mobs = {"cow", "pig", "creeper", "spider", "sheep"};
        for (int i = 0; i < styles.length; i++) {
            chooseStyle(styles[i]);
            String out = run("as Alex /morph transform " + mobs[i], "tick 1", "render");
            // Glitch, the first style, reports no effect mesh one tick in. Every other style must
            // report one with vertices, and 20 ticks later only the mob at scale 1 is left.
            if (i == 0) {
                assertFalse(out.contains("Alex: effect"), out);
            } else {
                Matcher m = Pattern.compile("Alex: effect (\\d+) vertices").matcher(out);
                assertTrue(m.find() && Integer.parseInt(m.group(1)) > 0, styles[i] + ": " + out);
            }
            out = run("tick 20", "render");
            assertTrue(out.contains("Alex: minecraft:" + mobs[i] + " scale 1.00 at (0.00, 0.00, 0.00)"), styles[i] + ": " + out);
            assertFalse(out.contains("Alex: effect"), out);
        }
    }

    @Test
    void demorphBreaksTheOldFormApart() {
        run("/morph transform zombie", "tick 25");
        String out = run("key demorph", "render");
        // Right after the demorph key, the old zombie is drawn three times as it breaks apart, and
        // the hand is back. After 25 more ticks, only Dev's own skinned model remains.
        assertEquals(3, out.split("Dev: minecraft:zombie scale 1.00", -1).length - 1, out);
        assertTrue(out.contains("hand drawn"), out);
        out = run("tick 25", "render");
        assertTrue(out.contains("Dev: player Dev skin"), out);
    }

    @Test
    void menuPreviewsDrawEachCellsEntity() {
        run("/morph menu add creeper", "/morph menu add cow", "key morph");
        if (run("screen").contains("TransformStyleScreen")) run("clickw Done");
        // Ctrl+A selects the whole search text, so each typed name replaces the last, and only
        // that mob's cell preview is drawn.
        String out = run("type <ctrl+a>creeper", "render");
        assertTrue(out.contains("screen: minecraft:creeper scale"), out);
        out = run("type <ctrl+a>cow", "render", "type <esc>");
        assertTrue(out.contains("screen: minecraft:cow scale"), out);
        assertFalse(out.contains("screen: minecraft:creeper"), out);
    }

    @Test
    void clientTicksCarryTheSwingOntoTheFake() {
        run("/morph transform zombie", "tick 25");
        String out = run("swing", "tick 2", "render");
        // Two ticks after a swing, the fake's attack value is 0.17, and six more ticks bring it
        // back to 0.00. The swing is therefore carried over on each client tick, not copied once.
        assertTrue(out.contains("attack 0.17"), out);
        assertTrue(run("tick 6", "render").contains("attack 0.00"));
    }
}
