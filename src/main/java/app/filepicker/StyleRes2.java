package app.filepicker;

import com.alranix.quqioffice.R;

/**
 * Styles of the file picker screens, taken from the app's generated table.
 */
public final class StyleRes2 {
    public static final int BKAlbumPopupAnim = R.style.BKAlbumPopupAnim;
}
