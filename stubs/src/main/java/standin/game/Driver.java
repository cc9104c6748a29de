// Stand-in for the running game: one client with its integrated server, driven by typed commands on stdin (one a line, answers on stdout).
package standin.game;

import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.*;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.bivrik.fancytoasts.FancyToasts;
import net.minecraft.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import standin.GameDir;
import standin.net.PayloadChannels;
import standin.text.TextDump;

/**
 * Commands drive the game one stdin line at a time on a single thread. The client ticks only when
 * a command such as tick, key or leave asks for it, never on its own as the running game does.
 * Each join starts a fresh integrated server.
 */
public final class Driver {
    /** What a loader does for the running game. */
    public interface Loader {
        void serverStarted(MinecraftServer server);
        void serverStopped(MinecraftServer server);
        void clientTick(class_310 client);
        void renderHud(GuiGraphics graphics);
        void keyPressed();
        /** The mods list's config screen of a mod, or null when it has none (or the loader has no mods list). */
        class_437 modListConfig(String modId, class_437 parent);
    }

    private static final Pattern DRAWN_TEXT = Pattern.compile("text (-?\\d+),(-?\\d+) #\\w{6} (.*?)( shadow)?");
    private final Minecraft client = Minecraft.standinCreate();
    private Loader loader;
    private final List<PokemonEntity> spawned = new ArrayList<>();
    private class_1132 server;
    private String playerName;
    private long lastTick;

    public Driver() {
        PayloadChannels.trace = (what, id) -> System.out.println("[net] " + what + " " + id);
    }

