/*
 * Single-method callback that passes one String to its implementer.
 */
package app.callback;

public interface TextCallback {
    void onText(String text);
}
