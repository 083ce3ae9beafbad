/*
 * Holds one measured slice of a content element for line breaking: the index range it covers in
 * its owner, its ascent, descent and advance, and two variants of the spacing on each side. All
 * values are set once by the constructor, and only the owner and the index range are public and
 * can be changed afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

class LayoutPart {
    public ContentElement owner;
    public int startIndex;
    public int endIndex;
    private int ascent;
    private int descent;
    private int advance;
    private int leftSpace;
    private int leftSpaceAlt;
    private int rightSpace;
    private int rightSpaceAlt;
    /**
     * Given by the caller rather than derived, unlike first-ness, which comes from the start
     * index.
     */
    private boolean isLastPart;

    public LayoutPart(ContentElement contentElement, int startIndex, int endIndex, boolean isLastPart, int ascent,
                      int descent, int advance, int leftSpace, int leftSpaceAlt, int rightSpace, int rightSpaceAlt) {
        this.owner = contentElement;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.isLastPart = isLastPart;
        this.ascent = ascent;
        this.descent = descent;
        this.advance = advance;
        this.leftSpace = leftSpace;
        this.leftSpaceAlt = leftSpaceAlt;
        this.rightSpace = rightSpace;
        this.rightSpaceAlt = rightSpaceAlt;
    }

    /**
     * A part counts as first exactly when it starts at index 0, so a range 0-4 is first and a
     * range 5-9 is not.
     */
    public boolean isFirst() {
        return startIndex == 0;
    }

    public boolean isLast() {
        return isLastPart;
    }

    /**
     * True selects the alternate value passed to the constructor and false the plain one, the same
     * rule as getRightSpace.
     */
    public int getLeftSpace(boolean resolved) {
        if (resolved)
            return leftSpaceAlt;
        else return leftSpace;
    }

    public int getRightSpace(boolean resolved) {
        if (resolved)
            return rightSpaceAlt;
        return rightSpace;
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    public int getAdvance() {
        return advance;
    }

    /**
     * Gives text such as "Part: 0-4 [F-] " followed by the owner, where F marks a first part, L a
     * last part and a dash the absence of either.
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder("Part: ");
        builder.appendNumber(startIndex).append("-").appendNumber(endIndex);
        builder.append(" [").append(isFirst() ? "F" : "-").append(isLast() ? "L" : "-");
        builder.append("] ").append(owner);
        return builder.toString();
    }
}
