package com.brarilia.catchindicator.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the mod jar in a loader stand-in on a typed script, as README's start commands do. */
final class Game {
    final Path dir;
    String out;

    Game() throws IOException {
        dir = Files.createTempDirectory("catchindicator-game");
    }

    /** Writes a config file before the start, as a player's earlier session would have. */
    Game config(String json) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/catchindicator-client.json"), json);
        return this;
    }

    Game run(String loader, String... script) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", Files.readString(Path.of("target/run.classpath")).strip(),
                "-Dstandin.gameDir=" + dir, "standin.launch.Launch"));
        command.addAll(List.of(loader.split(" ")));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().write((String.join("\n", script) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor(60, TimeUnit.SECONDS);
        assertEquals(0, process.exitValue(), out);
        return this;
    }

    /** What the n-th (from 1) run of a command answered: the lines after its echo, up to the next command. */
    String after(String command, int nth) {
        int start = -1;
        for (int i = 0; i < nth; i++) {
            start = out.indexOf("> " + command + "\n", start + 1);
            if (start < 0) throw new AssertionError("no run " + nth + " of " + command + " in\n" + out);
        }
        start += command.length() + 3;
        int end = out.indexOf("\n> ", start - 1);
        return out.substring(start, end < 0 ? out.length() : end + 1);
    }

    String after(String command) {
        return after(command, 1);
    }
}
