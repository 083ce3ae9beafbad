/*
 * Splits one table cell's node list into successive line parts and tracks the part being laid out.
 * The constructor takes padding and margin offsets from the cell's paragraph format, pads the
 * nodes with adjustBorders, and then calls readStep twice. After that, currentStep holds the first
 * part and scanStep holds a lookahead part. Callers activate the current part with tryStart, merge
 * lookahead parts into it through advance (reached via skipTo or seekTo), move on with nextRow,
 * and emit a PendingRun with createPart. Most queries depend on isActive, which holds only while
 * activeKey still equals currentStep.totalWidth.
 */
package com.belvovio.metadata.internal.layout.columns;

import com.belvovio.metadata.internal.core.common.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.borders.ParagraphFormat;
import com.belvovio.metadata.internal.core.common.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.common.shared.internal.cursors.NodeCursor;
import com.belvovio.metadata.internal.core.common.shared.internal.cursors.NodeEntry;
import com.belvovio.metadata.internal.core.common.shared.internal.cursors.NodeEnumerator;
import com.belvovio.metadata.internal.core.common.shared.internal.footnotes.LayoutNode;
import com.belvovio.metadata.internal.core.common.shared.internal.footnotes.LayoutNodeRef;
import com.belvovio.metadata.internal.core.common.shared.internal.footnotes.LayoutStatus;
import com.belvovio.metadata.internal.core.common.shared.internal.footnotes.LayoutUtil;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LinePositioner;
import com.belvovio.metadata.internal.core.common.shared.internal.footnotes.LayoutRun;
import com.belvovio.metadata.internal.core.common.shared.internal.footnotes.PositionerNode;
import com.belvovio.metadata.internal.core.common.shared.internal.metrics.FixedValue;
import com.belvovio.metadata.internal.core.common.shared.internal.tables.TableContext;
import com.belvovio.metadata.internal.core.common.shared.internal.tables.LayoutSettings;
import com.belvovio.metadata.internal.core.common.shared.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.common.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.common.shared.ms.System.StringHelper;

public class ColumnItem {
    private TableContext table;
    private ItemList<NodeEntry> nodes;
    private NodeCursor<NodeEntry> cursor;
    /// <summary>
    /// Last column line.
    /// </summary>
    private int lastLine;
    /**
     * Starts as the node length (extent minus startOffset). tryStart resets it to the width still
     * left after the active part, and getEndOffset adds it in.
     */
    private int offset;
    /**
     * startOffset plus LayoutUtil.lengthOf over the nodes, measured after adjustBorders may have
     * added a SpacerNode.
     */
    private int extent;
    /// <summary>
    /// Total width of parts for current column line
    /// </summary>
    private int activeKey;
    private int paddingBefore;
    private int paddingAfter;
    private int marginBefore;
    private int marginAfter;
    /**
     * Leading space (paddingBefore plus horizontal spacing 0,0), added to every step length and
     * passed to each PendingRun.
     */
    private int originX;
    private int endOffset;
    private int startY;
    /**
     * Added into every step length. advanceSpacing and adjustEnd subtract the old value from the
     * lengths before adding the new one, so lengths stay consistent.
     */
    private int bottomOffset;
    private boolean breakAtEnd;
    /// <summary>
    /// Table layout status
    /// </summary>
    private LayoutStatus status;
    private int rowIndex = 0;
    /**
     * The part handed out before the current one; createPart falls back to its end and leadWidth
     * when the current part is not active.
     */
    private Step lastStep;
    /// <summary>
    /// Info for current column part;
    /// </summary>
    private Step currentStep;
    /// <summary>
    /// Info for column part during scan current nodes;
    /// </summary>
    private Step scanStep;

    /**
     * SegmentItem reports its kept original width (0 for inserted segments) rather than its padded
     * layout width, a SpacerNode counts as 0, and any other node gives its own width.
     */
    public static int widthOf(LayoutNodeRef b1) {
        if (TypeConverter.isInstanceOf(b1, SegmentItem.class)) {
            return ((SegmentItem) b1).width;
        }
        if (TypeConverter.isInstanceOf(b1, SpacerNode.class)) {
            return 0;
        }
        return b1.getWidth();
    }

