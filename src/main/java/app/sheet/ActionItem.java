/*
 * Holds the label and icon resource for one cell in an ActionSheet grid.
 */
package app.sheet;

public class ActionItem {

    public String label;
    public int iconRes;

    public ActionItem() {
    }

    public ActionItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }

    public ActionItem(int iconRes, String label, boolean disabled) {
        this.iconRes = iconRes;
        this.label = label;
    }
}
