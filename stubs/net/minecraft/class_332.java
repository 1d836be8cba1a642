// Stand-in for Minecraft's class_332 (DrawContext): keeps each centred text line with its y.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class class_332 {
    public final List<Map.Entry<Integer, class_2561>> drawn = new ArrayList<>();

    public void method_27534(class_327 renderer, class_2561 text, int x, int y, int color) { drawn.add(Map.entry(y, text)); }
}
