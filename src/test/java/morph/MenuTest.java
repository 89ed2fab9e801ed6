/*
 * Drives the client screens through the host's input lines (key, clickw, type, screen) and checks
 * both the drawn widgets and the server-side morph capability. The ordered tests share one host.
 * The first saves the transform style choice, so later tests open the menu directly with the morph
 * key, and the favorites test relies on the mobs unlocked in the second. After each test, reset
 * closes any open screen, clears the morph and runs 20 ticks.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.loading.FMLPaths;

/** The morph menu, the transform style picker and the favorites wheel, driven by mouse and keys. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        host = new TestHost();
    }

    @AfterEach
    void reset() {
        if (Minecraft.m_91087_().f_91080_ != null) Minecraft.m_91087_().m_91152_(null);
        run("/morph clear", "tick 20");
    }

    static String run(String... lines) {
        return host.run(lines);
    }

    static IMorphCapability serverCap() {
        return host.player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    @Test
    @Order(1)
    void firstUseShowsTheStylePickerAndKeepsTheChoice() throws Exception {
        UUID id = host.player.m_20148_();
        // On first use the morph key opens the style picker instead of the menu.
        assertTrue(run("key morph", "screen").contains("[screen] TransformStyleScreen"));
        String picked = run("clickw Aura", "screen");
        assertTrue(picked.contains("text \"▶ Aura\""), picked);
        // Aura is stored as style 3 for this player and written to the game-directory properties
        // file as '<uuid>=3'.
        assertEquals(3, MorphTransformStyle.getEffective(id));
        String file = Files.readString(FMLPaths.GAMEDIR.get().resolve("morphosof_transform_style.properties"));
        assertTrue(file.contains(id + "=3"), file);
        String menu = run("clickw Done", "screen");
        assertTrue(menu.contains("[screen] MorphMenuScreen") && menu.contains("No mob morphs unlocked yet"), menu);
        assertTrue(run("clickw Players", "screen").contains("No player morphs unlocked yet"));
        assertTrue(run("clickw Transform Style", "screen").contains("[screen] TransformStyleScreen"));
        // Two escapes close the picker and the menu it came from. The morph key now goes straight
        // to the menu, because a style is saved.
        assertTrue(run("type <esc>", "type <esc>", "key morph", "screen").contains("[screen] MorphMenuScreen"));
    }

    @Test
    @Order(2)
    void theGridListsSearchesAndMorphsOnClick() {
        // The two sheep transforms unlock variants 2 and 5. The grid shows the first as the
        // sheep's cell, with a ⋮ button for the rest.
        run("/morph menu add zombie", "/morph menu add creeper", "/morph menu add sheep",
                "/morph transform sheep v=2", "/morph transform sheep v=5", "/morph clear", "key morph");
        String grid = run("screen");
        assertTrue(grid.contains("\"Zombie\"") && grid.contains("\"Creeper\"") && grid.contains("\"Sheep (v=2)\"")
                && grid.contains("\"⋮\""), grid);
        // The search ignores case, so 'CRE' finds Creeper. A leading '@' matches the id's
        // namespace: '@minecraft' keeps Zombie, and an unknown namespace empties the grid.
        String found = run("type CRE", "screen");
        assertTrue(found.contains("\"Creeper\"") && !found.contains("\"Zombie\""), found);
        assertTrue(run("type <ctrl+a>@minecraft", "screen").contains("\"Zombie\""));
        assertTrue(run("type <ctrl+a>@nomod", "screen").contains("No mob morphs unlocked yet"));
        run("type <ctrl+a>");
        assertTrue(run("clickw Creeper").contains("Morphed into Creeper"));
        assertNull(Minecraft.m_91087_().f_91080_, "the menu closed");
        // Clicking a cell morphs on the server and closes the menu. The transition records Dev's
        // own form as the previous player.
        assertEquals(EntityType.f_20558_, serverCap().getCurrentMorph());
        assertEquals("Dev", MorphTransition.getPrevPlayer(host.player.m_20148_()).getPlayerName());
        // The ⋮ of the sheep cell opens the variant popup; a row morphs into that variant.
        run("key morph");
        String popup = run("clickw ⋮", "screen");
        assertTrue(popup.contains("Varyant Sec") && popup.contains("\"Sheep (v=5)\""), popup);
        assertTrue(run("clickw Sheep (v=5)").contains("Morphed into Sheep (v=5)"));
        assertEquals(5, serverCap().getCurrentVariant().getNbtData().m_128451_("Variant"));
        run("key morph");
        assertTrue(run("clickw Clear Morph").contains("Morph cleared"));
        assertNull(serverCap().getCurrentMorph());
        // After Clear Morph, the previous morph recorded is the form just left.
        assertEquals(EntityType.f_20520_, MorphTransition.getPrevMorph(host.player.m_20148_()));
    }

    @Test
    @Order(3)
    void favoritesComeFirstUpToTheLimitAndFillTheWheel() {
        // Together with the zombie, creeper and sheep from the previous test, the grid now holds
        // ten mobs.
        for (String mob : new String[]{"pig", "cow", "wolf", "cat", "fox", "bee", "chicken"}) run("/morph menu add " + mob);
        run("key morph");
        // A right click toggles a favorite. Favorites sort before the other cells and are marked
        // with ★.
        String order = run("clickw Fox right", "screen");
        assertTrue(order.contains("Added to favorites"));
        assertTrue(order.indexOf("\"Fox\"") < order.indexOf("\"Zombie\"") && order.contains("\"★\""), order);
        for (String mob : new String[]{"Pig", "Cow", "Wolf", "Cat", "Bee", "Chicken", "Zombie"})
            assertTrue(run("clickw " + mob + " right").contains("Added to favorites"), mob);
        // Eight favorites are allowed. Fox plus the seven above fill them, so Creeper is refused.
        assertTrue(run("clickw Creeper right").contains("Favorite limit reached"));
        assertEquals(8, serverCap().getFavorites().size());
        // Over a cell, the favorite key toggles it and its letter doesn't reach the search.
        String key = run("screen 26 90", "key favorite", "screen");
        assertTrue(key.contains("Removed from favorites") && key.contains("value \"\""), key);
        // Held outside any screen, the key opens the wheel; letting go over a favorite morphs into it.
        run("type <esc>", "key favorite down 12");
        // The coordinates put the cursor over a wheel slot, so releasing the held key morphs into
        // the favorite shown there.
        String wheel = run("screen 213 40");
        assertTrue(wheel.contains("[screen] FavoriteRadialMenu") && wheel.contains("\"Pig\""), wheel);
        String chosen = run("release favorite");
        assertTrue(chosen.contains("Morphed into"), chosen);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertNotNull(serverCap().getCurrentMorph());
    }
}
