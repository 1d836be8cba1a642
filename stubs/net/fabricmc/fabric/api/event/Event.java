// Stand-in for Fabric API's Event: the registered handlers, called by the stand-in client.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    public final List<T> handlers = new ArrayList<>();

    public void register(T handler) { handlers.add(handler); }
}
