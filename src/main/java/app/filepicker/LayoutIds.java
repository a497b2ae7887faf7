/*
 * Gathers eight layout ids for the file picker screens, each equal to the R.layout field of the
 * same name, for use with setContentView or a LayoutInflater.
 */
package app.filepicker;

import com.alranix.quqioffice.R;

/**
 * Layouts of the file picker screens, taken from the app's generated table.
 */
public final class LayoutIds {
    public static final int bk_album_folder_item = R.layout.bk_album_folder_item;
    public static final int bk_album_pop_layout = R.layout.bk_album_pop_layout;
    /**
     * The three fp_file_item layouts (grid, group and plain) are separate layout ids.
     */
    public static final int fp_file_item_grid_layout = R.layout.fp_file_item_grid_layout;
    public static final int fp_file_item_group_layout = R.layout.fp_file_item_group_layout;
    public static final int fp_file_item_layout = R.layout.fp_file_item_layout;
    public static final int fp_file_list_activity_layout = R.layout.fp_file_list_activity_layout;
    public static final int local_explorer_activity_layout = R.layout.local_explorer_activity_layout;
    public static final int local_explorer_fragment_layout = R.layout.local_explorer_fragment_layout;
}
