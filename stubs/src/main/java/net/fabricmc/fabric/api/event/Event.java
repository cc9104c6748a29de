// Stand-in for Fabric API's Event: listeners in registration order, all called through invoker().
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    // invokerOf builds the invoker from the live listener list.
    public Event(Function<List<T>, T> invokerOf) {
        this.invoker = invokerOf.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(Objects.requireNonNull(listener));
    }

    public T invoker() {
        return invoker;
    }
}
