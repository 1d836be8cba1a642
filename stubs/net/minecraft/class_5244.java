// Stand-in for Minecraft's class_5244 (ScreenTexts).
package net.minecraft;

public final class class_5244 {
    public static final class_2561 field_24334 = class_2561.method_43470("Готово");
}
