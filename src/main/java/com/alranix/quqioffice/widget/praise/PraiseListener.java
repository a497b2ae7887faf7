/*
 * Called after the dialog dismisses, one method per rating button tapped.
 */
package com.alranix.quqioffice.widget.praise;

public interface PraiseListener {
    void onGoodRating();
    void onBadRating();
    void onNormalRating();
}
