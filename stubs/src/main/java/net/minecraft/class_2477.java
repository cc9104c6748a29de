// Stand-in for Minecraft's class_2477 (Language): English strings from every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> strings = new HashMap<>();

    private class_2477() {
        Set<String> namespaces = new LinkedHashSet<>();
        Set<String> urls = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) scanRoot(new File(entry), namespaces, urls);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = class_2477.class.getClassLoader();
        try {
            for (Enumeration<URL> roots = loader.getResources("assets"); roots.hasMoreElements(); ) {
                URL root = roots.nextElement();
                String u = root.toString();
                if (u.startsWith("file:")) scanRoot(new File(root.toURI()).getParentFile(), namespaces, urls);
                else if (u.startsWith("jar:file:")) scanRoot(new File(new URL(u.substring(4, u.indexOf("!/"))).toURI()), namespaces, urls);
            }
            for (String ns : namespaces) {
                for (Enumeration<URL> found = loader.getResources("assets/" + ns + "/lang/en_us.json"); found.hasMoreElements(); ) {
                    urls.add(found.nextElement().toString());
                }
            }
            for (String url : urls) {
                try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load language files", e);
        }
    }

    // Adds the namespaces under assets/ of a class-path directory or jar, and the URLs of their en_us.json.
    private static void scanRoot(File root, Set<String> namespaces, Set<String> urls) {
        try {
            if (root.isDirectory()) {
                Path assets = root.toPath().resolve("assets");
                if (!Files.isDirectory(assets)) return;
                try (DirectoryStream<Path> dirs = Files.newDirectoryStream(assets)) {
                    for (Path ns : dirs) {
                        namespaces.add(ns.getFileName().toString());
                        Path lang = ns.resolve("lang/en_us.json");
                        if (Files.isRegularFile(lang)) urls.add(lang.toUri().toURL().toString());
                    }
                }
            } else if (root.isFile() && root.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root)) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/.*")).forEach(n -> {
                        namespaces.add(n.split("/")[1]);
                        if (n.matches("assets/[^/]+/lang/en_us\\.json")) urls.add("jar:" + root.toURI() + "!/" + n);
                    });
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + root, e);
        }
    }

    /**
     * The first call reads every en_us.json found on the class path and keeps that one table.
     * Minecraft's instance instead follows the language chosen in the options, loaded from the
     * active resource packs.
     */
    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    public String method_4679(String key) {
        return strings.getOrDefault(key, key);
    }
}
