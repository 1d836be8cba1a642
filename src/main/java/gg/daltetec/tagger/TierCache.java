/*
 * Downloads tier data over HTTP in the background, parses its JSON into one Entry per player,
 * swaps that into a shared map, records every mode seen and builds a points ranking. Readers such
 * as decorate, get and position look players up by lower-cased name and build a text prefix of
 * mode icon and coloured tier badge for the mode chosen in Config. Lookups return nothing until a
 * refresh has succeeded. State written by the download callback is held in concurrent collections
 * and volatile fields because readers run on other threads.
 */
package gg.daltetec.tagger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import net.minecraft.class_11719;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/**
 * Загружает тиры с DalteTec и распаковывает в карту «игрок → тиры».
 */
public final class TierCache {

    /**
     * The mode key is repeated inside the record so that icon and badge code can reach it from the
     * Tier alone.
     */
    public record Tier(String mode, String tier, boolean retired) {}

    public static final class Entry {
        public final String name;                              // игровое имя
        /**
         * Insertion order follows the JSON, so describe lists the modes in the order the data
         * gives.
         */
        public final Map<String, Tier> tiers = new LinkedHashMap<>(); // mode → tier
        Entry(String name) { this.name = name; }

        /** Тир для выбранного режима; «best» = самый высокий по шкале HT1…LT5. */
        public Tier pick(String mode) {
            // For a specific mode this returns null when the player has no tier in it.
            if (!"best".equals(mode)) return tiers.get(mode);
            Tier best = null;
            for (Tier t : tiers.values()) {
                if (best == null) { best = t; continue; }
                // A lower rank index is better, and on a tie a retired tier gives way to an active
                // one. For example, LT2 (3) beats HT3 (4). Unknown tiers rank 99 and lose to any
                // known tier, and an empty map returns null.
                int a = rank(t.tier), b = rank(best.tier);
                if (a < b || (a == b && best.retired && !t.retired)) best = t;
            }
            return best;
        }

        /** Сумма очков по всем тирам игрока. */
        public int points() {
            int s = 0;
            // Tier names missing from POINTS add 0; for example, HT2 and LT3 give 30 + 6 = 36.
            for (Tier t : tiers.values()) s += POINTS.getOrDefault(t.tier, 0);
            return s;
        }

