/*
 * Describes one line's layout slot: the width available on it, optionally the float box and inline
 * box that overlap it, and the vertical offset of the line. Box edges are measured as each box's
 * outer height minus that offset. isPositionResolved walks the boxes' context ancestors once and
 * caches the answer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout5;

import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MarkupElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

public class LayoutResult {
    private int width;
    private LayoutBox floatItem = null;
    private LayoutBox inlineItem = null;
    private boolean positionResolved;
    private boolean atLineStart;
    private boolean positionResolvedComputed;
    private boolean endOfLine;
    private int offset;

    /**
     * Only this constructor sets the two boxes; offset is subtracted from their outer heights in
     * getFloatEdge and getInlineEdge.
     */
    public LayoutResult(int width, LayoutBox floatItem, LayoutBox inlineItem, boolean endOfLine, int offset) {
        positionResolved = false;
        atLineStart = false;
        positionResolvedComputed = false;
        this.endOfLine = false;
        this.offset = 0;
        this.inlineItem = inlineItem;
        this.floatItem = floatItem;
        this.width = width;
        this.endOfLine = endOfLine;
        this.offset = offset;
    }

    public LayoutResult(int width) {
        positionResolved = false;
        atLineStart = false;
        positionResolvedComputed = false;
        this.endOfLine = false;
        offset = 0;
        this.width = width;
    }

    /**
     * No boxes are set here, so hasItems is false and every edge getter returns 0; flag becomes
     * atLineStart.
     */
    public LayoutResult(int width, boolean flag, boolean endOfLine) {
        positionResolved = false;
        atLineStart = false;
        positionResolvedComputed = false;
        this.endOfLine = false;
        offset = 0;
        this.width = width;
        atLineStart = flag;
        this.endOfLine = endOfLine;
    }

    public boolean hasItems() {
        return floatItem != null || inlineItem != null;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isAtLineStart() {
        return atLineStart;
    }

    public boolean isEndOfLine() {
        return endOfLine;
    }

    /**
     * Recurses through getParent until it finds a LayoutElement whose element, cast to
     * MarkupElement, has code 93; running past the root (null) ends with false.
     */
    private static boolean isInsLine(LayoutNode node) {
        if (node == null)
            return false;
        LayoutElement element = ValueConverter.castTo(node, LayoutElement.class);
        if (element != null && ((MarkupElement) element.getElement()).getCode() == 93)
                return true;
        return isInsLine(node.getParent());
    }

    public boolean isPositionResolved() {
        // The boxes cannot change after construction, so the cached answer stays valid once it has
        // been computed.
        if (!positionResolvedComputed) {
            positionResolved = (floatItem != null && isInsLine(floatItem.getContext())) || (inlineItem != null && isInsLine(inlineItem.getContext()));
            positionResolvedComputed = true;
        }
        return positionResolved;
    }

    public boolean hasFloat() {
        return floatItem != null;
    }

    public boolean hasInline() {
        return inlineItem != null;
    }

    public int getSpanEnd() {
        // A missing box counts as edge 0, so with a single box the end is max(edge, 0), while
        // getSpanStart returns the edge itself.
        return MathHelper.max(getFloatEdge(), getInlineEdge());
    }

    /**
     * Example: float edge 30 and inline edge 12 give start 12 (and end 30); with only the float
     * present, start is 30.
     */
    public int getSpanStart() {
        if (hasFloat() && hasInline())
            return MathHelper.min(getFloatEdge(), getInlineEdge());
        if (hasFloat())
            return getFloatEdge();
        if (hasInline())
            return getInlineEdge();
        else
            return 0;
    }

    public int getFloatEdge() {
        // Example: outer height 40 and offset 25 give 15.
        return floatItem != null ? floatItem.getOuterHeight() - offset : 0;
    }

    public int getInlineEdge() {
        return inlineItem != null ? inlineItem.getOuterHeight() - offset : 0;
    }
}
