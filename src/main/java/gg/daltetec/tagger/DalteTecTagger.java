/*
 * Client-side entry point that loads settings, fetches tier data at startup, refreshes it on a
 * timer and registers the /daltetec command tree. The tick handler and the commands share two
 * static fields: a tick counter that drives the periodic TierCache.refresh, and a flag that
 * commands set so the tick handler can open ConfigScreen. Command handlers flip Config fields and
 * call Config.save. They also trigger refreshes or print a player's profile from TierCache to the
 * command source, using prefix() for the leading tag.
 */
package gg.daltetec.tagger;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

public class DalteTecTagger implements ClientModInitializer {
    public static final String API = System.getProperty("daltetec.api", "https://tier-data.example/api/tiers");
    /**
     * Counts end-of-tick events since the last periodic refresh. It is reset to 0 each time it
     * reaches 6000.
     */
    private static int ticks = 0;
    // экран настроек открывается не из команды, а на следующем такте клиента
    private static boolean openGui = false;

    @Override
    public void onInitializeClient() {
        // Settings are loaded and a refresh is started once at startup, so tier data does not wait
        // for the first 6000-tick cycle.
        Config.load();
        TierCache.refresh();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Pre-increment, so the refresh fires on the 6000th tick. At the usual 20 ticks per
            // second that is about every five minutes.
            if (++ticks >= 6000) {
                ticks = 0;
                TierCache.refresh();
            }
            if (openGui) {
                openGui = false;
                // The flag is cleared before the screen is built, so the screen opens only once
                // per /daltetec gui. client.field_1755 is passed to the ConfigScreen constructor.
                client.method_1507(new ConfigScreen(client.field_1755));
            }
        });

        // The bare /daltetec runs help. In Brigadier, a word matching a literal such as reload is
        // parsed as that subcommand, so a player with that name can only be reached through
        // /daltetec lookup.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(ClientCommandManager.literal("daltetec")
                .executes(ctx -> { help(ctx.getSource()); return 1; })
                .then(ClientCommandManager.literal("reload").executes(ctx -> {
                    TierCache.refresh();
                    // This feedback is sent right after refresh() is called, so it reports that
                    // the refresh has started, not that it has finished.
                    ctx.getSource().sendFeedback(prefix().method_10852(class_2561.method_43470("Тиры обновляются...").method_27692(class_124.field_1080)));
                    return 1;
                }))
                .then(ClientCommandManager.literal("toggle").executes(ctx -> {
                    // Each toggle flips the flag and saves at once, so the new value is kept
                    // without any other step.
                    Config.enabled = !Config.enabled;
                    Config.save();
                    ctx.getSource().sendFeedback(prefix().method_10852(class_2561.method_43470(Config.enabled ? "Тиры включены" : "Тиры выключены")
                        .method_27692(Config.enabled ? class_124.field_1060 : class_124.field_1061)));
                    return 1;
                }))
                .then(ClientCommandManager.literal("nametags").executes(ctx -> {
                    Config.nametags = !Config.nametags;
                    Config.save();
                    ctx.getSource().sendFeedback(prefix().method_10852(class_2561.method_43470("Тиры над головой: " + (Config.nametags ? "вкл" : "выкл")).method_27692(class_124.field_1080)));
                    return 1;
                }))
                .then(ClientCommandManager.literal("tab").executes(ctx -> {
                    Config.tab = !Config.tab;
                    Config.save();
                    ctx.getSource().sendFeedback(prefix().method_10852(class_2561.method_43470("Тиры в Tab: " + (Config.tab ? "вкл" : "выкл")).method_27692(class_124.field_1080)));
                    return 1;
                }))
                .then(ClientCommandManager.literal("mode")
                    .then(ClientCommandManager.argument("mode", StringArgumentType.word())
                        .executes(ctx -> {
                            // Any single word is stored as given. Help lists best and flint-cart
                            // as the choices.
                            Config.mode = StringArgumentType.getString(ctx, "mode");
                            Config.save();
                            ctx.getSource().sendFeedback(prefix().method_10852(class_2561.method_43470("Режим: " + Config.mode + " (best — лучший тир из всех китов)").method_27692(class_124.field_1080)));
                            return 1;
                        })
                    )
                )
                .then(ClientCommandManager.literal("gui").executes(ctx -> {
                    openGui = true; // откроем экран на следующем такте
                    return 1;
                }))
                .then(ClientCommandManager.literal("lookup").then(nickArg()))
                // любое другое слово как ник
                .then(nickArg())
        ));
    }

    // аргумент ника с подсказками игроков в табе (общий для /daltetec и /daltetec lookup)
    private static RequiredArgumentBuilder<FabricClientCommandSource, String> nickArg() {
        // A new builder is made on each call, because the node is attached in two places: under
        // lookup and directly under /daltetec.
        return ClientCommandManager.argument("nick", StringArgumentType.word())
            .suggests((ctx, b) -> {
                // Suggestions come from the entries of the client's method_1562 handler. When that
                // handler is null, the loop is skipped and no names are offered.
                var nh = class_310.method_1551().method_1562();
                if (nh != null) for (var e : nh.method_2880()) {
                    String n = e.method_2966().name();
                    // Prefix match ignoring case: typing "ste" suggests "Steve".
                    if (n.toLowerCase().startsWith(b.getRemainingLowerCase())) b.suggest(n);
                }
                return b.buildFuture();
            })
            .executes(ctx -> { profile(ctx.getSource(), StringArgumentType.getString(ctx, "nick")); return 1; });
    }

    // id кита -> человеческое название
    static String modeName(String id) {
        // Only "flint-cart" is renamed. Any other id, such as "best", is returned unchanged.
        return switch (id) { case "flint-cart" -> "Flint Cart"; default -> id; };
    }

    // профиль игрока: ник, ранг, строки тиров по китам и Overall Score
    static void profile(FabricClientCommandSource src, String nick) {
        TierCache.Entry e = TierCache.get(nick);
        // A missing entry has two meanings. While lastUpdate is still 0, data is treated as not
        // yet loaded; afterwards the player is reported as having no tier.
        if (e == null) {
            src.sendFeedback(prefix().method_10852(class_2561.method_43470(TierCache.lastUpdate == 0
                ? "Тиры ещё загружаются, попробуй через пару секунд." : nick + " — нет тира в DalteTec.")
                .method_27692(class_124.field_1080)));
            return;
        }
        // Looked up by e.name from the cache entry, not by the typed nick. A position of 0 or less
        // is shown as a dash instead of "#pos".
        int pos = TierCache.position(e.name);
        // ник - Rank #pos
        src.sendFeedback(class_2561.method_43470(e.name).method_27692(class_124.field_1065)
            .method_10852(class_2561.method_43470(" - ").method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470("Rank ").method_27692(class_124.field_1068))
            .method_10852(class_2561.method_43470(pos > 0 ? "#" + pos : "—").method_27695(class_124.field_1065, class_124.field_1067)));
        // строки китов: ┃ <иконка> Имя: тир
        for (TierCache.Tier t : e.tiers.values())
            src.sendFeedback(class_2561.method_43470("┃ ").method_27692(class_124.field_1063)
                .method_10852(TierCache.icon(t.mode())).method_10852(class_2561.method_43470(" "))
                .method_10852(class_2561.method_43470(modeName(t.mode()) + ": ").method_27692(class_124.field_1068))
                .method_10852(TierCache.badge(t)));
        // итог: ┃ Overall Score: <очки>
        src.sendFeedback(class_2561.method_43470("┃").method_27692(class_124.field_1063));
        // Printed after an empty "┃" spacer line, with the score taken from e.points().
        src.sendFeedback(class_2561.method_43470("┃ ").method_27692(class_124.field_1063)
            .method_10852(class_2561.method_43470("Overall Score: ").method_27692(class_124.field_1068))
            .method_10852(class_2561.method_43470(String.valueOf(e.points())).method_27692(class_124.field_1065)));
    }

    /**
     * Each feedback message starts from a prefix() call and appends its body with method_10852.
     */
    static class_5250 prefix() {
        return class_2561.method_43470("[DalteTec] ").method_27692(class_124.field_1065);
    }

    /**
     * Each help line is sent as its own message; only the first one carries the prefix.
     */
    static void help(FabricClientCommandSource src) {
        src.sendFeedback(prefix().method_10852(class_2561.method_43470("команды:").method_27692(class_124.field_1080)));
        src.sendFeedback(class_2561.method_43470(" /daltetec reload — обновить тиры").method_27692(class_124.field_1080));
        src.sendFeedback(class_2561.method_43470(" /daltetec toggle — вкл/выкл").method_27692(class_124.field_1080));
        src.sendFeedback(class_2561.method_43470(" /daltetec nametags | tab — где показывать").method_27692(class_124.field_1080));
        src.sendFeedback(class_2561.method_43470(" /daltetec mode <best|flint-cart> — какой кит показывать").method_27692(class_124.field_1080));
        src.sendFeedback(class_2561.method_43470(" /daltetec <ник> — тиры игрока и место в топе").method_27692(class_124.field_1080));
        src.sendFeedback(class_2561.method_43470(" /daltetec gui — настройки мода").method_27692(class_124.field_1080));
    }
}
