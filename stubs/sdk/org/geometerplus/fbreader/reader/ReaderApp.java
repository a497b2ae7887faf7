// Stand-in for the e-book engine's reader application (FBReader's FBReaderApp, not served by any
// registry). A plain stand-in: it reads plain-text books (txt) as paragraphs; other formats are
// refused with an IOException. The text view keeps the reading position and the view widget is
// the on-screen view that shows the paragraphs.
package org.geometerplus.fbreader.reader;

import ebook.reader.core.lib.application.BaseApplication;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.reader.options.ViewOptions;
import org.geometerplus.zlibrary.text.view.ZLTextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReaderApp extends BaseApplication {
    public BookModel model;
    public final ViewOptions viewOptions = new ViewOptions();
    private final ZLTextView textView = new ZLTextView();
    private ViewWidget viewWidget;

    public interface ViewWidget {
        void reset();

        void repaint();
    }

    public void setViewWidget(ViewWidget widget) {
        this.viewWidget = widget;
    }

    /**
     * With no widget set, this returns a new widget whose reset and repaint do nothing; FBReader's
     * getViewWidget gives null when no window is attached.
     */
    public ViewWidget getViewWidget() {
        if (viewWidget == null) {
            return new ViewWidget() {
                @Override
                public void reset() {
                }

                @Override
                public void repaint() {
                }
            };
        }
        return viewWidget;
    }

    public ZLTextView getTextView() {
        return textView;
    }

    public void openBook(Book book) throws IOException {
        String path = book.getPath();
        if (!path.toLowerCase().endsWith(".txt")) {
            throw new IOException("unsupported book format: " + path);
        }
        BookModel bookModel = new BookModel(book);
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (bookModel.paragraphs.isEmpty() && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (line.trim().length() > 0) {
                    bookModel.paragraphs.add(line.trim());
                }
            }
        } finally {
            reader.close();
        }
        model = bookModel;
        textView.setParagraphs(bookModel.paragraphs);
    }

    public void closeBook() {
        model = null;
        textView.setParagraphs(null);
    }

    public void reloadBook() {
        if (model != null) {
            try {
                openBook(model.book);
            } catch (IOException e) {
                closeBook();
            }
        }
        getViewWidget().reset();
        getViewWidget().repaint();
    }

    private List<TOCTree> flatToc() {
        List<TOCTree> list = new ArrayList<>();
        if (model != null) {
            addAll(model.tocTree, list);
        }
        return list;
    }

    private static void addAll(TOCTree tree, List<TOCTree> list) {
        for (TOCTree child : tree.subtrees()) {
            list.add(child);
            addAll(child, list);
        }
    }

    public TOCTree getCurrentTOCElement() {
        int paragraph = textView.getStartCursor().ParagraphIndex;
        TOCTree current = null;
        for (TOCTree tree : flatToc()) {
            if (tree.getReference() != null && tree.getReference().paragraphIndex <= paragraph) {
                current = tree;
            }
        }
        return current;
    }

    public TOCTree getPreviousTOCElement(TOCTree tree) {
        List<TOCTree> list = flatToc();
        int index = list.indexOf(tree);
        return index > 0 ? list.get(index - 1) : null;
    }

    public TOCTree getNextTOCElement(TOCTree tree) {
        List<TOCTree> list = flatToc();
        int index = list.indexOf(tree);
        if (tree == null) {
            return list.isEmpty() ? null : list.get(0);
        }
        return index >= 0 && index + 1 < list.size() ? list.get(index + 1) : null;
    }
}
