/*
 * Single-method callback that passes two ints together, a position and an action.
 */
package app.callback;

public interface PairCallback {
    void onPair(int position, int action);
}
