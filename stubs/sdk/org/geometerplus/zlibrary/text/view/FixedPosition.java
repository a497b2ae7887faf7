// Stand-in for the e-book engine's fixed cursor copy (FBReader's ZLTextFixedPosition, not served
// by any registry).
package org.geometerplus.zlibrary.text.view;

public class FixedPosition extends TextPosition {
    public FixedPosition(TextPosition position) {
        super(position);
    }
}
