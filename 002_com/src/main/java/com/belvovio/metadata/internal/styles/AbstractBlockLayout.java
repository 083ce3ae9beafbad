/*
 * Supplies shared data and geometry helpers to block layouts whose layout() step comes from
 * subclasses. The constructor stores the document and gathers its anchored and inline items that
 * sit in a text box. It also records the frame items running from the document's first child to
 * its last. Subclasses read all of this through the final accessors, while static helpers measure
 * one text item's span, spacing and padding.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.text.document.model.internal.Margins;
import com.belvovio.metadata.internal.text.document.model.internal.TypeCaster;

import java.util.ArrayList;

abstract class AbstractBlockLayout {
    private ArrayList<LayoutItem> topLevelBlocks;
    private ArrayList<FrameItem> layoutEntries;
    private TextLine2 document;

    abstract void layout() throws Exception;

    AbstractBlockLayout(TextLine2 document) {
        this.document = document;
        // collectBlocks reads this.document, so the field has to be assigned before this call.
        this.topLevelBlocks = collectBlocks();
        this.layoutEntries = this.document.getItemsBetween(
            (FrameItem) this.document.getFirstChild(), this.document.getLastChild());
    }

    /**
     * Returns true when no non-skippable item with the same owner follows. Skippable items of that
     * owner are passed over, and a different owner or the end of the chain stops the scan.
     */
    static boolean isFirstInRun(FrameItem text) {
        FrameItem next;
        for (next = (FrameItem) text.getNext();
            next != null && next.getOwner() == text.getOwner() && next.isSkippable();
            next = (FrameItem) next.getNext()) {
            // skip following items of the same owner
        }
        if (next != null && next.getOwner() == text.getOwner()) {
            return false;
        }
        return true;
    }

    /**
     * The left edge is the previous item's right edge when it shares the owner, else 0. The right
     * edge is the parent line's right when isFirstInRun holds, else the item's own right. Example:
     * previous right 40, own right 100, more items of the run follow, so left is 40 and width is
     * 60; the fourth value is availableWidth minus the item's top.
     */
    static Margins createSpan(FrameItem text, int availableWidth) throws Exception {
        FrameItem run = text.getOwner();
        FrameItem textItem = (FrameItem) text.getPrevious();
        int left = (textItem == null || textItem.getOwner() != run) ? 0 : textItem.getRight();

        int width;
        if (isFirstInRun(text)) {
            width = ((TextLine2) text.getParent()).getRight();
        } else {
            width = text.getRight();
        }
        int right = width;
        return new Margins(left, text.getTop(), right - left, availableWidth - text.getTop());
    }

    /**
     * Yields 0 when no gathered block's frame rectangle intersects the margin.
     */
    final int maxWidthWithin(Margins margin) throws Exception {
        int result = 0;
        for (LayoutItem item : this.topLevelBlocks) {
            if (margin.intersectsWith(item.getFrame(true).getRectangle())) {
                result = Math.max(result, item.getExtent().getWidth());
            }
        }
        return result;
    }

    /**
     * Returns second when first is a TextLine whose first span holds a whitespace character, and
     * returns first in every other case.
     */
    static LayoutNode chooseNode(LayoutNode first, LayoutNode second) throws Exception {
        TextLine textNode = TypeCaster.tryCast(first, TextLine.class);
        if (textNode != null && CharClass.isWhitespace(((TextSpan) textNode.getFirstChild()).getCharacter())) {
            first = second;
        }
        return first;
    }

    final ArrayList<LayoutItem> getTopLevelBlocks() {
        return this.topLevelBlocks;
    }

    final TextLine2 getDocument() {
        return this.document;
    }

    final ArrayList<FrameItem> getLayoutEntries() {
        return this.layoutEntries;
    }

    final boolean isRightToLeft() {
        return this.document.getFormat().isBidi();
    }

    private ArrayList<LayoutItem> collectBlocks() {
        ArrayList<LayoutItem> result = new ArrayList<>();
        addVisibleBlocks(result, this.document.getAnchoredItems(false));
        addVisibleBlocks(result, this.document.getInlineItems(false));
        return result;
    }

    /**
     * A null registry adds nothing, and items outside a text box are left out.
     */
    private static void addVisibleBlocks(ArrayList<LayoutItem> result, Registry list) {
        if (list != null) {
            for (LayoutItem item : list) {
                if (item.isInTextBox()) {
                    CollectionUtil.addItem(result, item);
                }
            }
        }
    }

    static int measureSpacing(FrameItem text) throws Exception {
        int result = 0;
        // A missing leading or trailing part counts as zero.
        if (text.getLeading() != null) {
            result = 0 + text.getLeading().getSize();
        }
        if (text.getTrailing() != null) {
            result += text.getTrailing().getSize();
        }
        return result;
    }

    /**
     * Returns false only when a leading part exists, the format is not bidirectional and the
     * line's Padding mode is 1.
     */
    static boolean hasNoPadding(FrameItem text) {
        if (text.getLeading() != null && !text.getFormat().isBidi()) {
            LineInfo line = (LineInfo) text.getLine();
            if (((Padding) line.getSettings()).getMode() == 1) {
                return false;
            }
        }
        return true;
    }
}
