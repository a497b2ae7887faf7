package app.callback;

public interface PairCallback {
    void onPair(int a, int b);
}
