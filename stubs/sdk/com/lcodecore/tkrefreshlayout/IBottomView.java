// Stand-in for tkrefreshlayout (TwinklingRefreshLayout, not served by any registry): the footer
// that a refresh layout shows while the list is pulled up.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void startAnim(float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    void reset();
}
