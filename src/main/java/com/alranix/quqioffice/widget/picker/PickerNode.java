/*
 * Stores one first-column entry: an id, a name that getName returns as "" when null, and a list of
 * second-column strings that is created when first requested and is never null.
 */
package com.alranix.quqioffice.widget.picker;

import java.util.ArrayList;
import java.util.List;

public class PickerNode {
    private String name;
    private long id;
    private List<String> children;

    public PickerNode(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public List<String> children() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }
}
