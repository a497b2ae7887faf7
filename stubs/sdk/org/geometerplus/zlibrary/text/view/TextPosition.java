// Stand-in for the e-book engine's text position (FBReader's ZLTextFixedPosition, not served by
// any registry): paragraph, element and character index.
package org.geometerplus.zlibrary.text.view;

public class TextPosition {
    public final int ParagraphIndex;
    public final int ElementIndex;
    public final int CharIndex;

    public TextPosition(int paragraphIndex, int elementIndex, int charIndex) {
        this.ParagraphIndex = paragraphIndex;
        this.ElementIndex = elementIndex;
        this.CharIndex = charIndex;
    }

    public TextPosition(TextPosition position) {
        this(position.ParagraphIndex, position.ElementIndex, position.CharIndex);
    }

    /**
     * Same paragraph counts as near.
     */
    public boolean isNear(TextPosition other) {
        return other != null && other.ParagraphIndex == ParagraphIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TextPosition)) {
            return false;
        }
        TextPosition p = (TextPosition) o;
        return p.ParagraphIndex == ParagraphIndex && p.ElementIndex == ElementIndex && p.CharIndex == CharIndex;
    }

    @Override
    public int hashCode() {
        return (ParagraphIndex * 31 + ElementIndex) * 31 + CharIndex;
    }

    @Override
    public String toString() {
        return ParagraphIndex + ":" + ElementIndex + ":" + CharIndex;
    }
}
