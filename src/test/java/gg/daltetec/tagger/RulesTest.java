/*
 * Checks the rules behind the jobs inside the test JVM against one real download. download runs
 * once: it copies stubs/tiers.json into a temp dir, starts a tier server on a free port, points
 * the daltetec.api property at it, sets FabricLoader.gameDir to the dir and waits until
 * TierCache.lastUpdate is nonzero. All tests then share that cache and Config's static fields;
 * defaults resets enabled and mode before each test, and failedRefreshKeepsData restores the
 * served file afterwards. entry builds entries from tier strings to test pick and points without
 * the server.
 */
package gg.daltetec.tagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import standin.TierServer;

/** The rules the jobs rest on, in process, with tiers downloaded from the stand-in tier server. */
class RulesTest {
    /**
     * Shared by every test; tiers is the file the server reads, overwritten by
     * failedRefreshKeepsData.
     */
    static Path dir, tiers;

    @BeforeAll
    static void download() throws Exception {
        dir = Files.createTempDirectory("rules");
        tiers = Files.copy(Path.of("stubs/tiers.json"), dir.resolve("tiers.json"));
        // Set before refresh so the download goes to this server.
        System.setProperty("daltetec.api", "http://127.0.0.1:" + TierServer.start(0, tiers).getAddress().getPort() + "/api/tiers");
        // Makes the config file resolve under config in this temp dir, which
        // configLoadsDefaultsAndParses deletes and rewrites.
        FabricLoader.gameDir = dir;
        TierCache.refresh();
        // refresh returns before the download finishes, so the class waits for lastUpdate to
        // change from 0.
        await(() -> TierCache.lastUpdate != 0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times 50 ms apart, about 5 seconds, then asserts once more so a timeout
        // fails the test instead of passing silently.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @BeforeEach
    void defaults() {
        // Config is static and shared, and tests such as decoratePassesThroughWithoutTier change
        // it, so each test starts from these values.
        Config.enabled = true;
        Config.mode = "best";
    }

    static TierCache.Entry entry(String... tiers) {
        TierCache.Entry e = new TierCache.Entry("x");
        for (int i = 0; i < tiers.length; i++) {
            // A leading R marks a retired tier and is stripped, so "RLT2" at index 0 becomes
            // Tier("m0", "LT2", true); kits are named m0, m1 and so on by position.
            boolean retired = tiers[i].startsWith("R");
            e.tiers.put("m" + i, new TierCache.Tier("m" + i, tiers[i].substring(retired ? 1 : 0), retired));
        }
        return e;
    }

    @Test
    void downloadFillsCacheModesAndRanking() {
        assertEquals(4, TierCache.size());
        assertEquals(List.of("axe", "flint-cart", "sword"), List.copyOf(TierCache.MODES));
        // Steve and jeb_ both have 36 points; Steve's best tier HT2 beats jeb_'s LT2.
        assertEquals(List.of(1, 2, 3, 4, 0, 0), List.of(TierCache.position("Notch"), TierCache.position("steve"),
                TierCache.position("jeb_"), TierCache.position("alex"), TierCache.position("bob"), TierCache.position(null)));
    }

    @Test
    void pickBestPrefersHigherTierThenActive() {
        assertEquals("sword", TierCache.get("notch").pick("best").mode());
        // LT2 beats HT3, so the tier number outweighs HT versus LT; "XX" is no known tier and
        // loses to LT5; for equal LT2 the active tier beats the retired one in either order; no
        // tiers gives null, as does asking for a kit the player lacks.
        assertEquals("m1", entry("HT3", "LT2").pick("best").mode());
        assertEquals("m1", entry("XX", "LT5").pick("best").mode());
        assertEquals("m1", entry("RLT2", "LT2").pick("best").mode());
        assertEquals("m0", entry("LT2", "RLT2").pick("best").mode());
        assertNull(entry().pick("best"));
        assertNull(TierCache.get("steve").pick("axe"));
    }

    @Test
    void pointsSumKnownTiers() {
        assertEquals(36, TierCache.get("steve").points());
        assertEquals(61, entry("HT1", "XX", "LT5").points());
    }

    @Test
    void badgeAndColour() {
        assertEquals("RHT1", TierCache.badge(new TierCache.Tier("axe", "HT1", true)).getString());
        // bold may be null, which assertFalse cannot unbox, hence the comparison with
        // Boolean.TRUE; a retired badge gets the R prefix and is not bold.
        assertFalse(Boolean.TRUE.equals(TierCache.badge(new TierCache.Tier("axe", "HT1", true)).style.bold));
        // Active HT2 is bold while active LT2 is not.
        assertTrue(TierCache.badge(new TierCache.Tier("axe", "HT2", false)).style.bold);
        assertFalse(TierCache.badge(new TierCache.Tier("axe", "LT2", false)).style.bold);
        assertEquals(0xF06595, TierCache.badge(new TierCache.Tier("axe", "LT2", false)).style.color);
        // The unknown tier XX gets the same colour as LT5.
        assertEquals(List.of(0xA9E34B, 0xA9E34B), List.of(TierCache.color("LT5"), TierCache.color("XX")));
    }

    @Test
    void decoratePassesThroughWithoutTier() {
        class_5250 name = class_2561.method_43470("Steve");
        // A player with a tier in the current mode gets the badge, " | " and the name; in every
        // other case decorate returns the very same object, which assertSame checks by identity.
        assertEquals("\uE001 HT2 | Steve", TierCache.decorate("Steve", name).getString());
        assertSame(name, TierCache.decorate("Bob", name));
        Config.mode = "axe";
        assertSame(name, TierCache.decorate("Steve", name));
        Config.mode = "best";
        Config.enabled = false;
        assertSame(name, TierCache.decorate("Steve", name));
    }

    @Test
    void failedRefreshKeepsData() throws Exception {
        try {
            // Three failing downloads in turn: a body that is not JSON, a player with no fields,
            // and no file at all; after each, the cache must still hold 4 players with Notch
            // first.
            for (String body : new String[] {"BROKEN", "{\"players\":{\"x\":{}}}", null}) {
                if (body == null) Files.delete(tiers); else Files.writeString(tiers, body);
                // Cleared before each refresh so await sees this attempt fail, not the flag left
                // by the previous one.
                TierCache.lastFailed = false;
                TierCache.refresh();
                await(() -> TierCache.lastFailed);
                assertEquals(4, TierCache.size());
                assertEquals(1, TierCache.position("notch"));
            }
        } finally {
            // The loop deletes the file last, so copying it back restores valid data for later
            // tests, and the refresh is awaited until it succeeds.
            Files.copy(Path.of("stubs/tiers.json"), tiers);
            TierCache.refresh();
            await(() -> !TierCache.lastFailed);
        }
    }

    @Test
    void configLoadsDefaultsAndParses() throws Exception {
        Path file = dir.resolve("config/daltetec-tagger.properties");
        // Deleting the file makes load write one, and finding the in-memory tab=false in it shows
        // the file is written from current values.
        Files.deleteIfExists(file);
        Config.tab = false;
        Config.load();
        assertTrue(Files.readString(file).contains("tab=false"));
        Files.writeString(file, "enabled=TRUE\nnametags=yes\n");
        Config.load();
        // Trace: "TRUE" parses as true, "yes" as false, the missing tab falls back to true
        // although tab was false in memory, and the missing mode falls back to best.
        assertEquals(List.of(true, false, true, "best"), List.of(Config.enabled, Config.nametags, Config.tab, Config.mode));
    }

    @Test
    void modeCycleWraps() {
        // Setting the screen runs its init, so buttons are filled; index 3 is the fourth button,
        // the kit button.
        class_310.method_1551().method_1507(new ConfigScreen(null));
        class_437 screen = class_310.method_1551().field_1755;
        List<String> seen = new java.util.ArrayList<>();
        Config.mode = "unknown";
        for (int i = 0; i < 5; i++) {
            screen.buttons.get(3).method_25306();
            seen.add(Config.mode);
        }
        // An unknown mode jumps to best, then presses follow the downloaded MODES order axe,
        // flint-cart, sword and wrap back to best.
        assertEquals(List.of("best", "axe", "flint-cart", "sword", "best"), seen);
    }
}
