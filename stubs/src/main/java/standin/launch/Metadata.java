// Stand-in for the loaders' mod discovery: reads each mod's neoforge.mods.toml or fabric.mod.json found on the class path.
package standin.launch;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public final class Metadata {
    public final URL url;
    /** TOML tables by name ("" = top level), each a list of key/value maps; for fabric.mod.json the one table "". */
    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    private Metadata(URL url, String text, boolean json) {
        this.url = url;
        if (json) { table("").putAll(new Gson().<Map<String, Object>>fromJson(text, Map.class)); return; }
        Map<String, Object> current = table("");
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) { current = table(line.replaceAll("[\\[\\]]", "").trim()); continue; }
            int eq = line.indexOf('=');
            if (eq > 0) current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim().replaceAll("^\"|\"$", ""));
        }
    }

    private Map<String, Object> table(String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        tables.computeIfAbsent(name, k -> new ArrayList<>()).add(t);
        return t;
    }

    public List<Map<String, Object>> tables(String name) { return tables.getOrDefault(name, List.of()); }

    public Object get(String key) { return tables("").get(0).get(key); }

    @SuppressWarnings("unchecked")
    public List<String> mixinConfigs() {
        if (!tables.containsKey("mods")) return (List<String>) get("mixins");
        return tables("mixins").stream().map(t -> (String) t.get("config")).toList();
    }

    /** The mod file's root: a jar opened as a file system, or a class directory. */
    public Path root() throws IOException {
        String s = url.toString();
        if (s.startsWith("jar:")) {
            Path jar = Path.of(URI.create(s.substring(4, s.indexOf("!/"))));
            try { return FileSystems.newFileSystem(jar).getPath("/"); } catch (FileSystemAlreadyExistsException e) { return FileSystems.getFileSystem(URI.create("jar:" + jar.toUri())).getPath("/"); }
        }
        Path p = Path.of(URI.create(s));
        for (String ignored : resource(tables.containsKey("mods")).split("/")) p = p.getParent();
        return p;
    }

    private static String resource(boolean neoforge) { return neoforge ? "META-INF/neoforge.mods.toml" : "fabric.mod.json"; }

    /** Every mod of the given loader ("neoforge" or "fabric") visible to the context class loader. */
    public static List<Metadata> find(String loader) throws IOException {
        boolean neoforge = loader.equals("neoforge");
        List<Metadata> mods = new ArrayList<>();
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(resource(neoforge)))) {
            try (InputStream in = url.openStream()) {
                mods.add(new Metadata(url, new String(in.readAllBytes(), StandardCharsets.UTF_8), !neoforge));
            }
        }
        return mods;
    }
}
