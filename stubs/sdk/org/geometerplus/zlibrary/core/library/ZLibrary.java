// Stand-in for the e-book engine's platform info (FBReader's ZLibrary, not served by any
// registry).
package org.geometerplus.zlibrary.core.library;

public class ZLibrary {
    private static final ZLibrary INSTANCE = new ZLibrary();

    public static ZLibrary Instance() {
        return INSTANCE;
    }

    public boolean supportsAllOrientations() {
        return true;
    }
}
