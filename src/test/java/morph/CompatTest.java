/*
 * Boots the host with SecurityCraft loaded while capturing standard error. It then checks the boot
 * log and the head-trick config, the player identity that a player morph records, and how
 * attributes behave once First Aid is added. System.err is restored in a finally block, so a
 * failed boot does not leave it redirected.
 */
package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModList;

/** SecurityCraft installed (head trick, API probe) and First Aid present or not. */
class CompatTest {
    static String bootLog;
    static TestHost host;

    @BeforeAll
    static void boot() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            host = new TestHost("mods securitycraft");
        } finally {
            System.setErr(err);
        }
        // The captured text is kept for the SecurityCraft log checks.
        bootLog = log.toString(StandardCharsets.UTF_8);
    }

    static void run(String... lines) {
        host.run(lines);
    }

    @Test
    void securityCraftHeadTrickIsTurnedOnAndTheApiProbed() {
        assertTrue(net.geforcemods.securitycraft.ConfigHandler.SERVER.trickScannersWithPlayerHeads.get());
        assertTrue(bootLog.contains("trickScannersWithPlayerHeads = true"), bootLog);
        // These lines come from the mod's probe of the SecurityCraft API during boot.
        assertTrue(bootLog.contains("SecurityCraft uyumlu: Owner yüklendi"), bootLog);
        assertTrue(bootLog.contains("setOwner imzası OK"), bootLog);
    }

    @Test
    void aPlayerMorphRecordsWhichPlayerIdentityItTakes() {
        String out = host.run("join Alex", "/morph transform player Alex", "state");
        assertTrue(out.contains("SecurityCraft identity: Alex"), out);
        run("/morph clear", "leave Alex");
    }

    @Test
    void firstAidKeepsMaxHealthWhileSpeedAndDamageFollowTheMorph() {
        run("mods firstaid", "/morph transform iron_golem", "tick");
        try {
            // With First Aid present, max health stays at the player's 20 while the golem's damage
            // of 15 and speed of 0.25 still apply.
            assertEquals(20f, host.player.m_21233_());
            assertEquals(15.0, host.player.m_21133_(Attributes.f_22281_));
            assertEquals(0.25, host.player.m_21133_(Attributes.f_22279_), 1e-9);
        } finally {
            // Unregisters First Aid even when an assertion fails, so later tests see it absent.
            ModList.get().remove("firstaid");
        }
        run("/morph clear", "tick");
    }
}
