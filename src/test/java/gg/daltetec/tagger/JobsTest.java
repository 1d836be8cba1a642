/*
 * Plays each client job end to end in a child JVM and checks the lines it prints. Every Client
 * gets a fresh temporary game dir, a tier HTTP server on a free port given that dir's tiers.json,
 * and a process running standin.launch.Host with the test class path and a daltetec.api property
 * aimed at that server. send writes and flushes command lines to the child's stdin, and until
 * reads its merged output into one list that grows across calls. play closes stdin and reads the
 * rest, so a test that must act mid-run uses send and until before its final play. Every test is
 * limited to 60 seconds on a separate thread.
 */
package gg.daltetec.tagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpServer;

import standin.TierServer;

/** Each job played through the stand-in client that loads the mod, against the stand-in tier server. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class JobsTest {
    /** One game run in its own game dir, with its own tier server and tiers.json copy. */
    static final class Client implements AutoCloseable {
        /**
         * tiers is the file handed to the tier server, so a test changes what the next download
         * returns by rewriting or copying this file.
         */
        final Path dir = Files.createTempDirectory("game"), tiers = dir.resolve("tiers.json");
        final HttpServer server;
        final Process process;
        final Writer in;
        final BufferedReader out;
        /**
         * Holds every line read by any until call on this client, so the list play returns also
         * starts with lines read earlier, which periodicRefreshEvery6000Ticks relies on.
         */
        final List<String> lines = new ArrayList<>();

        Client(boolean withData) throws Exception {
            // Without data no tiers.json exists at start, which reloadDownloadsAgain uses to see
            // the not-yet-loaded reply before copying the file in.
            if (withData) Files.copy(Path.of("stubs/tiers.json"), tiers);
            // Port 0 lets the system pick a free port, read back below for the api URL, so clients
            // never contend for a fixed port.
            server = TierServer.start(0, tiers);
            // The child reuses this JVM's class path so it finds the mod and the test's library
            // classes; merging stderr into stdout keeps error output in the same ordered stream
            // that until reads and the tests assert on.
            process = new ProcessBuilder("java", "-Ddaltetec.api=http://127.0.0.1:" + server.getAddress().getPort() + "/api/tiers",
                    "-cp", System.getProperty("java.class.path"), "standin.launch.Host", "--gameDir", dir.toString())
                    .redirectErrorStream(true).start();
            in = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
            out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        }

        Client send(String... input) throws Exception {
            for (String line : input) in.write(line + "\n");
            // Without the flush the commands could stay in the writer's buffer while until blocks
            // waiting for output.
            in.flush();
            return this;
        }

        /** Reads output lines, without ANSI codes, until one contains the text (or to the end). */
        List<String> until(String text) throws Exception {
            for (String line; (line = out.readLine()) != null; ) {
                // The pattern removes colour escape sequences such as ESC[31m or ESC[0;1m, so
                // assertions compare bare text.
                lines.add(line.replaceAll("\033\\[[0-9;]*m", ""));
                // The matching line stays in lines; if the stream ends first, the loop stops and
                // returns whatever was read.
                if (lines.get(lines.size() - 1).contains(text)) break;
            }
            return lines;
        }

        List<String> play(String... input) throws Exception {
            // Closing stdin gives the child end of input after the last command.
            send(input).in.close();
            // Unless a line contains a NUL character, this reads until the child closes its
            // output.
            return until("\0");
        }

        /**
         * Meaningful only after the child has saved its settings, which is why the tests call it
         * after play.
         */
        String config() throws Exception { return Files.readString(dir.resolve("config/daltetec-tagger.properties")); }

        /**
         * destroy ends the child if it is still running, and stop(0) closes the server without
         * waiting for open exchanges.
         */
        @Override
        public void close() { process.destroy(); server.stop(0); }
    }

    static List<String> play(String... input) throws Exception {
        try (Client c = new Client(true)) { return c.play(input); }
    }

    @Test
    void startLoadsConfigAndTiers() throws Exception {
        try (Client c = new Client(true)) {
            // Only names prints a line here, so the other commands must produce no output.
            assertEquals(List.of("\uE001 HT2 | Steve"), c.play("sleep 1500", "join Steve", "names"));
            assertTrue(c.config().contains("mode=best"));
        }
    }

    @Test
    void periodicRefreshEvery6000Ticks() throws Exception {
        try (Client c = new Client(true)) {
            c.send("sleep 1500", "join Steve", "names").until("Steve");
            Files.writeString(c.tiers, "{\"players\":{\"steve\":{\"name\":\"Steve\",\"tiers\":{\"sword\":{\"tier\":\"LT5\"}}}}}");
            c.send("tick 5990", "sleep 500", "names").until("Steve");
            // Trace: the first names line, HT2, was read by until; after tiers.json changes to
            // LT5, 5990 ticks still show HT2; the next 10 ticks reach 6000 and the refreshed LT5
            // appears, giving three lines in all.
            assertEquals(List.of("\uE001 HT2 | Steve", "\uE001 HT2 | Steve", "LT5 | Steve"), c.play("tick 10", "sleep 1000", "names"));
        }
    }

    @Test
    void help() throws Exception {
        assertTrue(play("/daltetec").contains(" /daltetec reload — обновить тиры"));
    }

    @Test
    void reloadDownloadsAgain() throws Exception {
        try (Client c = new Client(false)) {
            // until stops at the not-yet-loaded reply, the first expected line, while no
            // tiers.json exists yet.
            c.send("sleep 1500", "/daltetec steve").until("загружаются");
            Files.copy(Path.of("stubs/tiers.json"), c.tiers);
            List<String> out = c.play("/daltetec reload", "sleep 1000", "/daltetec steve");
            // subList keeps only the first three lines because the profile prints more lines after
            // the rank line.
            assertEquals(List.of("[DalteTec] Тиры ещё загружаются, попробуй через пару секунд.",
                    "[DalteTec] Тиры обновляются...", "Steve - Rank #2"), out.subList(0, 3));
        }
    }

    @Test
    void toggleTurnsTiersOffAndSaves() throws Exception {
        try (Client c = new Client(true)) {
            // Turning tiers off drops the badge from both names and tablist, and the choice is
            // written to the config file.
            assertEquals(List.of("[DalteTec] Тиры выключены", "Steve", "Steve"), c.play("sleep 1500", "join Steve", "/daltetec toggle", "names", "tablist"));
            assertTrue(c.config().contains("enabled=false"));
        }
    }

    @Test
    void nametagsTurnsHeadTiersOffAndSaves() throws Exception {
        try (Client c = new Client(true)) {
            // Only the above-head name loses its badge; the Tab list keeps it.
            assertEquals(List.of("[DalteTec] Тиры над головой: выкл", "Steve", "\uE001 HT2 | Steve"),
                    c.play("sleep 1500", "join Steve", "/daltetec nametags", "names", "tablist"));
            assertTrue(c.config().contains("nametags=false"));
        }
    }

    @Test
    void tabTurnsTabTiersOffAndSaves() throws Exception {
        try (Client c = new Client(true)) {
            // The reverse of the nametags case: the Tab list loses its badge and the above-head
            // name keeps it.
            assertEquals(List.of("[DalteTec] Тиры в Tab: выкл", "Steve", "\uE001 HT2 | Steve"),
                    c.play("sleep 1500", "join Steve", "/daltetec tab", "tablist", "names"));
            assertTrue(c.config().contains("tab=false"));
        }
    }

    @Test
    void modeChangesShownTierAndNeedsAWord() throws Exception {
        try (Client c = new Client(true)) {
            // The bare mode command ends on a node with no command, so the dispatcher reports it
            // incomplete; with flint-cart chosen, jeb_ shows the LT3 from that kit.
            assertEquals(List.of("Неполная команда: daltetec mode", "[DalteTec] Режим: flint-cart (best — лучший тир из всех китов)", "\uE001 LT3 | jeb_"),
                    c.play("sleep 1500", "join jeb_", "/daltetec mode", "/daltetec mode flint-cart", "names"));
            assertTrue(c.config().contains("mode=flint-cart"));
        }
    }

    @Test
    void guiOpensSettingsOnNextTick() throws Exception {
        // The first screen line is printed before any gui command, and the settings title shows up
        // on the following screen query.
        assertEquals(List.of("(экран не открыт)", "DalteTec TierTagger"), play("screen", "/daltetec gui", "screen").subList(0, 2));
    }

    @Test
    void profileByNickAndLookup() throws Exception {
        // A nick without a tier gets a one-line reply; Steve's rank 2 and Notch's rank 1 match the
        // ranking checked in RulesTest.
        assertEquals(List.of("Steve - Rank #2", "┃ \uE001 Flint Cart: HT2", "┃  sword: LT3", "┃", "┃ Overall Score: 36",
                "[DalteTec] nobody — нет тира в DalteTec.", "Notch - Rank #1"),
                play("sleep 1500", "/daltetec steve", "/daltetec lookup nobody", "/daltetec lookup Notch").subList(0, 7));
    }

    @Test
    void nickSuggestionsFromTabList() throws Exception {
        // The bare command offers every subcommand literal followed by the Tab-list nicks, and the
        // uppercase J still matches jeb_, so nick matching ignores case.
        assertEquals(List.of("reload toggle nametags tab mode gui lookup Steve jeb_", "jeb_"),
                play("join Steve", "join jeb_", "suggest /daltetec ", "suggest /daltetec lookup J"));
    }

    @Test
    void settingsScreenButtons() throws Exception {
        List<String> out = play("sleep 1500", "/daltetec gui", "click 1", "click 4", "screen", "click 6", "screen");
        // Clicks print nothing: the nine lines are one screen dump after button 1 turned tiers off
        // and button 4 moved the kit from best to axe, then the empty-screen line after button 6
        // closed the settings.
        assertEquals(List.of("DalteTec TierTagger", "Игроков с тиром: 4", "[1] Тиры: ВЫКЛ", "[2] Над головой: ВКЛ", "[3] В Tab: ВКЛ",
                "[4] Кит: axe", "[5] Обновить тиры", "[6] Готово", "(экран не открыт)"), out);
    }

    @Test
    void modMenuOpensSettingsOverCurrentScreen() throws Exception {
        List<String> out = play("/daltetec gui", "modmenu", "click 6", "screen", "click 6", "screen");
        // Trace: modmenu opens settings over the open settings, the first Done returns to that
        // parent, so the dump at indexes 0 to 7 shows the settings again, and the second Done
        // leaves no screen at index 8.
        assertEquals(List.of("DalteTec TierTagger", "(экран не открыт)"), List.of(out.get(0), out.get(8)));
    }

    @Test
    void nameAboveHeadDecorated() throws Exception {
        // Bob has no tier, so his name passes through unchanged.
        assertEquals(List.of("HT1 | Notch", "Bob"), play("sleep 1500", "join Notch", "join Bob", "names"));
    }

    @Test
    void tabListDecorated() throws Exception {
        // The same rule in the Tab list: Alex is decorated, Bob is not.
        assertEquals(List.of("LT2 | Alex", "Bob"), play("sleep 1500", "join Alex", "join Bob", "tablist"));
    }
}
