// Stand-in for the e-book engine's book model (FBReader's BookModel, not served by any
// registry): the book, its paragraphs and its table of contents.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.fbreader.book.Book;

import java.util.ArrayList;
import java.util.List;

public class BookModel {
    public final Book book;
    public final List<String> paragraphs = new ArrayList<>();
    public final TOCTree tocTree = new TOCTree();

    public BookModel(Book book) {
        this.book = book;
    }
}
