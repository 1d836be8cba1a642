// Stand-in for Fabric Loader's FabricLoader: the game directory (set by the stand-in client) and its config folder.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public static Path gameDir = Path.of(".");

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