    /**
     * Order matters here: adjustBorders must change the node list before the cursor is made and
     * before extent is measured. scanStep starts with totalWidth equal to startOffset, so every
     * later totalWidth is cumulative from that value.
     */
    public ColumnItem(TableContext table, LayoutSettings settings, int firstLine, int startOffset,
                      DocumentLayoutState state) {
        this.table = table;
        ParagraphFormat pf = table.getFormat().getParagraphFormat();
        LineEntry cell = table.getCell();
        paddingBefore = pf.getBeforePadding(false, cell);
        paddingAfter = pf.getAfterPadding(false, cell);
        marginBefore = pf.getBeforePadding(true, cell);
        marginAfter = pf.getAfterPadding(true, cell);
        originX = paddingBefore + table.getHorizontalSpacing(0, 0);
        endOffset = paddingAfter + table.getHorizontalSpacing(0, 2);
        startY = marginBefore + table.getRowSpacing(0);
        bottomOffset = marginAfter + table.getVerticalSpacing(0, 2);
        nodes = table.getNodes();
        adjustBorders(table.getFormat().getBorderSet().resolve(state), settings.getOuterBorders());
        cursor = new NodeEnumerator<>(nodes);
        activeKey = -1;
        extent = startOffset + LayoutUtil.lengthOf(nodes);
        lastLine = firstLine + table.getFormat().getLineCount() - 1;
        status = LayoutStatus.DEFAULT;
        offset = extent - startOffset;
        scanStep = new Step(startOffset);
        lastStep = new Step(scanStep);
        // The first read fills scanStep; it is copied into currentStep, and a second read refills
        // scanStep as lookahead, but only if nodes remain past the first part.
        readStep();
        currentStep = new Step(scanStep);
        if (scanStep.end < nodes.size() - 1) {
            readStep();
        }
    }

    /**
     * Pads the front of the node list up to the larger of the two leading border values. While the
     * accumulated width is below that value, a closing node that directly follows an opening node
     * gets a SegmentItem of the missing width inserted just behind the cursor. A plain node that
     * would still end short is replaced by a SegmentItem widened to the gap. For example, with
     * before 20 and a first plain run of width 5 at accu 0, the run becomes a SegmentItem of
     * layout width 20 that keeps 5.
     */
    private void adjustBorders(FixedValue b1, FixedValue b2) {
        int before = MathHelper.max(b1.getLeading(), b2.getLeading());
        if (before > 0) {
            NodeCursor<NodeEntry> e1 = new NodeEnumerator<>(nodes);
            int accu = 0;
            boolean isOpen = false;
            while (e1.hasNext() && accu < before) {
                LayoutNodeRef n = (LayoutNodeRef) e1.next();
                if (n.isOpening()) {
                    isOpen = true;
                    accu += n.getWidth();
                } else if (n.isClosing()) {
                    if (isOpen) {
                        nodes.insertItem(e1.index() - 1, new SegmentItem(before - accu));
                    }
                    isOpen = false;
                    accu += n.getWidth();
                } else {
                    isOpen = false;
                    if (accu + n.getWidth() < before) {
                        e1.replace(new SegmentItem((LayoutRun) n, before - accu));
                    }
                }
            }
        }

        // Trailing need is the largest of before and both trailing values; if the content is
        // narrower, a SpacerNode makes up the gap, e.g. need 30 and content 24 gives a spacer of
        // 6.
        int after = MathHelper.max(before, MathHelper.max(b1.getTrailing(), b2.getTrailing()));
        if (table.getContentWidth() < after) {
            nodes.addItem(new SpacerNode(after - table.getContentWidth()));
        }
    }

    /// <summary>
    /// Gets the table
    /// </summary>
    public final TableContext getTable() {
        return table;
    }

    /// <summary>
    /// Returns true if current line is last in column part.
    /// </summary>
    /// <param name="top">Line position.</param>
    public final boolean isLastLine(int top) {
        return top == lastLine;
    }

    /**
     * Returns 0 once the active part reaches the last node; otherwise it returns the end spacing,
     * the remaining width and the top offset added together.
     */
    public final int getEndOffset() {
        if (isActive() && currentStep.end == nodes.size() - 1) {
            return 0;
        }
        return endOffset + offset + startY;
    }

