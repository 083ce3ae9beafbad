/*
 * Splits a cell's run list into successive measured segments and turns accepted ones into
 * LayoutPart fragments. The constructor pads the runs with adjustRuns, then measures a first
 * segment into current and a second, lookahead segment into line. Both segments are read by one
 * shared runCursor, so measureLine calls must run in order. Callers grow a segment with seekTo or
 * seekPast, accept it with tryBreakAt, advance with moveNext and emit it with buildFragment.
 * lastIndex links these calls by recording which current segment was accepted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BreakKind;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ElementBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.MarkedNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.PendingMark;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.cells.LayoutConfig;
import com.belvovio.metadata.internal.c.a.pd.internal.cells.LayoutState;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LayoutMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LineLayout {
    private LayoutConfig table;
    private GenericList<LayoutNode> runs;
    private NodeCursor<LayoutNode> runCursor;
    /**
     * Last grid line the element occupies: the starting line plus the style's line count minus
     * one, e.g. start 3 with count 2 gives 4.
     */
    private int lineIndex;
    private int offset;
    private int baseOffset;
    /**
     * Holds current.index as it was when tryBreakAt last accepted it; starts at -1 before any
     * acceptance.
     */
    private int lastIndex;

    private int topMargin;
    private int bottomMargin;
    private int baseline;
    private int trailing;

    private int leftEdge;
    private int rightEdge;
    private int footerSpace;
    private int spacing;

    private boolean wrapped;
    private BreakKind breakKind;
    private int step = 0;
    /**
     * lineStart holds the previously accepted segment, current the candidate and line the
     * lookahead measured one segment ahead.
     */
    private LayoutCursor lineStart;
    private LayoutCursor current;
    private LayoutCursor line;

    LineLayout(LayoutConfig element, LayoutState state, int line, int offset, TableCell environment) {
        table = element;
        LayoutMetrics metrics = element.getStyle().getMetrics();
        LineBox2 borders = element.getBorders();

        this.topMargin = metrics.getMargin(false, borders);
        this.bottomMargin = metrics.getMargin(true, borders);
        this.baseline = metrics.getPadding(false, borders);
        this.trailing = metrics.getPadding(true, borders);

        // leftEdge and spacing are built into every measured length, so later changes to spacing
        // must also be applied to the stored lengths.
        this.leftEdge = topMargin + element.spacingAt(0, 0);
        this.rightEdge = bottomMargin + element.spacingAt(0, 2);
        this.footerSpace = baseline + element.marginAt(0);
        this.spacing = trailing + element.spacingFor(0, 2);

        runs = element.getItems();
        // Padding is inserted before the cursor and the baseOffset sum are taken, so both see the
        // extra runs.
        adjustRuns(element.getStyle().getSpacing().resolve(environment), state.getContext());
        runCursor = new ListCursor<LayoutNode>(runs);
        lastIndex = -1;
        baseOffset = offset + BorderMeasure.sumSpacing(runs);
        lineIndex = line + element.getStyle().getLineCount() - 1;
        breakKind = BreakKind.DEFAULT;
        this.offset = baseOffset - offset;
        this.line = new LayoutCursor(offset);
        lineStart = new LayoutCursor(this.line);
        // When runs remain, the second measureLine leaves line one segment ahead of current.
        measureLine();
        this.current = new LayoutCursor(this.line);

        if (this.line.endPos < runs.size() - 1) {
            measureLine();
        }
    }

    /**
     * Pads the runs up to the wider of the two contexts' widths, inserting SplitRun placeholders
     * for the gap still left, then appends a BlankRun when the table is shorter than the larger of
     * that width and height.
     */
    private void adjustRuns(LayoutContext before, LayoutContext after) {
        int width = MathHelper.max(before.getWidth(), after.getWidth());
        if (width > 0) {
            NodeCursor cursor = new ListCursor<>(runs);
            int length = 0;
            boolean inRun = false;

            while (cursor.hasNext() && length < width) {
                TreeItem item = (TreeItem) cursor.next();
                if (item.isSpace()) {
                    inRun = true;
                    length += item.getWidth();
                } else if (item.isSeparator()) {
                    if (inRun) {
                        // A separator that follows spaces gets a blank SplitRun placed before it,
                        // covering the remaining gap.
                        runs.insertItem(cursor.index() - 1, new SplitRun(width - length));
                    }
                    inRun = false;
                    length += item.getWidth();
                } else {
                    inRun = false;
                    // An item that fits inside the remaining gap is mirrored by a SplitRun whose
                    // margin is the gap, e.g. width 20, length 6 and item width 10 give margin 14.
                    if (length + item.getWidth() < width) {
                        cursor.insert(new SplitRun((BorderSegment)item, width - length));
                    }
                }
            }
        }

        int height = MathHelper.max(before.getHeight(), after.getHeight());
        // E.g. width 20 and height 25 give 25; with a table height of 12, a BlankRun of 13 is
        // appended.
        width = MathHelper.max(width, height);
        if (table.getHeight() < width) {
            runs.addItem(new BlankRun(width - table.getHeight()));
        }
    }

    LayoutConfig getTable() {
        return table;
    }

    boolean isOnLine(int line) {
        return line == lineIndex;
    }

    /**
     * Zero once the accepted segment ends at the last run; otherwise rightEdge plus the offset set
     * by tryBreakAt plus footerSpace.
     */
    int measureAdvance() {
        if (isCurrentLine() && current.endPos == runs.size() - 1) {
            return 0;
        }
        return rightEdge + offset + footerSpace;
    }

    /**
     * Reads runs from the shared cursor until it reaches a box that is not skipped or a separator
     * after content. index is never reset here, so it keeps a running total across calls.
     */
    private void measureLine() {
        line.width = 0;
        line.height = 0;
        line.indent = 0;
        // 9 means no break code was found on the line
        line.breakKind = 9;

        if (line.floats != null) {
            line.floats.clear();
        }

        boolean done = false;
        boolean lastWasSpace = false;
        boolean seenContent = false;

        while (!done && runCursor.hasNext()) {
            TreeItem item = (TreeItem) runCursor.next();
            if (item.isOpenBox()) {
                lastWasSpace = false;
                // Boxes at or above TreeItem.LIMIT are skipped unless their code is 'h', so they
                // neither end the segment nor add width.
                if (item.getHeight() >= TreeItem.LIMIT && ((BorderSegment)item).getCode() != 'h') {
                    continue;
                }

                done = true;
                BorderSegment segment = (BorderSegment)item;
                line.width = segment.getWidth();
                line.height = segment.getHeight();

                if (segment.hasBreakKind()) {
                    line.breakKind = segment.getCode();
                }
            } else if (item.isSeparator()) {
                // Content items set lastWasSpace, so a separator right after content ends the
                // segment, while separators before any content count as leading indent.
                if (lastWasSpace) {
                    done = true;
                } else {
                    line.index += item.getWidth();
                    if (!seenContent) {
                        line.indent += item.getWidth();
                    }
                }
                lastWasSpace = false;
            } else {
                if (item instanceof MarkedNode && ((MarkedNode)item).hasMarks()) {
                    if (line.floats == null) {
                        line.floats = new GenericList<PendingMark>();
                    }

                    line.floats.addRange(((MarkedNode)item).getMarks());
                }

                lastWasSpace = true;
                seenContent = true;
                line.index += item.getWidth();
            }
        }

        line.endPos = runCursor.index() - 1;
        // E.g. leftEdge 4, index 30, width 6 and spacing 2 give a length of 42.
        line.length = leftEdge + line.index + line.width + spacing;
    }

    int getPosition() {
        return current.length;
    }

    int getEndOfContent() {
        return leftEdge + baseOffset + baseline + table.marginAt(1);
    }

    /**
     * While the lookahead still fits at pos and current has no break code, copies the lookahead
     * into current and measures the next one. current keeps its own indent, and its floats collect
     * the marks of every copied segment.
     */
    private void advanceTo(int pos) {
        if (current.endPos < runs.size() - 1) {
            while (line.length <= pos && current.breakKind == 9) {
                int previous = current.indent;
                current.copyFrom(line);
                current.indent = previous;

                if (line.endPos >= runs.size() - 1) {
                    break;
                }
                measureLine();
            }
        }
    }

    /**
     * seekTo and seekPast both just call advanceTo, so they behave identically.
     */
    void seekTo(int position) {
        advanceTo(position);
    }

    void seekPast(int position) {
        advanceTo(position);
    }

    /**
     * Moves only once tryBreakAt has accepted current. At the last run it marks startPos past the
     * end and returns -1; otherwise the lookahead becomes current, starting right after
     * lineStart.endPos.
     */
    int moveNext() {
        if (isCurrentLine()) {
            lineStart.copyFrom(current);

            if (current.endPos >= runs.size() - 1) {
                current.startPos = runs.size();
                return -1;
            }

            current.copyFrom(line);
            current.startPos = lineStart.endPos + 1;
            line.startPos = current.startPos;

            if (line.endPos < runs.size() - 1) {
                measureLine();
            }
        }
        return current.length;
    }

    private boolean isCurrentLine() {
        return lastIndex == current.index;
    }

    /**
     * Accepts current if it fits, then recomputes offset from the lookahead's indent; returns 9
     * when it does not fit.
     */
    int tryBreakAt(int position) {
        if (current.length <= position) {
            lastIndex = current.index;
            offset = baseOffset - lastIndex - line.indent;
            return current.breakKind;
        }
        return 9;
    }

    /**
     * Swaps the old spacing out of both stored lengths, e.g. spacing 5 replaced by 8 turns a
     * length of 100 into 103.
     */
    void shiftOffsets() {
        step++;
        current.length -= spacing;
        line.length -= spacing;
        spacing = trailing + table.spacingFor(step, 2);
        current.length += spacing;
        line.length += spacing;
    }

    /**
     * On the element's last line, the spacing becomes baseline plus the second margin; on other
     * lines, only rightEdge moves to the next step.
     */
    void adjustSpacing(int position) {
        if (isOnLine(position)) {
            current.length -= spacing;
            line.length -= spacing;
            spacing = baseline + table.marginAt(1);
            current.length += spacing;
            line.length += spacing;
            wrapped = true;
        } else {
            rightEdge = bottomMargin + table.spacingAt(step + 1, 2);
        }
    }

    boolean isLastLineAt(int position) {
        return current.length <= position && current.endPos == runs.size() - 1;
    }

    LayoutPart buildFragment() {
        if (current.endPos + 1 == runs.size()) {
            breakKind = table.getBreakKind();
        }

        int indent;
        // A first fragment is indented by the first spacing plus topMargin, later ones by
        // rightEdge.
        if (current.startPos == 0) {
            indent = table.spacingAt(0, 1) + topMargin;
        } else {
            indent = rightEdge;
        }

        // Content offset: current's running index minus its leading indent, minus the running
        // index at the previous accepted segment.
        int offset = current.index - current.indent - lineStart.index;
        // With no accepted segment, or after moveNext passed the end, the part ends at
        // lineStart.endPos with zero indent and offset.
        if (!isCurrentLine() || current.startPos == runs.size()) {
            return new LayoutPart(table, current.startPos, lineStart.endPos, wrapped, 0, 0, lineStart.width, leftEdge,
                    indent, footerSpace, spacing);
        }

        return new LayoutPart(table, current.startPos, current.endPos, wrapped, current.indent, offset,
                current.width, leftEdge, indent, footerSpace, spacing);
    }

    /**
     * Clearing after the transfer means each mark is reported only once.
     */
    void collectPending(GenericList<PendingMark> result) {
        if (isCurrentLine() && current.floats != null) {
            result.addRange(current.floats);
            current.floats.clear();
        }
    }

    BreakKind getBreakKind() {
        return breakKind;
    }

    int getHeight() {
        return isCurrentLine() ? current.height : lineStart.height;
    }

    @Override
    public String toString() {
        // Row and column are shown 1-based, e.g. row 0, column 2 gives "Cell 1.3".
        return StringHelper.concat(new String[]{"Cell ", IntFormatter.format(table.getRow() + 1), ".", IntFormatter.format(table.getColumn() + 1)});
    }

    private static class BlankRun extends ElementBase {
        BlankRun(int margin) {
            super(margin, null, true);
        }
    }

    /**
     * Passes the margin as the first constructor value and keeps the copied item's width in
     * charCount, which runWidth reports; the blank form stores 0.
     */
    private static class SplitRun extends BorderSegment {
        int charCount;

        SplitRun(BorderSegment element, int margin) {
            super(margin, element.getHeight(), element.isHidden(), element.getCode(), element.getOffset(), element.isStart());
            charCount = element.getWidth();
        }

        SplitRun(int blank) {
            super(blank, 0, false, null, true);
            charCount = 0;
        }
    }

    /**
     * Padding runs report their underlying content width: charCount for a SplitRun, zero for a
     * BlankRun.
     */
    static int runWidth(TreeItem item) {
        if (item instanceof SplitRun) {
            return ((SplitRun)item).charCount;
        }
        if (item instanceof BlankRun) {
            return 0;
        }
        return item.getWidth();
    }

    /**
     * breakKind is the stopping box's code, or 9 for none; indent is the width of leading
     * separators.
     */
    private static class LayoutCursor {
        int startPos;
        int endPos;
        int index;
        int length;
        int width;
        int height;

        GenericList<PendingMark> floats;
        int breakKind;
        int indent;

        LayoutCursor(int pos) {
            index = pos;
            endPos = -1;
        }

        LayoutCursor(LayoutCursor element) {
            copyFrom(element);
        }

        /**
         * Marks are appended, not replaced, so a cursor keeps collecting floats until they are
         * cleared.
         */
        void copyFrom(LayoutCursor src) {
            startPos = src.startPos;
            endPos = src.endPos;
            index = src.index;
            length = src.length;
            width = src.width;
            height = src.height;
            if (src.floats != null) {
                if (floats == null) {
                    floats = new GenericList<PendingMark>();
                }

                floats.addRange(src.floats);
            }
            indent = src.indent;
            breakKind = src.breakKind;
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{"Step: start=", IntFormatter.format(startPos), " end=", IntFormatter.format(endPos), " length=", IntFormatter.format(length)});
        }
    }
}
