package com.alranix.quqioffice.widget.dissolve;

/**
 * Called once the server has dissolved the team.
 */
public interface DissolveListener {
    void onDissolve();
}
