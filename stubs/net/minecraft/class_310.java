// Stand-in for Minecraft's class_310 (MinecraftClient): the current screen and the server connection.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_634 networkHandler = new class_634();

    public static class_310 method_1551() { return INSTANCE; }

    public class_634 method_1562() { return networkHandler; }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 400, 240);
    }
}
