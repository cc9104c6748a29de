// Stand-in for Cobblemon's CobblemonEvents (event observables); the game here is a stand-in.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.pokemon.PokedexDataChangedEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public final class CobblemonEvents {
    /**
     * This stub has only the two Pokédex observables, while Cobblemon offers many more events.
     */
    public static final Observable<PokedexDataChangedEvent.Pre> POKEDEX_DATA_CHANGED_PRE = new Observable<>();
    public static final Observable<PokedexDataChangedEvent.Post> POKEDEX_DATA_CHANGED_POST = new Observable<>();

    private CobblemonEvents() {}

    public static final class Observable<T> {
        private record Sub<T>(Priority priority, Consumer<T> handler) {}
        private final List<Sub<T>> subs = new ArrayList<>();

        public synchronized void subscribe(Priority priority, Consumer<T> handler) {
            subs.add(new Sub<>(priority, handler));
            subs.sort(Comparator.comparing(Sub::priority)); // stable: equal priorities keep subscription order
        }

        public void post(T event) {
            List<Sub<T>> copy;
            synchronized (this) { copy = List.copyOf(subs); }
            for (Sub<T> sub : copy) sub.handler().accept(event);
        }
    }
}
