/*
 * Runs the example host's main end to end with standard input, output and error redirected,
 * feeding it one unknown /morph subcommand followed by quit. It then checks the captured log for
 * four messages: the mod's construction, the two messages logged when the head-trick integration
 * is absent, and the command error. The original streams are put back in a finally block, so a
 * throwing main cannot leave later tests writing into the buffer.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import example.ExampleHost;

/** The start: the example host's main, as the README runs it, without SecurityCraft installed. */
class HostBootTest {
    @Test
    void theStartConstructsTheModRunsTheServerStartHooksAndAnswersACommand() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on and both output streams share one buffer, so interleaved out and err
        // lines land in the order they are written.
        PrintStream capture = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        System.setIn(new ByteArrayInputStream("/morph nosuch\nquit\n".getBytes(StandardCharsets.UTF_8)));
        System.setOut(capture);
        System.setErr(capture);
        try {
            ExampleHost.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        String log = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(log.contains("mod constructed"), log);
        assertTrue(log.contains("SecurityCraft kurulu değil"), log);
        assertTrue(log.contains("SecurityCraft head-trick açılamadı"), log);
        assertTrue(log.contains("[Dev] Incorrect argument for command"), log);
    }
}
