// Stand-in for Forge's event bus: registers a class's static or an object's instance @SubscribeEvent
// methods, or a lambda listener; post calls each listener whose parameter type accepts the event.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private final Map<Method, Object> listeners = new LinkedHashMap<>();
    private final List<Consumer> lambdas = new ArrayList<>();

    public <T extends Event> void addListener(Consumer<T> listener) {
        lambdas.add(listener);
    }

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        for (Method method : statics ? ((Class<?>) target).getMethods() : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == statics) listeners.put(method, target);
        }
    }

    public void post(Event event) {
        // Annotated listeners run first, then lambdas, each in registration order; Forge orders
        // all of them by priority.
        listeners.forEach((method, target) -> {
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(target, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        });
        for (Consumer lambda : lambdas) {
            try {
                lambda.accept(event);
            } catch (ClassCastException otherType) {
                // its erased parameter type does not accept the event
            }
        }
    }
}
