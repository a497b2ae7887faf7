// Part of the loopview stand-in (see LoopView.java).
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
