package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Without Cobblemon loaded, a Pokémon id is an unknown mob id. */
class CobblemonAbsentTest {
    @Test
    void cobblemonIdsAreInvalidWithoutCobblemon() throws Exception {
        // A fresh host without the Cobblemon mod, so no Cobblemon species is registered.
        TestHost host = new TestHost();
        String out = host.run("/morph menu add cobblemon:charmander");
        assertTrue(out.contains("Invalid mob id") && !out.contains("Charmander"), out);
        assertTrue(host.run("cobblemon capture squirtle").contains("Cobblemon is not installed"));
    }
}
