package com.alranix.quqioffice.widget.speedrate;

/**
 * Receives the chosen rate: 0.75, 1, 1.25, 1.5 or 2.
 */
public interface SpeedRateListener {
    void onRateSelected(float speedRate);
}