    /// <summary>
    /// Calculate data for one column line, or part of line.
    /// </summary>
    private void readStep() {
        // totalWidth and start are not reset, so totalWidth keeps growing across calls; only the
        // per-part lead, trail, style and positioner data starts fresh.
        scanStep.leadWidth = 0;
        scanStep.leadExtent = 0;
        scanStep.trailWidth = 0;
        scanStep.style = 9;
        if (scanStep.positioners != null) {
            scanStep.positioners.clear();
        }

        boolean isFinish = false;
        boolean prevLead = false;
        boolean isStart = false;
        while (!isFinish && cursor.hasNext()) {
            LayoutNodeRef n = (LayoutNodeRef) cursor.next();
            if (n.isLead()) {
                prevLead = false;
                // Lead nodes with extent of at least 1000 are passed over unless their style is
                // 104. Any other lead node ends the part and supplies its lead width, extent and
                // style.
                if (n.getExtent() >= 1000 && ((LayoutRun) n).getStyle() != 104) {
                    continue;
                }
                isFinish = true;
                LayoutRun run = (LayoutRun) n;
                scanStep.leadWidth = run.getWidth();
                scanStep.leadExtent = run.getExtent();
                if (run.hasStyle()) {
                    scanStep.style = run.getStyle();
                }
            } else if (n.isClosing()) {
                // A closing node that comes right after a content node ends the part without
                // adding its width. Otherwise its width counts, and before any content node it
                // also counts as trailing width.
                if (prevLead) {
                    isFinish = true;
                } else {
                    scanStep.totalWidth += n.getWidth();
                    if (!isStart) {
                        scanStep.trailWidth += n.getWidth();
                    }
                }

                prevLead = false;
            } else {
                // Marked positioners are collected per part, so collectPositioners can hand them
                // out when that part is active.
                if (TypeConverter.isInstanceOf(n, PositionerNode.class) && ((PositionerNode) n).isMarked()) {
                    if (scanStep.positioners == null) {
                        scanStep.positioners = new ItemList<>();
                    }
                    scanStep.positioners.appendCollection(((PositionerNode) n).getPositioner());
                }
                prevLead = true;
                isStart = true;
                scanStep.totalWidth += n.getWidth();
            }
        }

        scanStep.end = cursor.index() - 1;
        // For example, originX 4, cumulative totalWidth 50, leadWidth 10 and bottomOffset 3 give a
        // length of 67.
        scanStep.length = originX + scanStep.totalWidth + scanStep.leadWidth + bottomOffset;

    }

    /// <summary>
    /// Get length for current step.
    /// </summary>
    public final int getCurrentLength() {
        return currentStep.length;
    }

    public final int getBottom() {
        return originX + extent + marginBefore + table.getRowSpacing(1);
    }

