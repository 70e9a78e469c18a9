package co.lanrinia.googleplaceautocomplete.bus;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's one event bus. It remembers who registered, so unregisterAll can drop every
 * subscriber before a new text watcher takes over.
 */
public class BaseApplication {

    private static BaseApplication instance;

    private final Bus bus = new Bus();
    private final List<Object> registered = new ArrayList<>();

    public static synchronized BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
        registered.add(subscriber);
    }

    public void unregisterAll() {
        for (Object subscriber : registered) {
            bus.unregister(subscriber);
        }
        registered.clear();
    }

    public void post(Object event) {
        bus.post(event);
    }
}
