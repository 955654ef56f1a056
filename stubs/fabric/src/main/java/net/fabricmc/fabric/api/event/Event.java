// Stand-in for Fabric API's event: mods register listeners, the host runs them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public void fire(Consumer<T> call) {
        listeners.forEach(call);
    }

    // A server started anew in the same JVM begins with no listeners of an earlier one.
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
