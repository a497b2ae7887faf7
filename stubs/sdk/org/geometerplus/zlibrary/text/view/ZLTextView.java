// Stand-in for the e-book engine's text view (FBReader's ZLTextView, not served by any
// registry). A plain stand-in: the book is a list of paragraphs, a "page" is a fixed number of
// paragraphs, and the cursor is the first paragraph shown.
package org.geometerplus.zlibrary.text.view;

import java.util.ArrayList;
import java.util.List;

public class ZLTextView {
    public static final int PARAGRAPHS_PER_PAGE = 20;
    private final List<String> paragraphs = new ArrayList<>();
    private int startParagraph;

    public void setParagraphs(List<String> text) {
        paragraphs.clear();
        if (text != null) {
            paragraphs.addAll(text);
        }
        startParagraph = 0;
    }

    public List<String> getParagraphs() {
        return paragraphs;
    }

    public TextPosition getStartCursor() {
        return new TextPosition(startParagraph, 0, 0);
    }

    public PagePosition pagePosition() {
        int total = Math.max(1, (paragraphs.size() + PARAGRAPHS_PER_PAGE - 1) / PARAGRAPHS_PER_PAGE);
        return new PagePosition(startParagraph / PARAGRAPHS_PER_PAGE + 1, total);
    }

    public void gotoHome() {
        startParagraph = 0;
    }

    public void gotoPage(int page) {
        gotoPosition(new TextPosition((page - 1) * PARAGRAPHS_PER_PAGE, 0, 0));
    }

    public void gotoPosition(TextPosition position) {
        if (position == null) {
            return;
        }
        startParagraph = Math.max(0, Math.min(position.ParagraphIndex, Math.max(0, paragraphs.size() - 1)));
    }

    public static class PagePosition {
        public final int current;
        public final int total;

        public PagePosition(int current, int total) {
            this.current = current;
            this.total = total;
        }
    }
}
