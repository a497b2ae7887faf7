/*
 * Holds registration state: handler lists keyed by event type, string extras, pre- and
 * post-handler listener lists and a single callback. Each getter returns the live field rather
 * than a copy, so callers add to or read these collections directly, and the package-private
 * setters let only this package change the callback and extras.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigRegistry {

    private Map<EventType, List<Handler2>> handlersByType = new HashMap<>();
    private Map<String, String> extras = new HashMap<>();

    /**
     * Copy-on-write lists let other code iterate the listeners while entries are added or removed;
     * each iteration works on a snapshot taken when it started.
     */
    private final List<Listener> preHandlers = new CopyOnWriteArrayList<>();
    private final List<Listener> postHandlers = new CopyOnWriteArrayList<>();
    private Callback callback;

    @Nullable
    public List<Handler2> getHandlers(EventType eventType) {
        // An event type with no mapped list yields null, not an empty list, so callers must check
        // before iterating.
        return this.handlersByType.get(eventType);
    }

    @NonNull
    public List<Listener> getPreHandlers() {
        return preHandlers;
    }

    @NonNull
    public List<Listener> getPostHandlers() {
        return postHandlers;
    }

    @Nullable
    public Callback getCallback() {
        return callback;
    }

    void addExtras(Map<? extends String, ? extends String> map) {
        // putAll overwrites on a repeated key, so the value from the most recently added map wins.
        this.extras.putAll(map);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }
}
