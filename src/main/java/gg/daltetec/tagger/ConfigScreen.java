/*
 * A settings screen opened on top of a parent screen. Each toggle button flips one Config field,
 * saves at once and relabels itself from the new value. The mode button cycles through "best" plus
 * every known mode, and another button starts a tier download. Rendering adds a title and a status
 * line read live from TierCache, and closing hands control back to the parent.
 */
package gg.daltetec.tagger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

/** Окно настроек: вкл/выкл, где показывать, режим тира. */
public class ConfigScreen extends class_437 {

    /**
     * Kept so that closing can return to the screen that opened this one.
     */
    private final class_437 parent;

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43470("DalteTec TierTagger"));
        this.parent = parent;
    }

    /**
     * Builds "label: ВКЛ" or "label: ВЫКЛ", with a different colour for each state.
     */
    private static class_2561 onOff(String label, boolean v) {
        return class_2561.method_43470(label + ": ")
                .method_10852(v ? class_2561.method_43470("ВКЛ").method_27692(class_124.field_1060)
                          : class_2561.method_43470("ВЫКЛ").method_27692(class_124.field_1061));
    }

    /**
     * Gives "best" first, then the modes seen in the data in the set's sorted order. "flint-cart",
     * the one mode with an icon, is appended if absent, so the list is never just "best" even
     * before any data arrives.
     */
    private static List<String> modes() {
        List<String> l = new ArrayList<>();
        l.add("best");
        l.addAll(TierCache.MODES);
        if (!l.contains("flint-cart")) l.add("flint-cart");
        return l;
    }

    private static class_2561 modeText() {
        // "best" is shown as a readable label; any other mode key is shown as it is.
        String m = "best".equals(Config.mode) ? "лучший тир" : Config.mode;
        return class_2561.method_43470("Кит: ")
                .method_10852(class_2561.method_43470(m).method_27692(class_124.field_1065));
    }

    @Override
    protected void method_25426() {
        // The buttons share one 210-wide column centred on the screen, with rows 24 apart and a
        // wider 32 gap before the last two. For example, a width of 400 gives x = 200 - 105 = 95.
        int w = 210, x = this.field_22789 / 2 - w / 2;
        int y = this.field_22790 / 4 + 8;

        method_37063(class_4185.method_46430(onOff("Тиры", Config.enabled), b -> {
            // The order is flip, then save, then relabel, so the label and the file both reflect
            // the new value.
            Config.enabled = !Config.enabled; Config.save(); b.method_25355(onOff("Тиры", Config.enabled));
        }).method_46434(x, y, w, 20).method_46431());

        method_37063(class_4185.method_46430(onOff("Над головой", Config.nametags), b -> {
            Config.nametags = !Config.nametags; Config.save(); b.method_25355(onOff("Над головой", Config.nametags));
        }).method_46434(x, y + 24, w, 20).method_46431());

        method_37063(class_4185.method_46430(onOff("В Tab", Config.tab), b -> {
            Config.tab = !Config.tab; Config.save(); b.method_25355(onOff("В Tab", Config.tab));
        }).method_46434(x, y + 48, w, 20).method_46431());

        method_37063(class_4185.method_46430(modeText(), b -> {
            List<String> m = modes();
            // If the mode is not in the list, indexOf gives -1 and (−1 + 1) % size selects "best".
            // With [best, flint-cart] and mode flint-cart, i = 1, and 2 % 2 = 0 wraps back to
            // "best".
            int i = m.indexOf(Config.mode);
            Config.mode = m.get((i + 1) % m.size());
            Config.save(); b.method_25355(modeText());
        }).method_46434(x, y + 72, w, 20).method_46431());

        // The download runs in the background, and the status line picks up the result on a later
        // frame; clicks are ignored while a request is in flight.
        method_37063(class_4185.method_46430(class_2561.method_43470("Обновить тиры"), b -> TierCache.refresh())
                .method_46434(x, y + 104, w, 20).method_46431());

        // This button takes the same path as closing the screen, back to the parent.
        method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
                .method_46434(x, y + 136, w, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793,
                class_2561.method_43470("DalteTec TierTagger").method_27695(class_124.field_1065, class_124.field_1067),
                field_22789 / 2, field_22790 / 4 - 22, -1);
        // lastUpdate stays 0 until the first successful load, and before then lastFailed picks the
        // error or the loading text. After any success the player count is shown, even if a later
        // refresh fails.
        String status = TierCache.lastUpdate == 0
                ? (TierCache.lastFailed ? "Не удалось загрузить тиры" : "Загрузка тиров...")
                : "Игроков с тиром: " + TierCache.size();
        ctx.method_27534(field_22793, class_2561.method_43470(status).method_27692(class_124.field_1080),
                field_22789 / 2, field_22790 / 4 - 8, -1);
    }

    @Override
    public void method_25419() {
        // Switches to the parent only when field_22787 is set.
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
