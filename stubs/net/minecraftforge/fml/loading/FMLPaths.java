// Stand-in for FML's FMLPaths: the game directory (system property fml.gameDir, else a fresh temporary
// directory for this run, like a new game instance).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR;

    private static Path gameDir;

    public Path get() {
        synchronized (FMLPaths.class) {
            if (gameDir == null) {
                String dir = System.getProperty("fml.gameDir");
                try {
                    gameDir = dir != null ? Paths.get(dir) : Files.createTempDirectory("morphosof-game");
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return gameDir;
        }
    }
}
