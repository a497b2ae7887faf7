/*
 * Pairs an int id with a text tag; the only constructor sets both.
 */
package com.alranix.quqioffice.model;

public class DirGroup {
    public int id;
    public String tag;

    public DirGroup(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }
}
