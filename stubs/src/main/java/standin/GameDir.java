// Stand-in for the loaders' game and config directories: system property "standin.gameDir" (default ./run), config inside it.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class GameDir {
    private GameDir() {}

    public static Path game() {
        return Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().normalize();
    }

    public static Path config() {
        Path dir = game().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
