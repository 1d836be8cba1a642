// Stand-in for the game client with its mod loader's part: calls the mod's entrypoints, fires the
// client command registration, and plays each line of standard input as a player's action, with one
// client tick after each. Text is printed with ANSI colour and bold.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11719;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_640;

public final class Game {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final FabricClientCommandSource SOURCE = message -> System.out.println(ansi(message, class_2583.field_24360));
    private static ModMenuApi modMenu;

    public static void main(String[] args, JsonObject mod) throws Exception {
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) FabricLoader.gameDir = Path.of(args[i + 1]);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
        for (JsonElement e : entrypoints.getAsJsonArray("modmenu")) modMenu = (ModMenuApi) create(e);
        // Each registration callback gets null for the registry access here, whereas Fabric passes
        // a real registry access object.
        for (ClientCommandRegistrationCallback c : ClientCommandRegistrationCallback.EVENT.handlers) c.register(DISPATCHER, null);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                play(line.stripLeading());
            } catch (Exception e) {
                System.out.println(ansi(class_2561.method_43470(String.valueOf(e.getMessage())).method_27695(class_124.field_1061, class_124.field_1067), class_2583.field_24360));
            }
            // The end-of-tick event fires once after each input line, not twenty times a second as
            // in the running game.
            tick(1);
        }
    }

    private static Object create(JsonElement entrypoint) throws Exception {
        // Only a plain class name with a public no-argument constructor works here; Fabric's
        // default adapter also accepts "Class::member" references and object entries that name an
        // adapter.
        return Class.forName(entrypoint.getAsString()).getConstructor().newInstance();
    }

    private static void play(String line) throws Exception {
        String[] w = line.split(" ", 2);
        String rest = w.length > 1 ? w[1] : "";
        class_310 client = class_310.method_1551();
        class_437 screen = client.field_1755;
        if (line.startsWith("/")) { DISPATCHER.execute(line.substring(1), SOURCE); return; }
        switch (w[0]) {
            case "suggest" -> System.out.println(String.join(" ", DISPATCHER.suggest(rest.substring(1), SOURCE)));
            case "join" -> client.method_1562().players.add(new class_640(new GameProfile(rest)));
            case "names" -> { for (class_640 e : client.method_1562().method_2880()) System.out.println(ansi(new class_1657(e.method_2966()).method_5476(), class_2583.field_24360)); }
            case "tablist" -> { for (class_640 e : client.method_1562().method_2880()) System.out.println(ansi(new class_355().method_1918(e), class_2583.field_24360)); }
            case "screen" -> {
                if (screen == null) { System.out.println("(экран не открыт)"); return; }
                class_332 ctx = new class_332();
                screen.method_25394(ctx, 0, 0, 0);
                ctx.drawn.sort(Comparator.comparing(Map.Entry::getKey));
                for (Map.Entry<Integer, class_2561> d : ctx.drawn) System.out.println(ansi(d.getValue(), class_2583.field_24360));
            }
            case "click" -> screen.buttons.get(Integer.parseInt(rest) - 1).method_25306();
            case "esc" -> screen.method_25419();
            case "modmenu" -> client.method_1507(modMenu.getModConfigScreenFactory().create(screen));
            case "tick" -> tick(Integer.parseInt(rest));
            case "sleep" -> Thread.sleep(Long.parseLong(rest));
            default -> System.out.println("? " + line);
        }
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++)
            for (ClientTickEvents.EndTick h : ClientTickEvents.END_CLIENT_TICK.handlers) h.onEndTick(class_310.method_1551());
    }

    /** Prints a text and its appended parts, each in its own style merged over the parent's. */
    private static String ansi(class_2561 text, class_2583 parent) {
        class_5250 t = (class_5250) text;
        class_2583 s = t.style.method_27702(parent);
        String own = t.text;
        // A glyph from a font that the resources lack is drawn as a missing-glyph box.
        if (s.font instanceof class_11719.class_11721 f && !own.isEmpty()
                && Game.class.getResource("/assets/" + f.id().namespace() + "/font/" + f.id().path() + ".json") == null) own = "□";
        int rgb = s.color == null ? 0xFFFFFF : s.color;
        StringBuilder out = new StringBuilder(String.format("\033[0;38;2;%d;%d;%d%sm%s\033[0m",
                rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, Boolean.TRUE.equals(s.bold) ? ";1" : "", own));
        for (class_2561 sibling : t.siblings) out.append(ansi(sibling, s));
        return out.toString();
    }
}
