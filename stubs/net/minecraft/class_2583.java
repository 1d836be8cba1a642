// Stand-in for Minecraft's class_2583 (Style): colour, bold and font; null means taken from the parent.
package net.minecraft;

/**
 * Keeps only colour, bold and font, whereas Minecraft's Style also carries italic, underline and
 * further fields.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);
    public final Integer color;
    public final Boolean bold;
    public final class_11719 font;

    private class_2583(Integer color, Boolean bold, class_11719 font) { this.color = color; this.bold = bold; this.font = font; }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, font); }

    public class_2583 method_10982(Boolean b) { return new class_2583(color, b, font); }

    public class_2583 method_27704(class_11719 f) { return new class_2583(color, bold, f); }

    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold, font != null ? font : parent.font);
    }
}
