/*
 * A single-method interface: implementers supply cancel(), taking and returning nothing.
 */
package app.callback;

public interface Cancelable {
    void cancel();
}
