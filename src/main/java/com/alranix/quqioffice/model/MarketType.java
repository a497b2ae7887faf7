/*
 * A serializable market type, holding a numeric id, a display name and a show flag, each readable
 * as a public field or through a getter.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;

public class MarketType implements Serializable {
    public int id;
    public String name;
    public boolean show;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }
}
