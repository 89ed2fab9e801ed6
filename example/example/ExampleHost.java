package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * The example host: does what Forge and the game would do for this mod, and no more. It loads the mod,
 * starts an integrated server with one level, logs one player in on both sides, then reads lines from
 * standard input: "/..." runs a command as that player (permission level 2), "quit" ends.
 */
public class ExampleHost {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player;
    private final PrintStream out;

    public ExampleHost(PrintStream out) throws Exception {
        this.out = out;
        ModLoader.load(Dist.CLIENT);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        player = join("Dev", UUID.fromString("0f6b8e3a-7c1d-4d2e-9a5b-3c4d5e6f7a8b"));
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel();
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_36316_());
        mc.f_91074_.m_20234_(player.m_19879_());
        mc.f_91073_.m_7967_(mc.f_91074_);
    }

    /** Logs a player in on the server. */
    public ServerPlayer join(String name, UUID uuid) {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(uuid, name));
        server.m_6846_().m_11314_().add(p);
        server.m_129783_().m_7967_(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Runs one input line; false when the host should stop. */
    public boolean handle(String line) {
        line = line.trim();
        if (line.isEmpty()) return true;
        if (line.equals("quit")) return false;
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(new CommandSourceStack(player, server, 2), line);
            server.runTasks();
        } else {
            out.println("Unknown verb: " + line.split(" ")[0]);
        }
        flush();
        return true;
    }

    /** Prints what the player was shown since the last line. */
    public void flush() {
        for (Player p : server.m_6846_().m_11314_()) {
            for (String text : p.shown) out.println("[" + p.m_36316_().getName() + "] " + text);
            p.shown.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        ExampleHost host = new ExampleHost(out);
        out.println("Ready. Type /morph ... as player " + host.player.m_36316_().getName() + ", or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.handle(line)) {
        }
    }
}
