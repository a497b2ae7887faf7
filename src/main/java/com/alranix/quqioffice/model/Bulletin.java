package com.alranix.quqioffice.model;

/**
 * One announcement of BulletinRes. Type 1 blocks the app, 2 is a notice, 3 links to an activity
 * and 4 is a picture.
 */
public class Bulletin {
    private int id;
    private int type;
    private String title;
    private String content;
    private String pic;
    private String link;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