    public void run(Loader loader) throws Exception {
        this.loader = loader;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            if (line.startsWith("#")) { System.out.println(line); continue; }
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line.split("\\s+"));
            } catch (Exception | LinkageError e) {
                System.out.println("! " + e);
            }
            client.standinRunTasks();
            System.out.flush();
        }
        if (server != null) leave();
    }

    private void command(String[] a) throws Exception {
        String arg = a.length > 1 ? a[1] : null;
        switch (a[0]) {
            case "join" -> join(arg != null ? arg : "Player");
            case "leave" -> leave();
            case "rejoin" -> { String name = playerName; leave(); join(name); }
            case "dimension" -> {
                // Only the client world is replaced, and it keeps the old world's time; in the
                // game the server moves the player and sends the new dimension's state.
                client.standinChangeLevel(new class_638(arg, client.field_1687.method_8510()));
                spawned.clear();
                System.out.println("in " + arg);
            }
            case "tick" -> { for (int i = arg == null ? 1 : Integer.parseInt(arg); i > 0; i--) tick(); }
            case "dex" -> dex().set(speciesId(arg), a.length > 3 ? a[2] : null, progress(a[a.length - 1]));
            case "dexgroup" -> dex().group(() -> Arrays.stream(a, 1, a.length).forEach(change -> {
                String[] kv = change.split("="), sf = kv[0].split("#");
                dex().set(speciesId(sf[0]), sf.length > 1 ? sf[1] : null, progress(kv[1]));
            }));
            case "sync" -> dex().syncFull();
            case "spawn" -> spawn(a);
            case "look" -> {
                client.standinSetCrosshair(arg.equals("none") ? null : new class_3966(entity(arg)));
                System.out.println(arg.equals("none") ? "looking at nothing" : "looking at #" + arg);
            }
            case "nameplates" -> nameplates();
            case "hud" -> {
                // A frame draws only the loader's HUD callback and then the toasts; none of the
                // game's own HUD elements are drawn.
                GuiGraphics graphics = new GuiGraphics();
                loader.renderHud(graphics);
                client.method_1566().standinRender(graphics);
                print(graphics.drawn(), "(nothing drawn)");
            }
            case "key" -> {
                class_304 key = class_310.standinKeyMappings.stream().filter(k -> k.method_1431().equals(arg) || k.method_1431().endsWith("." + arg))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no key mapping " + arg));
                key.standinPress();
                loader.keyPressed();
                tick();
                describeScreen();
            }
            case "modlist" -> {
                class_437 screen = loader.modListConfig(arg, client.field_1755);
                if (screen == null) System.out.println("no config screen for " + arg + " in the mods list");
                else { client.method_1507(screen); describeScreen(); }
            }
            case "screen" -> screen(a);
            case "fancytoasts" -> {
                try { fancyToasts(arg, a.length > 2 ? a[2] : null); } catch (NoClassDefFoundError e) { System.out.println("FancyToasts is not installed"); }
            }
            case "config" -> {
                try (Stream<Path> files = Files.list(GameDir.config())) {
                    for (Path f : files.sorted().toList()) System.out.println(f.getFileName() + ":\n" + Files.readString(f).strip());
                }
            }
            default -> System.out.println("! unknown command " + a[0]);
        }
    }

    private void join(String name) {
        playerName = name;
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        server = new class_1132(GameDir.game().resolve("saves/world"));
        loader.serverStarted(server);
        class_634 connection = new class_634();
        client.standinConnect(connection, null, server);
        server.standinJoin(name, uuid, connection);
        class_638 level = new class_638("minecraft:overworld", 0);
        client.standinSetLevel(level, new class_1657(level, name, uuid));
        System.out.println(name + " joined " + level.standinDimension + " (" + uuid + ")");
        PokedexManager.of(uuid).syncFull();
    }

    // Leaving stops the integrated server; the client then ticks once on the title screen.
    private void leave() throws InterruptedException {
        UUID uuid = client.field_1724.method_5667();
        client.standinDisconnect();
        server.standinLeave(uuid);
        loader.serverStopped(server);
        server = null;
        spawned.clear();
        CobblemonClient.INSTANCE.getParty().clear();
        System.out.println(playerName + " left");
        tick();
    }

    // One client tick at 20 ticks a second: queued tasks, level time, the loader's end-of-tick event.
    private void tick() throws InterruptedException {
        // A tick happens only when a command asks for one, and it comes at least 50 ms after the
        // previous tick, so ticks never run between commands.
        long wait = lastTick + 50 - class_156.method_658();
        if (wait > 0) Thread.sleep(wait);
        lastTick = class_156.method_658();
        client.standinTick();
        loader.clientTick(client);
        client.standinRunTasks();
    }

    private PokedexManager dex() {
        if (client.field_1724 == null) throw new IllegalStateException("not joined");
        return PokedexManager.of(client.field_1724.method_5667());
    }

    private static class_2960 speciesId(String name) {
        return class_2960.method_60654(name.contains(":") ? name : "cobblemon:" + name.toLowerCase(Locale.ROOT));
    }

    private static PokedexEntryProgress progress(String s) {
        return switch (s) {
            case "seen" -> PokedexEntryProgress.SEEN;
            case "caught" -> PokedexEntryProgress.OWNED;
            case "unknown" -> PokedexEntryProgress.UNREGISTERED;
            default -> throw new IllegalArgumentException("seen|caught|unknown, not " + s);
        };
    }

    // spawn <species> [form=..] [shiny] [gender=..] [alpha] [size=..] [ball=..] [owned] [at=<distance>]
    private void spawn(String[] a) {
        Species species = PokemonSpecies.getByName(a[1]);
        if (species == null) throw new IllegalArgumentException("unknown species " + a[1]);
        Pokemon pokemon = new Pokemon(species);
        double distance = 3 + spawned.size();
        for (String opt : Arrays.copyOfRange(a, 2, a.length)) {
            String[] kv = opt.split("=", 2);
            String v = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
                case "form" -> pokemon.setForm(Objects.requireNonNull(species.getFormByName(v), "no form " + v));
                case "shiny" -> pokemon.setShiny(true);
                case "gender" -> pokemon.setGender(Gender.valueOf(v.toUpperCase(Locale.ROOT)));
                case "alpha" -> pokemon.setActiveMark(new Mark(class_2960.method_60654("cobblemon:mark_alpha")));
                case "size" -> pokemon.setSizeCategory(PokemonSizeCategory.valueOf(v.toUpperCase(Locale.ROOT)));
                case "ball" -> pokemon.setCaughtBall(Objects.requireNonNull(PokeBalls.getPokeBall(speciesId(v)), "no ball " + v));
                case "owned" -> { pokemon.setOwnerUuid(client.field_1724.method_5667()); CobblemonClient.INSTANCE.getParty().add(pokemon); }
                case "at" -> distance = Double.parseDouble(v);
                default -> throw new IllegalArgumentException("unknown option " + opt);
            }
        }
        // The entity exists only in the client world, at (distance, 0, 0), with no server entity
        // behind it; the game spawns entities on the server and syncs them to clients.
        PokemonEntity entity = new PokemonEntity((net.minecraft.world.level.Level) client.field_1687, pokemon);
        entity.standinSetPos(distance, 0, 0);
        client.field_1687.standinAdd(entity);
        spawned.add(entity);
        System.out.println("#" + spawned.size() + " " + species.getName() + " " + pokemon.getForm().getName() + " at " + distance
                + (pokemon.isWild() ? " wild" : " in the party"));
    }

    private PokemonEntity entity(String id) {
        return spawned.get(Integer.parseInt(id.replace("#", "")) - 1);
    }

    private void nameplates() {
        for (int i = 0; i < spawned.size(); i++) {
            PokemonEntity e = spawned.get(i);
            if (e.method_31481()) continue;
            System.out.println("#" + (i + 1) + " name   " + TextDump.describe(e.getName()));
            System.out.println("#" + (i + 1) + " titled " + TextDump.describe(e.getTitledName()));
        }
    }

    private void describeScreen() {
        class_437 screen = client.field_1755;
        if (screen == null) { System.out.println("no screen open"); return; }
        // A Cloth Config screen prints its model of the entries, then one drawn frame like any screen.
        if (screen instanceof ClothConfigScreen cloth) System.out.print(cloth.standinDescribe());
        else System.out.println("screen " + TextDump.describe(screen.method_25440()));
        print(render(screen).stream().filter(l -> !l.startsWith("fill")).distinct().toList(), "(nothing drawn)");
    }

    private static List<String> render(class_437 screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.method_25394(graphics, -1, -1, 0F);
        return graphics.drawn();
    }

    // screen [tab <c> | toggle <c.e> | type <c.e> <text> | press <c.e> [child] | save | cancel] (Cloth Config screen),
    // screen [click <button label> [n-th from the top] | drag <text> <text>] (any screen, with the mouse)
    private void screen(String[] a) {
        class_437 screen = client.field_1755;
        if (a.length == 1 || screen == null) { describeScreen(); return; }
        int[] at = a.length > 2 && a[2].matches("\\d+(\\.\\d+)?") ? Arrays.stream(a[2].split("\\.")).mapToInt(Integer::parseInt).toArray() : null;
        ClothConfigScreen cloth = screen instanceof ClothConfigScreen c ? c : null;
        if (cloth == null && !a[1].equals("click") && !a[1].equals("drag")) throw new IllegalStateException("the open screen is not a Cloth Config screen");
        switch (a[1]) {
            case "tab" -> System.out.println(cloth.standinTab(at[0]));
            case "toggle" -> System.out.println(cloth.standinToggle(at[0], at[1]));
            case "type" -> System.out.println(cloth.standinType(at[0], at[1], String.join(" ", Arrays.copyOfRange(a, 3, a.length))));
            case "press" -> System.out.println(cloth.standinPress(at[0], at[1], a.length > 3 ? Integer.parseInt(a[3]) : 0));
            case "save" -> System.out.println(cloth.standinSave());
            case "cancel" -> System.out.println(cloth.standinCancel());
            case "click" -> {
                render(screen);
                int n = a.length > 3 ? Integer.parseInt(a[3]) : 1;
                class_4185 button = screen.method_25396().stream().filter(c -> c instanceof class_4185 b && b.method_25369().method_10851().equals(a[2]))
                        .map(c -> (class_4185) c).sorted(Comparator.comparingInt(class_4185::method_46427).thenComparingInt(class_4185::method_46426))
                        .skip(n - 1).findFirst().orElseThrow(() -> new IllegalArgumentException("no button " + a[2] + " #" + n));
                double x = button.method_46426() + button.method_25368() / 2.0, y = button.method_46427() + button.method_25364() / 2.0;
                System.out.println(screen.method_25402(x, y, 0) ? "clicked " + a[2] : "click ignored");
                screen.method_25406(x, y, 0);
            }
            case "drag" -> {
                List<String> drawn = render(screen);
                double[] from = textAt(drawn, a[2]), to = textAt(drawn, a[3]);
                if (!screen.method_25402(from[0], from[1], 0)) System.out.println("nothing to drag at " + a[2]);
                screen.method_25403(to[0], to[1], 0, to[0] - from[0], to[1] - from[1]);
                screen.method_25406(to[0], to[1], 0);
                System.out.println("dragged " + a[2] + " to " + a[3]);
            }
            default -> throw new IllegalArgumentException("unknown screen command " + a[1]);
        }
        if (client.field_1755 != screen) describeScreen();
    }

    // Just inside the top-left corner of where a text with this plain label was drawn.
    private static double[] textAt(List<String> drawn, String label) {
        for (String line : drawn) {
            Matcher m = DRAWN_TEXT.matcher(line);
            if (m.matches() && m.group(3).equals(TextDump.quote(label))) return new double[]{Integer.parseInt(m.group(1)) + 1, Integer.parseInt(m.group(2)) + 1};
        }
        throw new IllegalArgumentException("no text " + label + " on the screen");
    }

    // fancytoasts on|off | ignore <toast id> | unignore <toast id> (FancyToasts' own settings, when it is installed)
    private static void fancyToasts(String what, String id) {
        var filtering = FancyToasts.getInstance().getConfigManager().getToastsFilteringData();
        switch (what) {
            case "on", "off" -> filtering.setFancyAdvancementToastsEnabled(what.equals("on"));
            case "ignore", "unignore" -> filtering.setToastIgnored(class_2960.method_60654(id), what.equals("ignore"));
            default -> throw new IllegalArgumentException("on|off|ignore <id>|unignore <id>");
        }
        System.out.println("FancyToasts: fancy toasts " + (filtering.isFancyAdvancementToastsEnabled() ? "on" : "off")
                + (id == null ? "" : ", " + id + (filtering.isToastIgnored(class_2960.method_60654(id)) ? " ignored" : " shown")));
    }

    private static void print(List<String> lines, String none) {
        if (lines.isEmpty()) System.out.println(none);
        lines.forEach(System.out::println);
    }
}