        public class_5250 describe() {
            // Produces "mode badge, mode badge…", with grey separators placed only between
            // entries.
            class_5250 out = class_2561.method_43473();
            boolean first = true;
            for (var e : tiers.entrySet()) {
                if (!first) out.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1063));
                out.method_10852(class_2561.method_43470(e.getKey() + " ").method_27692(class_124.field_1080))
                   .method_10852(badge(e.getValue()));
                first = false;
            }
            return out;
        }
    }

    /**
     * Per-tier weights summed by points(), which is the first sort key of the ranking.
     */
    public static final Map<String, Integer> POINTS = Map.of(
            "HT1", 60, "LT1", 45, "HT2", 30, "LT2", 20, "HT3", 10, "LT3", 6,
            "HT4", 4, "LT4", 3, "HT5", 2, "LT5", 1);

    /**
     * The index in this list is the tier's rank: HT1 is 0 and LT5 is 9.
     */
    public static final List<String> ORDER = List.of("HT1","LT1","HT2","LT2","HT3","LT3","HT4","LT4","HT5","LT5");

    /**
     * Keyed by the JSON object's key, which get and position match against with lower-cased input.
     */
    private static final Map<String, Entry> PLAYERS = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * Set when a request starts and cleared in the callback's finally block; while set, refresh
     * does nothing.
     */
    private static volatile boolean loading = false;

    /** Ключи игроков, отсортированные по очкам (для места в рейтинге). */
    private static volatile List<String> RANKING = List.of();

    /** Все режимы, встреченные в данных (для переключателя в настройках). */
    public static final Set<String> MODES = new ConcurrentSkipListSet<>();

    /**
     * Wall-clock milliseconds of the last successful parse; 0 means none has happened yet.
     */
    public static volatile long lastUpdate = 0;
    public static volatile boolean lastFailed = false;

    public static int size() { return PLAYERS.size(); }

    public static Collection<Entry> all() { return PLAYERS.values(); }

    public static int rank(String tier) {
        int i = ORDER.indexOf(tier);
        // Unknown or empty tier strings map to 99, which places them after every tier in ORDER.
        return i < 0 ? 99 : i;
    }

    public static int position(String name) {
        // Gives a 1-based place in the ranking, or 0 when the name is null or not ranked.
        int i = RANKING.indexOf(name == null ? "" : name.toLowerCase());
        return i < 0 ? 0 : i + 1;
    }

    public static Entry get(String name) {
        return name == null ? null : PLAYERS.get(name.toLowerCase());
    }

    public static void refresh() {
        // Returns at once while an earlier request is still running.
        if (loading) return;
        loading = true;
        HttpRequest req = HttpRequest.newBuilder(URI.create(DalteTecTagger.API))
                .timeout(Duration.ofSeconds(15)).header("User-Agent", "DalteTecTagger/1.0").GET().build();

        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            try {
                // On a transport error or a status other than 200, the previous PLAYERS content is
                // kept, so existing tags stay visible.
                if (err != null || res.statusCode() != 200) { lastFailed = true; return; }
                // A missing field such as players, name or tier throws here; the catch block then
                // leaves all earlier data untouched and marks the failure.
                JsonObject root = JsonParser.parseString(res.body()).getAsJsonObject();
                JsonObject players = root.getAsJsonObject("players");

                // The whole response is parsed into a fresh map before PLAYERS is changed, so a
                // failure partway through cannot leave a half-filled cache.
                Map<String, Entry> next = new ConcurrentHashMap<>();
                for (Map.Entry<String, JsonElement> p : players.entrySet()) {
                    JsonObject o = p.getValue().getAsJsonObject();
                    Entry e = new Entry(o.get("name").getAsString());
                    for (Map.Entry<String, JsonElement> t : o.getAsJsonObject("tiers").entrySet()) {
                        JsonObject to = t.getValue().getAsJsonObject();
                        // An absent "retired" field counts as not retired.
                        e.tiers.put(t.getKey(), new Tier(t.getKey(), to.get("tier").getAsString(),
                                to.has("retired") && to.get("retired").getAsBoolean()));
                    }
                    next.put(p.getKey(), e); // ключ = lowercase
                }
                // Every entry is replaced, so players missing from the new data disappear from the
                // cache; known players are never absent while the swap runs.
                PLAYERS.putAll(next);
                PLAYERS.keySet().retainAll(next.keySet());
                // MODES only ever grows, so modes that leave the data stay available in the
                // settings cycle.
                for (Entry e : next.values()) MODES.addAll(e.tiers.keySet());

                // рейтинг: по очкам, при равенстве — по лучшему тиру
                RANKING = next.entrySet().stream()
                        .sorted((a, b) -> {
                            // Sorts by points, highest first, and on a tie by best-tier rank,
                            // lower first; a player with no tiers uses rank 99. For example, two
                            // players on 36 points with best tiers HT2 and LT2 come out in that
                            // order.
                            int d = b.getValue().points() - a.getValue().points();
                            if (d != 0) return d;
                            Tier ta = a.getValue().pick("best"), tb = b.getValue().pick("best");
                            return rank(ta == null ? "" : ta.tier) - rank(tb == null ? "" : tb.tier);
                        })
                        .map(Map.Entry::getKey).toList();
                lastUpdate = System.currentTimeMillis();
                lastFailed = false;
            } catch (Exception ignored) {
                lastFailed = true;
            } finally {
                // Runs on every path, including the early return, so a later refresh can start.
                loading = false;
            }
        });
    }

    // --- значки ---

    private static final class_11719 ICONS = new class_11719.class_11721(class_2960.method_60655("daltetec-tagger", "icons"));

    /** mode → символ из шрифта иконок (PUA). Без записи — значка нет. */
    private static final Map<String, String> ICON_CHARS = Map.of("flint-cart", "\uE001");

    /** Иконка режима из шрифта иконок (белая); пусто, если иконки нет. */
    public static class_5250 icon(String mode) {
        // Only modes listed in ICON_CHARS get an icon; any other mode gets empty text.
        String ch = ICON_CHARS.get(mode);
        if (ch == null) return class_2561.method_43473();
        // Drawn in the icon font in white and explicitly not bold, so it does not take styling
        // from the text it is joined to.
        return class_2561.method_43470(ch).method_27694(s -> s
                .method_27704(ICONS).method_36139(0xFFFFFF).method_10982(false));
    }

    /** Бейдж тира: HT — жирным, R — для retired. */
    public static class_5250 badge(Tier t) {
        // A retired tier gets an "R" prefix and is never bold; for example, retired LT3 becomes
        // "RLT3".
        if (t.retired)
            return class_2561.method_43470("R" + t.tier)
                    .method_27694(s -> s.method_36139(color(t.tier)));
        // Only HT tiers are bold, so HT2 is bold and LT2 is plain, both in the tier's colour.
        return class_2561.method_43470(t.tier)
                .method_27694(s -> s.method_36139(color(t.tier)).method_10982(t.tier.startsWith("HT")));
    }

    /** «[иконка режима] Тир»: значок перед тиром. */
    public static class_5250 iconBadge(Tier t) {
        class_5250 i = icon(t.mode);
        // An empty icon string means no icon, and then the badge is returned alone.
        return i.getString().isEmpty() ? badge(t)
                : class_2561.method_43473()
                        .method_10852(i).method_10852(class_2561.method_43470(" ")).method_10852(badge(t));
    }

    public static int color(String tier) {
        // The default branch covers LT5 and any unknown tier string.
        return switch (tier) {
            case "HT1" -> 0xFFD43B;
            case "LT1" -> 0xFFA94D;
            case "HT2" -> 0xFF6B6B;
            case "LT2" -> 0xF06595;
            case "HT3" -> 0xCC5DE8;
            case "LT3" -> 0x845EF7;
            case "HT4" -> 0x4DABF7;
            case "LT4" -> 0x3BC9DB;
            case "HT5" -> 0x51CF66;
            default    -> 0xA9E34B;
        };
    }

    /** Ник + значок тира, или ник как был, если у игрока нет тира в выбранном режиме. */
    public static class_2561 decorate(String name, class_2561 original) {
        // The original text comes back unchanged when tiers are off, the player is unknown, or the
        // player has no tier in the chosen mode.
        if (!Config.enabled) return original;
        Entry e = get(name);
        if (e == null) return original;
        Tier t = e.pick(Config.mode);
        if (t == null) return original;
        // The result reads as icon and badge, then a grey " | ", then the original name text.
        return class_2561.method_43473()
                .method_10852(iconBadge(t))
                .method_10852(class_2561.method_43470(" | ").method_27692(class_124.field_1080))
                .method_10852(original);
    }
}
