// Stand-in for Forge's EventBus: a real in-process bus with priorities, cancelling and @SubscribeEvent scanning.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean staticTarget = target instanceof Class<?>;
        Class<?> type = staticTarget ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription == null) {
                continue;
            }
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (staticTarget != isStatic) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + method + " to be "
                        + (staticTarget ? "static because register() was called with a class type"
                                : "non-static because register() was called with an instance"));
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("Method " + method
                        + " has @SubscribeEvent annotation, but takes an argument that is not an Event subtype");
            }
            Object receiver = staticTarget ? null : target;
            add(new Listener(subscription.priority(), parameters[0], event -> invoke(method, receiver, event)));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        @SuppressWarnings("unchecked")
        Consumer<Event> handler = (Consumer<Event>) consumer;
        // Forge resolves a lambda's event type up front and never calls it for other events. Here
        // the first post of each event class calls the lambda to find out, as Listener describes.
        add(new Listener(EventPriority.NORMAL, null, handler));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            // Once an event is cancelled, dispatch stops and no later listener sees it. Forge
            // instead skips only the listeners not marked receiveCanceled, so those still run.
            if (event.isCanceled()) {
                break;
            }
            listener.dispatch(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    private void add(Listener listener) {
        synchronized (listeners) {
            int index = listeners.size();
            while (index > 0 && listeners.get(index - 1).priority.ordinal() > listener.priority.ordinal()) {
                index--;
            }
            listeners.add(index, listener);
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // A listener added as a lambda has no visible event type: its cast decides, learned once per event class.
    private static final class Listener {
        private final EventPriority priority;
        private final Class<?> eventType;
        private final Consumer<Event> handler;
        private final Map<Class<?>, Boolean> acceptsByClass = new ConcurrentHashMap<>();

        private Listener(EventPriority priority, Class<?> eventType, Consumer<Event> handler) {
            this.priority = priority;
            this.eventType = eventType;
            this.handler = handler;
        }

        private void dispatch(Event event) {
            if (eventType != null) {
                if (eventType.isInstance(event)) {
                    handler.accept(event);
                }
                return;
            }
            Boolean accepts = acceptsByClass.get(event.getClass());
            if (accepts == null) {
                try {
                    handler.accept(event);
                    acceptsByClass.put(event.getClass(), true);
                } catch (ClassCastException e) {
                    if (!thrownByListenerCast(e)) {
                        acceptsByClass.put(event.getClass(), true);
                        throw e;
                    }
                    acceptsByClass.put(event.getClass(), false);
                }
            } else if (accepts) {
                handler.accept(event);
            }
        }

        private boolean thrownByListenerCast(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0) {
                return false;
            }
            String thrower = trace[0].getClassName();
            return thrower.equals(Listener.class.getName())
                    || thrower.equals(handler.getClass().getName())
                    || thrower.contains("$$Lambda");
        }
    }
}
