/*
 * Plain holder for an announcement's numeric id and type, title, content and link.
 */
package com.alranix.quqioffice.model;

public class Announcement {
    public int id;
    public int type;
    public String title;
    public String content;
    public String link;
}
