// Stand-in for Minecraft's class_437 (Screen): size, buttons, and drawing the buttons numbered.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    protected final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789, field_22790;
    public class_327 field_22793;
    public final List<class_4185> buttons = new ArrayList<>();

    protected class_437(class_2561 title) { field_22785 = title; }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client; field_22789 = width; field_22790 = height; field_22793 = client.field_1772;
        buttons.clear();
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_4185> T method_37063(T button) { buttons.add(button); return button; }

    /**
     * Draws each button as its number and label text, whereas Minecraft's Screen renders the
     * widgets themselves.
     */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_4185 b : buttons)
            ctx.method_27534(field_22793, class_2561.method_43470("[" + (buttons.indexOf(b) + 1) + "] ").method_10852(b.method_25369()), b.x, b.y, -1);
    }

    public void method_25419() { field_22787.method_1507(null); }
}
