// Stand-in for Minecraft's class_124 (Formatting): the colours the mod uses, and bold (no colour).
package net.minecraft;

public enum class_124 {
    field_1060(0x55FF55), field_1061(0xFF5555), field_1065(0xFFAA00), field_1080(0xAAAAAA),
    field_1063(0x555555), field_1068(0xFFFFFF), field_1067(null);

    public final Integer color;

    class_124(Integer color) { this.color = color; }
}