    /// <summary>
    /// Move scan position to scecified position
    /// </summary>
    private void advance(int position) {
        if (currentStep.end < nodes.size() - 1) {
            while (scanStep.length <= position && currentStep.style == 9) {
                int w = currentStep.trailWidth;
                currentStep.copyFrom(scanStep);
                currentStep.trailWidth = w;
                if (scanStep.end < nodes.size() - 1) {
                    readStep();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Identical to seekTo; both only run advance.
     */
    public final void skipTo(int position) {
        advance(position);
    }

    public final void seekTo(int position) {
        advance(position);
    }

    /// <summary>
    /// Get position for start next line part.
    /// </summary>
    public final int nextRow() {
        if (isActive()) {
            lastStep.copyFrom(currentStep);
            if (currentStep.end >= nodes.size() - 1) {
                currentStep.start = nodes.size();
                return -1;
            }
            currentStep.copyFrom(scanStep);
            currentStep.start = lastStep.end + 1;
            scanStep.start = currentStep.start;
            if (scanStep.end < nodes.size() - 1) {
                readStep();
            }
        }
        return currentStep.length;
    }

    private boolean isActive() {
        return activeKey == currentStep.totalWidth;
    }

    /**
     * Activates the current part only when its length fits within position, and returns its style;
     * otherwise returns 9 and leaves everything unchanged. For example, extent 200, totalWidth 80
     * and lookahead trailWidth 5 set offset to 115.
     */
    public final int tryStart(int position) {
        if (currentStep.length <= position) {
            activeKey = currentStep.totalWidth;
            this.offset = extent - activeKey - scanStep.trailWidth;
            return currentStep.style;
        }

        return 9;
    }

    /**
     * Moves to the next row's vertical spacing, e.g. a length of 67 built with bottomOffset 3
     * becomes 69 when the new offset is 5.
     */
    public final void advanceSpacing() {
        rowIndex++;
        currentStep.length -= bottomOffset;
        scanStep.length -= bottomOffset;
        bottomOffset = marginAfter + table.getVerticalSpacing(rowIndex, 2);
        currentStep.length += bottomOffset;
        scanStep.length += bottomOffset;
    }

    /**
     * On the last line, only currentStep.length takes the new bottom offset, and breakAtEnd is set
     * for every later PendingRun. On other lines, only the end spacing for the next row is
     * updated.
     */
    public final void adjustEnd(int top) {
        if (isLastLine(top)) {
            currentStep.length -= bottomOffset;
            bottomOffset = marginBefore + table.getRowSpacing(1);
            currentStep.length += bottomOffset;
            breakAtEnd = true;
        } else {
            endOffset = paddingAfter + table.getHorizontalSpacing(rowIndex + 1, 2);
        }
    }

    public final boolean isFinalAt(int position) {
        return currentStep.length <= position && currentStep.end == nodes.size() - 1;
    }

    /**
     * Once the current part covers the last node, status becomes the table's final status.
     */
    public final PendingRun createPart() {
        if (currentStep.end + 1 == nodes.size()) {
            status = table.getFinalStatus();
        }

        int x;
        if (currentStep.start == 0) {
            x = table.getHorizontalSpacing(0, 1) + paddingBefore;
        } else {
            x = endOffset;
        }

        // Since totalWidth is cumulative, this is the width added since the previous part, minus
        // the current trailing width, e.g. 120 - 5 - 80 = 35.
        int graftWidth = currentStep.totalWidth - currentStep.trailWidth - lastStep.totalWidth;
        if (isActive() && currentStep.start != nodes.size()) {
            return new PendingRun(table, currentStep.start, currentStep.end, breakAtEnd, currentStep.trailWidth,
                    graftWidth, currentStep.leadWidth, originX, x, startY, bottomOffset);
        }
        // Inactive or already past the end: the run reaches only to lastStep.end, with zero trail
        // and span widths and the previous lead width.
        return new PendingRun(table, currentStep.start, lastStep.end, breakAtEnd, 0, 0, lastStep.leadWidth, originX, x,
                startY, bottomOffset);
    }

    /// <summary>
    /// Collect linepositioners from current column scan step.
    /// </summary>
    /// <param name="positioners">Clollector to add position from scan step</param>
    public final void collectPositioners(ItemList<LinePositioner> positioners) {
        // Clears after appending, so each positioner goes to a caller at most once.
        if (isActive() && currentStep.positioners != null) {
            positioners.appendCollection(currentStep.positioners);
            currentStep.positioners.clear();
        }
    }

    /// <summary>
    /// Return content status after last scan.
    /// </summary>
    public final LayoutStatus getStatus() {
        return status;
    }

    public final int getLeadExtent() {
        if (isActive()) {
            return currentStep.leadExtent;
        }
        return lastStep.leadExtent;
    }

    @Override
    public final String toString() {
        // Row and column are shown 1-based.
        return StringHelper.concatAll("Cell ", IntegerFormatter.format(table.getRow() + 1), ".",
                IntegerFormatter.format(table.getColumn() + 1));
    }

    /**
     * Width-only node that adjustBorders appends to fill trailing border space; widthOf counts it
     * as 0.
     */
    private static class SpacerNode extends LayoutNode {
        public SpacerNode(int width) {
            super(width, null, true);

        }
    }

    /**
     * Its layout width (given to super) is the padded width, while the public width keeps the
     * original run width, or 0 for a segment inserted on its own.
     */
    private static class SegmentItem extends LayoutRun {
        public int width;

        public SegmentItem(LayoutRun run, int width) {
            super(width, run.getExtent(), run.isSpan(), run.getStyle(), run.getLabel(), run.isFlag());
            this.width = run.getWidth();
        }

        public SegmentItem(int width) {
            super(width, 0, false, null, true);
            this.width = 0;
        }
    }

    /**
     * One line part. start and end are node indices, with end inclusive. totalWidth is cumulative
     * from startOffset, and length is originX plus totalWidth plus leadWidth plus bottomOffset.
     */
    private static class Step {
        public int start;
        public int end;
        public int totalWidth;
        public int length;
        public int leadWidth;
        public int leadExtent;
        public ItemList<LinePositioner> positioners;
        public int style;
        public int trailWidth;

        public Step(int totalWidth) {
            this.totalWidth = totalWidth;
            // An end of -1 marks an empty part before any node.
            end = -1;
        }

        public Step(Step src) {
            copyFrom(src);
        }

        /**
         * Scalars are overwritten, but positioners are appended to the existing list, never
         * replaced.
         */
        public final void copyFrom(Step step) {
            start = step.start;
            end = step.end;
            totalWidth = step.totalWidth;
            length = step.length;
            leadWidth = step.leadWidth;
            leadExtent = step.leadExtent;
            if (step.positioners != null) {
                if (positioners == null) {
                    positioners = new ItemList<>();
                }
                positioners.appendCollection(step.positioners);
            }
            trailWidth = step.trailWidth;
            style = step.style;
        }

        public String toString() {
            return StringHelper.concatAll("Step: start=", IntegerFormatter.format(start), " end=",
                    IntegerFormatter.format(end), " length=", IntegerFormatter.format(length));
        }
    }
}
