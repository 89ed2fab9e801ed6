// Stand-in for Cobblemon's EventObservable: handlers subscribed with a priority, called when an event is posted.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cobblemon.mod.common.api.Priority;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private final List<Function1<T, Unit>> handlers = new CopyOnWriteArrayList<>();

    /**
     * Priority is ignored and handlers run in subscription order, unlike Cobblemon, which orders
     * them by priority.
     */
    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        handlers.add(handler);
    }

    /** Calls every subscribed handler with the event. */
    public void post(T event) {
        for (Function1<T, Unit> h : handlers) h.invoke(event);
    }
}
