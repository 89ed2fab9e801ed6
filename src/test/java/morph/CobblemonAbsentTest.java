package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import example.ExampleHost;

/** Issue 9: without Cobblemon loaded, a Pokémon id is an unknown mob id. */
class CobblemonAbsentTest {
    @Test
    void cobblemonIdsAreInvalidWithoutCobblemon() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ExampleHost host = new ExampleHost(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        bytes.reset();
        host.handle("/morph menu add cobblemon:charmander");
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("Invalid mob id") && !out.contains("Charmander"), out);
    }
}
