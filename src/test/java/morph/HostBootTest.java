package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import example.ExampleHost;
import net.minecraftforge.fml.ModList;

class HostBootTest {
    @Test
    void hostLoadsTheModAndAnswersACommand() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ExampleHost host = new ExampleHost(new PrintStream(bytes, true));
        assertTrue(ModList.get().isLoaded("morphosof"));
        assertTrue(host.handle("/nosuchcommand"));
        assertFalse(bytes.toString().isBlank());
        assertFalse(host.handle("quit"));
    }
}
