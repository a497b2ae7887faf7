/*
 * Immutable pairing of a delay in minutes with the label shown for it; AutoClosePopup builds its
 * list from these and treats 0 minutes as off.
 */
package com.alranix.quqioffice.widget.r;

public class AutoCloseOption {
    private int minutes;
    private String label;

    public AutoCloseOption(int minutes, String label) {
        this.minutes = minutes;
        this.label = label;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getLabel() {
        return label;
    }
}
