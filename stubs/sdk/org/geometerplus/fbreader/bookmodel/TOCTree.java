// Stand-in for the e-book engine's table of contents (FBReader's TOCTree, not served by any
// registry): a tree of titled entries, each pointing at a paragraph.
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TOCTree {
    private final TOCTree parent;
    private final List<TOCTree> children = new ArrayList<>();
    private String text;
    private Reference reference;

    public TOCTree() {
        this.parent = null;
    }

    public TOCTree(TOCTree parent) {
        this.parent = parent;
        parent.children.add(this);
    }

    public TOCTree getParent() {
        return parent;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public List<TOCTree> subtrees() {
        return Collections.unmodifiableList(children);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Reference getReference() {
        return reference;
    }

    public static class Reference {
        public final int paragraphIndex;

        public Reference(int paragraphIndex) {
            this.paragraphIndex = paragraphIndex;
        }
    }
}
