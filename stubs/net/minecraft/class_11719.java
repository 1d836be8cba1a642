// Stand-in for Minecraft's class_11719 (a text font description); class_11721 names a font resource.
package net.minecraft;

public interface class_11719 {
    record class_11721(class_2960 id) implements class_11719 {}
}
