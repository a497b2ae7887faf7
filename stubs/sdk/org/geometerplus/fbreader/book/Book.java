// Stand-in for the e-book engine's book record (FBReader's Book, not served by any registry).
package org.geometerplus.fbreader.book;

public class Book {
    private final String path;
    private String title;

    public Book(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
