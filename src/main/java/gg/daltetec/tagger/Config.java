/*
 * Holds four display settings in static fields that the other classes read directly, and keeps
 * them in a properties file in the Fabric config directory. load copies the file into the fields,
 * or writes the current defaults when there is no file yet, and save writes all four fields back.
 * Both swallow every exception, so a read or write failure leaves the fields as they were.
 */
package gg.daltetec.tagger;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/** Настройки тиров (файл config/daltetec-tagger.properties). */
public final class Config {

    public static boolean enabled  = true;
    public static boolean nametags = true;
    public static boolean tab      = true;
    public static String  mode     = "best"; // best | ключ режима

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("daltetec-tagger.properties");
    }

    public static void load() {
        try {
            // With no file yet, the current field values are saved as the new file and nothing is
            // parsed.
            if (!Files.exists(file())) { save(); return; }
            Properties p = new Properties();
            try (Reader r = Files.newBufferedReader(file())) { p.load(r); }
            // A missing key falls back to its default; parseBoolean treats any text other than
            // "true" in any letter case as false.
            enabled  = Boolean.parseBoolean(p.getProperty("enabled", "true"));
            nametags = Boolean.parseBoolean(p.getProperty("nametags", "true"));
            tab      = Boolean.parseBoolean(p.getProperty("tab", "true"));
            // The mode is not checked, so a key absent from a player's tiers makes pick return
            // null and leaves names undecorated.
            mode     = p.getProperty("mode", "best");
        } catch (Exception ignored) {}
    }

    public static void save() {
        try {
            Properties p = new Properties();
            p.setProperty("enabled",  String.valueOf(enabled));
            p.setProperty("nametags", String.valueOf(nametags));
            p.setProperty("tab",      String.valueOf(tab));
            p.setProperty("mode",     mode);
            try (Writer w = Files.newBufferedWriter(file())) { p.store(w, "DalteTec TierTagger"); }
        } catch (Exception ignored) {}
    }
}
