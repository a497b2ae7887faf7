/*
 * Notified by ShakeDetector each time an accelerometer reading exceeds its threshold.
 */
package com.alranix.quqioffice.shake;

public interface ShakeCallback {
    void onShake();
}
