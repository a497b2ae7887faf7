// Stand-in for the reader library's event bus message (not served by any registry): a name and
// an optional payload.
package org.geometerplus.fbreader.event;

public class EventMessage<T> {
    public final String name;
    public final T data;

    public EventMessage(String name) {
        this(name, null);
    }

    public EventMessage(String name, T data) {
        this.name = name;
        this.data = data;
    }
}
