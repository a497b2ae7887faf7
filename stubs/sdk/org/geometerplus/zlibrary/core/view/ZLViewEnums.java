// Stand-in for the e-book engine's view enums (FBReader's ZLViewEnums, not served by any
// registry).
package org.geometerplus.zlibrary.core.view;

public interface ZLViewEnums {
    enum PageIndex {
        previous, current, next
    }
}
