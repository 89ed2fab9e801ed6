package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import example.ExampleHost;

/** Issue 12: without SecurityCraft the server start only logs that the head trick could not be turned on. */
class SecurityCraftAbsentTest {
    @Test
    void serverStartLogsThatSecurityCraftIsMissing() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            new ExampleHost(new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        } finally {
            System.setErr(err);
        }
        String out = log.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("SecurityCraft head-trick açılamadı") && out.contains("SecurityCraft is not installed"), out);
        assertFalse(out.contains("SecurityCraft uyumlu"), out);
    }
}
