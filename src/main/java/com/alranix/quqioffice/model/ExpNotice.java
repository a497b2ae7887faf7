/*
 * Holds a date string and a list of quqi ids. The list is created lazily and null is never stored,
 * so getQuqiIds never returns null.
 */
package com.alranix.quqioffice.model;

import java.util.ArrayList;
import java.util.List;

public class ExpNotice {
    private String date;
    private List<Long> quqiIds;

    public ExpNotice() {
    }

    public ExpNotice(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Long> getQuqiIds() {
        // On the first call, creates and keeps an empty list, so callers can add to the returned
        // list directly.
        if(quqiIds == null) {
            quqiIds = new ArrayList<>();
        }
        return quqiIds;
    }

    public void setQuqiIds(List<Long> quqiIds) {
        // A null argument is replaced with a new empty list, so the list is never null.
        this.quqiIds = quqiIds == null ? new ArrayList<>() : quqiIds;
    }
}
