// Stand-in for Minecraft's class_634 (ClientPlayNetworkHandler): the Tab list's entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 {
    public final List<class_640> players = new ArrayList<>();

    public Collection<class_640> method_2880() { return players; }
}
