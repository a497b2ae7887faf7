/*
 * A serializable team banner, holding a string id and a url.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;

public class TeamBanner implements Serializable {
    public String id;
    public String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
