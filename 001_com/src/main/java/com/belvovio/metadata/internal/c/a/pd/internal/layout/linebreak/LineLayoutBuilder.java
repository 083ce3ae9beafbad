/*
 * Collects the parts of line boxes for each line index and, once a break row is ready, places them
 * inside a new child of the owner's context layout node, adding the row's height to a running
 * total. addSegment feeds parts in and lays out the current row when a later break index arrives.
 * flushLines lays out what remains and positions boxes gathered through addBox for an anchored
 * paragraph registered by addParagraph. indexMap holds the vertical offset of each break index,
 * counted from firstLineIndex. The per-line run, width and dirty-flag arrays carry state across
 * calls until each line is laid out.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderTrimmer;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ItemSlice;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.BorderedBreakEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.BreakEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.BreakSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSection;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineBreakList;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineSlot;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LineMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutProperty;

public class LineLayoutBuilder {
    private TreeNodeList lineSource;
    private int firstLineIndex;
    private int lastLineIndex;
    /**
     * Offset recorded for each break index, stored at position index minus firstLineIndex;
     * reserveSlot fills it and getSlot reads it.
     */
    private GenericList<Integer> indexMap = new GenericList<Integer>();
    private int lineCount;
    private LineBreakList currentBreakInfo;
    /**
     * Width built up per line index in addSegment; layoutLines then adds the run end's advance and
     * right space.
     */
    private int[] lineWidths;
    /**
     * A set flag feeds getLeftSpace and makes a line's start code 1; it is cleared once the line
     * or its bordered entry has been laid out.
     */
    private boolean[] dirtyFlags;
    /**
     * First and last part seen for each line index since that line was last laid out; a null start
     * means no run is pending.
     */
    private LayoutPart[] runStarts;
    private LayoutPart[] runEnds;
    private int totalHeight;
    /**
     * totalHeight at the last addParagraph call; anchored boxes are positioned relative to it.
     */
    private int startOffset;
    private LineMetrics pendingParagraph;
    private GenericList<LayoutNode> pendingBoxes;
    private LineComposer owner;

    LineLayoutBuilder(LineComposer owner, TreeNodeList source) {
        startOffset = 0;
        totalHeight = 0;
        currentBreakInfo = null;
        this.owner = owner;
        lineSource = source;
        lineCount = owner.getLayoutOptions().getCount();
        lineWidths = new int[lineCount];
        dirtyFlags = new boolean[lineCount];
        runStarts = new LayoutPart[lineCount];
        runEnds = new LayoutPart[lineCount];
        // -1 means no break index has been seen yet, so addSegment takes the first one it
        // receives.
        lastLineIndex = firstLineIndex = -0x00000001;
    }

    /**
     * pendingBoxes is created only for anchored metrics, and it persists after that.
     */
    void addParagraph(LayoutBlock block) {
        LineMetrics metrics = block.getLineMetrics();
        if (metrics.isAnchored()) {
            pendingParagraph = metrics;
            if (pendingBoxes == null) {
                pendingBoxes = new GenericList<LayoutNode>();
            }
        }
        startOffset = totalHeight;
    }

    /**
     * Lays out the current row first so totalHeight includes it. Each pending box is then placed
     * against its own left and top, spanning the content width and the height added since
     * addParagraph.
     */
    void flushLines(boolean finished, boolean toc) {
        layoutLines(finished, toc);
        if (pendingParagraph != null) {
            TableCell cell = owner.getContext();
            ListEnumerator<LayoutNode> enumerator = new ListCursor<LayoutNode>(pendingBoxes);
            while (enumerator.hasNext()) {
                LayoutNode box = enumerator.next();
                AnnotationDictionaryWriter.writeAnnotationPosition(box, pendingParagraph, cell, -box.getLeft(),
                        startOffset - box.getTop(),
                        cell.getContentWidth(), totalHeight - startOffset);
            }
            pendingParagraph = null;
            pendingBoxes.clear();
        }
    }

    int getHeight() {
        return totalHeight;
    }

    /**
     * The first segment supplies the break info through getBreakInfo; later segments are compared
     * through getCurrentBreakInfo. Only a higher break index lays out the current row before
     * switching, while an equal or lower index is merged into the current row. For each part, the
     * first part of a line sets the width from its left space, later parts add their ascent, and
     * every part adds its descent and becomes the run end.
     */
    void addSegment(LineBox segment) {
        if (currentBreakInfo == null) {
            currentBreakInfo = segment.getBreakInfo();
        } else {
            final LineBreakList newBreakInfo = segment.getCurrentBreakInfo();
            if (newBreakInfo.getIndex() > currentBreakInfo.getIndex()) {
                layoutLines(false, false);
                currentBreakInfo = newBreakInfo;
            }
        }

        // lastLineIndex is set here only while it is negative, so after a finished row it stays at
        // Integer.MAX_VALUE.
        if (firstLineIndex < 0) {
            firstLineIndex = currentBreakInfo.getIndex();
            if (lastLineIndex < 0) {
                lastLineIndex = firstLineIndex;
            }
        }

        ListEnumerator<LayoutPart> enumerator = new ListCursor<LayoutPart>(segment.parts);
        while (enumerator.hasNext()) {
            LayoutPart part = enumerator.next();
            int lineIndex = part.owner.getLineIndex();
            if (runStarts[lineIndex] == null) {
                runStarts[lineIndex] = part;
                lineWidths[lineIndex] = part.getLeftSpace(dirtyFlags[lineIndex]);
            } else {
                lineWidths[lineIndex] += part.getAscent();
            }
            lineWidths[lineIndex] += part.getDescent();
            runEnds[lineIndex] = part;
        }
    }

    /**
     * Makes two passes over all lineCount entries. The first pass computes the row's extra height
     * and whether every run begins at its first part and ends at its last. The second pass emits
     * bordered entries and text spans. Finally totalHeight grows by extraHeight, and a finished
     * call resets the row state.
     */
    private void layoutLines(boolean finished, boolean toc) {
        // Makes sure indexMap reaches the current break index, padding new entries with the
        // current totalHeight.
        reserveSlot(currentBreakInfo.getIndex(), totalHeight);
        boolean startsWithLineBreak = true;
        boolean endsWithLineBreak = true;
        int extraHeight = 0;
        for (int line = 0; line < lineCount; line++) {
            BreakEntry entry = currentBreakInfo.getEntry(line);
            if (entry.isBorder()) {
                continue;
            }
            // An entry counts toward the height only when it has no pending rows and is complete,
            // or when the call is finished.
            if (entry.getPendingRows() == 0 && (finished || entry.isComplete())) {
                if (runStarts[line] != null) {
                    // The run's extent plus its starting slot, minus totalHeight, is the height
                    // this row must cover. For example, slot 40, extent 25 and totalHeight 50 give
                    // 15.
                    int style = lineWidths[line] + runEnds[line].getAdvance() + runEnds[line].getRightSpace(finished);
                    int slot = getSlot(
                            MathHelper.max(runStarts[line].owner.getStartIndex(), firstLineIndex));
                    // For writing modes other than kind 9, the row extent acts as an extra lower
                    // bound on the running maximum; kind 9 keeps the maximum across lines.
                    if (currentBreakInfo.getFormat() != null && currentBreakInfo.getFormat().getStyle().getWritingMode()
                            .resolve(owner.getContext()).
                            getKind() != 9) {
                        extraHeight = MathHelper.max(extraHeight, MathHelper.max(currentBreakInfo.getSize().getExtent(),
                                slot + style - totalHeight));
                    } else {
                        extraHeight = MathHelper.max(extraHeight, slot + style - totalHeight);
                    }
                }
            }

            // A single run that is cut at either side makes that side's code 2 for every bordered
            // entry in this row.
            if (runStarts[line] != null && !runStarts[line].isFirst()) {
                startsWithLineBreak = false;
            }
            if (runEnds[line] != null && !runEnds[line].isLast()) {
                endsWithLineBreak = false;
            }
        }
        LayoutNode box = new LayoutNode();
        TableCell context = owner.getContext();
        ParagraphFormat format = currentBreakInfo.getFormat();
        if (format != null) {
            AnnotationDictionaryWriter.writeNestedObject(box, format.getAttributes());
        }
        // The context's node is swapped for the new box during the pass so that spans and borders
        // attach to it; the original is restored below.
        LayoutNode originalBox = context.layoutNode;
        originalBox.addChild(box);
        context.layoutNode = box;
        box.setWidth(context.getContentWidth());
        for (int line = 0; line < lineCount; line++) {
            BreakEntry entry = currentBreakInfo.getEntry(line);
            // Start code: 2 if any run continued from before, otherwise 1 for a dirty line and 0
            // otherwise. End code: 2 if any run continues, otherwise 1 when finished.
            if (entry.isBorder() && !owner.isAlternateLayout()) {
                int start = startsWithLineBreak ? (dirtyFlags[line] ? 1 : 0) : 2;
                int end = endsWithLineBreak ? (finished ? 1 : 0) : 2;
                layoutEntry((BorderedBreakEntry) entry, currentBreakInfo.getIndex(), line, extraHeight, start, end, toc);
                dirtyFlags[line] = false;
                continue;
            }
            // This uses the same skip condition as the first pass, so spans are placed only for
            // lines that contributed to extraHeight.
            if (entry.getPendingRows() != 0 || !finished && !entry.isComplete()) {
                continue;
            }
            if (runStarts[line] != null) {
                int start = runStarts[line].isFirst() ? (dirtyFlags[line] ? 1 : 0) : 2;
                int end = runEnds[line].isLast() ? (finished ? 1 : 0) : 2;
                layoutSpan(runStarts[line].owner, runStarts[line].startIndex, runEnds[line].endIndex, extraHeight,
                        start, end, toc);
                runStarts[line] = null;
                // A cell spanning several columns clears the dirty flag of every line it covers,
                // starting at this one.
                for (int i = line; i < (line + entry.getCell().getColumnSpan()); i++) {
                    dirtyFlags[i] = false;
                }
            }
        }
        box.setHeight(extraHeight);
        box.setType(2);
        context.layoutNode = originalBox;
        totalHeight += extraHeight;
        // Setting firstLineIndex to -1 lets the next addSegment rebase indexMap at the new break
        // index.
        if (finished) {
            currentBreakInfo = null;
            firstLineIndex = -1;
            indexMap.clear();
            lastLineIndex = Integer.MAX_VALUE;
        }
    }

    /**
     * Starts at the first printable item at or after startIndex. That item's own width is skipped,
     * the widths of later printable or space items before endIndex are summed, and the trailing
     * measure of the item at endIndex is added. For example, with start 0 and end 3, items 1 and 2
     * are summed plus the trailing measure of item 3. An inverted range, or one with no printable
     * item, yields 0.
     */
    private static int measureRange(final BreakSpan span, final int startIndex, final int endIndex) {
        if (startIndex > endIndex) {
            return 0;
        }
        // Advance the cursor to the first printable item within the range.
        NodeCursor<TreeItem> spanEnumerator = new ListCursor<TreeItem>(span.getItems(), startIndex);
        boolean found = false;
        while ((spanEnumerator.nextIndex() <= endIndex) && !found) {
            found = spanEnumerator.next().isPrintable();
        }

        int size = 0;
        if (spanEnumerator.current().isPrintable()) {
            TreeItem last = spanEnumerator.current();
            while (spanEnumerator.nextIndex() < endIndex) {
                TreeItem item = spanEnumerator.next();
                if (item.isPrintable() || item.isSpace()) {
                    size += item.getWidth();
                }
            }
            if (spanEnumerator.nextIndex() <= endIndex) {
                last = spanEnumerator.next();
            }
            size += LineLayout.measureTrailing(last);
        }

        return size;
    }

    /**
     * A span that begins before firstLineIndex is clamped to it with slotDelta 0. One that begins
     * on an earlier break index uses the gap to the next slot, and one on the current index uses
     * heightDelta.
     */
    private void layoutSpan(BreakSpan span, int startIndex, int endIndex, int heightDelta, int start, int end,
            boolean toc) {
        int lastIndex = currentBreakInfo.getIndex();
        int lineIndex;
        int slotDelta;
        if (span.getStartIndex() >= firstLineIndex) {
            lineIndex = span.getStartIndex();
            if (lineIndex < lastIndex) {
                slotDelta = getSlot(lineIndex + 1) - getSlot(lineIndex);
            } else {
                slotDelta = heightDelta;
            }
        } else {
            lineIndex = firstLineIndex;
            slotDelta = 0;
        }

        // For a non-fixed table and a multi-line span, each entry is the gap between consecutive
        // slots and the last entry is heightDelta. For example, slots 0, 20 and 45 with
        // heightDelta 10 give 20, 25 and 10.
        int[] lineHeights = null;
        if (!owner.getContext().getTable().isFixed() && span.isMultiLine()) {
            lineHeights = new int[lastIndex - lineIndex + 1];
            int temp = getSlot(lineIndex);
            for (int i = 0; i < lastIndex - lineIndex; i++) {
                int k = getSlot(lineIndex + i + 1);
                lineHeights[i] = k - temp;
                temp = k;
            }

            lineHeights[lastIndex - lineIndex] = heightDelta;
        }

        int slot = getSlot(lineIndex);
        // The height reaches from the span's first slot to the bottom of this row, because
        // totalHeight has not yet been increased.
        int lineHeight = heightDelta + totalHeight - slot;
        LinePlacement box = span.getBox();
        box.setItemOffset(owner.getItemOffset(span));
        box.setLineOffset(slot);
        box.setMeasuredWidth(measureRange(span, startIndex, endIndex));
        box.setLineHeight(lineHeight);
        final int trimOffset = BorderMeasure.computeOffset(span.getItems(), startIndex);
        // Trimming runs only when endIndex is non-negative; the offset is taken from startIndex
        // beforehand.
        if (endIndex >= 0) {
            BorderTrimmer.trim(span.getItems(), startIndex, endIndex, trimOffset);
        }

        // The extent grows by the slot distance from the span's first line to the current one.
        // Justification is flagged when the whole span's measured width differs from it, with
        // twice the cell padding added in alternate layout.
        int totalWidth = currentBreakInfo.getSize().getExtent();
        if (lineIndex < lastIndex) {
            totalWidth += getSlot(lastIndex) - getSlot(lineIndex);
        }

        boolean isJustified = false;
        if (owner.isAlternateLayout()) {
            int width = measureRange(span, 0, span.getItems().size() - 1);
            isJustified = (totalWidth != width + (owner.getContext().getPadding() * 2));
        } else {
            int width = measureRange(span, 0, span.getItems().size() - 1);
            isJustified = (totalWidth != width);
        }

        // The slice end is exclusive, hence endIndex + 1. Line positions are passed relative to
        // the span's start index.
        ItemSlice slice = new ItemSlice(span.getItems(), startIndex, endIndex + 1);
        box.arrange(slice, lineSource, lineHeights, lineIndex - span.getStartIndex(), lastIndex - span.getStartIndex(),
                start, end, lineIndex == lastLineIndex, toc, this, slotDelta, isJustified, currentBreakInfo.getMode());
    }

    private void layoutEntry(BorderedBreakEntry entry, int line, int index, int lineY, int start, int end, boolean toc) {
        LineMetrics.MetricValue leftBorderThickness = entry.getLeftBorder(start);
        LineMetrics.MetricValue rightBorderThickness = entry.getRightBorder(end);
        LineMetrics.MetricValue topBorderThickness = entry.getTopBorder();
        LineMetrics.MetricValue bottomBorderThickness = entry.getBottomBorder();
        if ((leftBorderThickness.getValue() == 0) && (rightBorderThickness.getValue() == 0) &&
                (topBorderThickness.getValue() == 0) && (bottomBorderThickness.getValue() == 0)) {
            return;
        }

        TableCell cell = owner.getContext();
        LayoutSection table = cell.getTable();
        LineSlot segment = owner.getLayoutOptions().getSlotAt(index + 1);
        boolean isLast = line == lastLineIndex;
        boolean isFirst = index == 0;
        boolean isReallyLast = index == table.getColumnCount() - 1;
        int capHeight = isFirst ? topBorderThickness.getValue() : (topBorderThickness.getValue() / 2);
        int descent = isReallyLast ? bottomBorderThickness.getValue() : (bottomBorderThickness.getValue() / 2);
        int xOffset = (line == 0) ? leftBorderThickness.getValue() : (leftBorderThickness.getValue() / 2);
        int width = (line == cell.getCellIndex() - 1) ? rightBorderThickness.getValue()
                : (rightBorderThickness.getValue() / 2);
        // Width comes from the slot length after index. Height is lineY minus the left and right
        // values. X is shifted by the top value, and Y by minus the left value.
        int left = segment.getLength().computeFor(cell);
        int totalWidth = lineY - xOffset - width;
        LayoutNode layoutNode = new LayoutNode();
        layoutNode.setType(2);
        layoutNode.setProperty(LayoutProperty.IS_BORDER, ValueConverter.toValue(Boolean.valueOf(true)));
        layoutNode.setWidth(left);
        layoutNode.setHeight(totalWidth);
        layoutNode.setX(owner.getOffsetAt(index) + capHeight, false, false);
        layoutNode.setY(getSlot(line) - xOffset, false, false);
        boolean[] sideFlags = { isLast, toc, isFirst, isReallyLast };
        AnnotationDictionaryWriter.writeSideAppearances(layoutNode, leftBorderThickness, rightBorderThickness,
                topBorderThickness, bottomBorderThickness, sideFlags);
        cell.addBorder(layoutNode);
    }

    /**
     * Needs pendingBoxes, which exists only after an anchored paragraph; each box goes to the
     * context now and is positioned in flushLines.
     */
    void addBox(LayoutNode box) {
        owner.getContext().addNode(box);
        pendingBoxes.addItem(box);
    }

    /**
     * Appends the slot until an entry exists for index. Existing entries are kept, so each index
     * keeps the first offset recorded for it.
     */
    private void reserveSlot(int index, int slot) {
        for (int i = indexMap.size(); i <= index - firstLineIndex; i++) {
            indexMap.addItem(slot);
        }
    }

    private int getSlot(int index) {
        return indexMap.get_Item(index - firstLineIndex);
    }

    /**
     * Each marked line gets start code 1, and its left space is computed with the flag set at its
     * next layout.
     */
    void markAllDirty() {
        for (int i = 0; i < dirtyFlags.length; i++) {
            dirtyFlags[i] = true;
        }
    }

    void clearDirty() {
        for (int i = 0; i < dirtyFlags.length; i++) {
            dirtyFlags[i] = false;
        }
    }
}
