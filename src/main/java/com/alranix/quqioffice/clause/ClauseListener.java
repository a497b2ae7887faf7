/*
 * Receives clause taps by index and checkbox toggles from ClauseLinkBuilder.
 */
package com.alranix.quqioffice.clause;

public interface ClauseListener {
    void onClauseClick(int index);
    void onCheckChanged(boolean isSelected);
}
