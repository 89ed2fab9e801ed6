// Stand-in for Forge's event bus: a working dispatcher for @SubscribeEvent methods (static when a Class is
// registered, instance methods for an object), priorities, cancelation and generic events.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            // A method with the wrong parameter count is skipped silently here, where Forge throws
            // IllegalArgumentException.
            if (ann == null || Modifier.isStatic(m.getModifiers()) != isClass || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            Type param = m.getGenericParameterTypes()[0];
            Type generic = param instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            add(m.getParameterTypes()[0], generic, ann.priority(), ann.receiveCanceled(), e -> {
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException ex) {
                    if (ex.getCause() instanceof RuntimeException re) throw re;
                    if (ex.getCause() instanceof Error er) throw er;
                    throw new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            });
        }
    }

    private void add(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
        listeners.add(new Listener(type, generic, priority, receiveCanceled, call));
    }

    @Override
    public boolean post(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener l : listeners) {
                if (l.priority != priority || !l.type.isInstance(event)) continue;
                if (l.generic != null && event instanceof GenericEvent<?> g && !l.generic.equals(g.getGenericType())) continue;
                if (event.isCanceled() && !l.receiveCanceled) continue;
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }
}
