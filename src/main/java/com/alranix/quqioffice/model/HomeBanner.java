/*
 * One home banner with an id, a title, an image address and a link.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;

public class HomeBanner implements Serializable {
    public String id;
    public String title;
    public String address;
    public String link;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        // The image URL comes from the address field, with null turned into an empty string, while
        // getUrl can still return null.
        return address == null ? "" : address;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return link;
    }
}
