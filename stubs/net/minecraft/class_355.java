// Stand-in for Minecraft's class_355 (PlayerListHud): the name an entry has in the Tab list.
package net.minecraft;

public class class_355 {
    public class_2561 method_1918(class_640 entry) { return class_2561.method_43470(entry.method_2966().name()); }
}
