package morph;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import example.ExampleHost;

/** The example host a test class boots (once: its buses and registries are process-wide), printing into a buffer. */
class TestHost extends ExampleHost {
    private final ByteArrayOutputStream bytes;

    /** {@code before}: lines run before the mods load, e.g. "mods cobblemon". */
    TestHost(String... before) throws Exception {
        // Made here so one buffer can be wrapped for super and still kept in the field.
        this(new ByteArrayOutputStream(), before);
    }

    private TestHost(ByteArrayOutputStream bytes, String... before) throws Exception {
        // Autoflush is on, so printed lines reach the buffer before output reads it.
        super(new PrintStream(bytes, true, StandardCharsets.UTF_8), before);
        this.bytes = bytes;
    }

    /** Handles each line; what they printed. */
    String run(String... lines) {
        // Only this run's lines stay in the output.
        bytes.reset();
        for (String line : lines) handle(line);
        return output();
    }

    /** What was printed since the last run began. */
    String output() {
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
