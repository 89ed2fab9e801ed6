package morph;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Dönüşüm animasyonu stili (istemci tercihi). Numbers as RenderHandler draws them: 0 glitch, 1 mutation,
 * 2 shadow, 3 aura, 4 overcharge. The choice is kept per player UUID in a small file in the game
 * directory, so it survives restarts; other players' transitions are drawn in the local player's style.
 */
public class MorphTransformStyle {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int GLITCH = 0, OVERCHARGE = 4;
    /** Style names by number, for the picker. */
    public static final String[] NAMES = {"glitch", "mutation", "shadow", "aura", "overcharge"};
    private static final String FILE_NAME = "morphosof_transform_style.properties";

    /**
     * Null until the first load(). After that every call returns this same map, so choose() edits
     * exactly what save() later writes.
     */
    private static Map<UUID, Integer> choices;

    /** The style to draw this player's transitions in: their own choice, else the local player's, else glitch. */
    public static int getEffective(UUID playerId) {
        Map<UUID, Integer> all = load();
        Integer own = playerId == null ? null : all.get(playerId);
        if (own != null) return own;
        Integer local = null;
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) local = all.get(mc.f_91074_.m_20148_());
        } catch (Throwable ignored) {
            // No client (dedicated server): the default.
        }
        // Order of fallback: the player's own choice, then the local player's, then glitch. It is
        // also glitch when the local player has not chosen.
        return local != null ? local : GLITCH;
    }

    public static boolean hasChosen(UUID playerId) {
        return playerId != null && load().containsKey(playerId);
    }

    /** Stores the player's choice (clamped to a known style) and writes the file. */
    public static void choose(UUID playerId, int style) {
        if (playerId == null) return;
        // Out-of-range styles are clamped, so 7 is stored as 4 and -1 as 0. Stored values then
        // always pass the 0..4 check in load().
        load().put(playerId, Math.max(GLITCH, Math.min(OVERCHARGE, style)));
        save();
    }

    private static Path file() {
        return FMLPaths.GAMEDIR.get().resolve(FILE_NAME);
    }

    /**
     * Synchronized so that two first callers don't build two maps. The map is concurrent because
     * callers read it after the lock is released.
     */
    private static synchronized Map<UUID, Integer> load() {
        if (choices != null) return choices;
        choices = new ConcurrentHashMap<>();
        Path f = file();
        // No file means nobody has chosen yet. The empty map is kept, so the file is not checked
        // again this session.
        if (!Files.exists(f)) return choices;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            p.load(r);
            for (String key : p.stringPropertyNames()) {
                try {
                    int style = Integer.parseInt(p.getProperty(key).trim());
                    // Numbers outside 0..4 are dropped like malformed lines. A bad number or a bad
                    // UUID key both throw IllegalArgumentException, which skips only that line.
                    if (style >= GLITCH && style <= OVERCHARGE) choices.put(UUID.fromString(key), style);
                } catch (IllegalArgumentException ignored) {
                    // A malformed line is skipped.
                }
            }
        } catch (IOException e) {
            // The map stays non-null, so a failed read is not retried. It stays empty if the
            // failure came before the loop, and the next save() rewrites the file from it alone.
            LOGGER.warn("Could not read {}: {}", f, e.toString());
        }
        return choices;
    }

    /**
     * Only called from choose() after load(), so choices is set. The whole map is written each
     * time, replacing the file.
     */
    private static synchronized void save() {
        Properties p = new Properties();
        choices.forEach((id, style) -> p.setProperty(id.toString(), String.valueOf(style)));
        Path f = file();
        try {
            Files.createDirectories(f.getParent());
            try (Writer w = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
                p.store(w, "Morphosof transform style per player (0 glitch, 1 mutation, 2 shadow, 3 aura, 4 overcharge)");
            }
        } catch (IOException e) {
            LOGGER.warn("Could not write {}: {}", f, e.toString());
        }
    }
}
