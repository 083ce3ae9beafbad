/*
 * Extends the base line breaker so that each candidate break node carries copies of cursors into
 * two float position maps, and line width shrinks around left and right floats. TrackingListener
 * snapshots both map cursors into a slot whenever a node is reported, and newNode rebuilds
 * TrackedNode instances from those slots. widthFor moves the maps back to a node's saved cursors,
 * takes in the float lines that fit, and returns the width left over. When a LineWidths is
 * supplied, breaks lean toward positions where it reports breaksAt, and pending breaks opened by
 * text of kind 28 or 104 are stretched out to such positions. recordBreak turns each chosen node
 * into a Segment placed at the front of the segment list, and reports overflowing lines through
 * the callback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutWidth;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;

public class ColumnLineBreaker extends LineBreakerBase
{
    /**
     * Supplies the parse options returned by getOptions and is passed into every Segment that
     * recordBreak creates.
     */
    private LayoutEnvironment environment;

    public interface LineBreakCallback {
        void onBreak(int index, int count, ParseOptions options);
    }

    /**
     * The constructor copies both cursors, so later moves of the float maps' live cursors leave
     * the node's saved float position unchanged.
     */
    static class TrackedNode extends Node {
        public LayoutPositionMap.Cursor leftCursor;

        public LayoutPositionMap.Cursor rightCursor;

        public TrackedNode(
                int startPos,
                int endPos,
                int penalty,
                int slack,
                int factor,
                int margin,
                LayoutPositionMap.Cursor leftCursor,
                LayoutPositionMap.Cursor rightCursor,
                double ratio,
                int lineIndex,
                int nodeCount,
                int leftEdge,
                double score,
                Node previous) {
            super(startPos, endPos, penalty, slack, factor, margin, ratio, lineIndex, nodeCount, leftEdge, score, previous);

            this.leftCursor = leftCursor.copy();
            this.rightCursor = rightCursor.copy();
        }
    }

    /**
     * Keeps one left and one right cursor snapshot per slot, indexed by the limit argument of
     * onNode, so slots 0 to 3 are the only valid ones. newNode reads a slot back using its penalty
     * argument as the index.
     */
    protected static class TrackingListener extends NodeListener {
        private LayoutPositionMap.Cursor[] leftCursors = new LayoutPositionMap.Cursor[4];

        private LayoutPositionMap.Cursor[] rightCursors = new LayoutPositionMap.Cursor[4];

        private ColumnLineBreaker owner;

        TrackingListener(ColumnLineBreaker owner) {
            this.owner = owner;
        }

        @Override
        public void onNode(double score, Node node, double ratio, int slack, int penalty, int index, int limit) {
            super.onNode(score, node, ratio, slack, penalty, index, limit);
            // The snapshots are copies because the maps' cursors keep moving while later nodes are
            // measured.
            this.leftCursors[limit] = this.owner.leftFloats.getCursor().copy();
            this.rightCursors[limit] = this.owner.rightFloats.getCursor().copy();
        }

        public int leftOffset(int kind) {
            return this.leftCursors[kind].getOffset();
        }

        public int leftLineIndex(int kind) {
            return this.leftCursors[kind].getLineIndex();
        }

        public int leftElementIndex(int kind) {
            return this.leftCursors[kind].getElementIndex();
        }

        public LayoutPositionMap.Cursor leftCursor(int kind) {
            return this.leftCursors[kind];
        }

        public LayoutPositionMap.Cursor rightCursor(int kind) {
            return this.rightCursors[kind];
        }
    }

    /**
     * Stays null until the first addSegment call, so getSegments returns null before any break is
     * recorded.
     */
    private GenericList<LineBreaker.Segment> segments = null;

    /**
     * Optional. When null, nextBreak and chooseBetter skip the breaksAt logic, canBreak allows
     * every item, widthOf falls back to the base width, and limitAt returns 0.
     */
    private LineWidths lineWidths;

    private LineBreakCallback callback;

    private LayoutPositionMap leftFloats;

    private LayoutPositionMap rightFloats;

    /**
     * scoreFor adds this once when the left float map reports itself incomplete.
     */
    private int leftFloatPenalty = 5000;

    /**
     * scoreFor multiplies this by the number of left float lines still remaining. For example, 2
     * remaining lines add 20000 to the score.
     */
    private int leftFloatWeight = 10000;

    private int rightFloatWeight = 10000;

    /**
     * The cachedStart, cachedEnd and cachedResult fields remember the last range checked by
     * checkRange. A cachedStart of -1 means nothing is cached yet.
     */
    private int cachedStart = -1;

    private int cachedEnd = -1;

    private boolean cachedResult = false;

    /**
     * When true, widthFor clamps a negative remaining width to 0, and recordBreak does not call
     * the callback.
     */
    private boolean ignoreOverflow = false;

    private boolean singleLine = false;

    /**
     * Set by setPendingBreak from limitAt, and returned by getLineCount.
     */
    private int lineCount;

    /**
     * The lowest-scoring break kept by setPendingBreak. finish dereferences it, so it must be set
     * before finish runs.
     */
    private Node finalBreak;

    /**
     * The last text kind seen among 9, 28 and 104. Starting at 9 keeps nextBreak from using a
     * pending break until kind 28 or 104 has been seen.
     */
    private int lastKind = 9;

    /**
     * Created by visitItem when the text kind switches to 28 or 104. nextBreak consumes it once
     * and then clears it.
     */
    private Node pendingBreak;

    public ColumnLineBreaker(
            LayoutEnvironment environment,
            LineWidths widths,
            LineBreakCallback callback,
            int defaultWidth,
            int margin,
            LayoutContext leftFloats,
            LayoutContext rightFloats,
            boolean ignoreAncestorBoundary,
            boolean ignoreOverflow,
            boolean singleLine) {

        super(defaultWidth, margin, true, ignoreAncestorBoundary, 0);

        this.environment = environment;
        this.lineWidths = widths;
        this.callback = callback;
        // Replaces the base listener so that every reported node also records float cursor
        // snapshots, which newNode relies on.
        this.listener = new ColumnLineBreaker.TrackingListener(this);

        // Both maps wrap clones of the given contexts rather than the contexts themselves.
        this.leftFloats = new LayoutPositionMap((LayoutContext) leftFloats.clone());
        this.rightFloats = new LayoutPositionMap((LayoutContext) rightFloats.clone());
        this.ignoreOverflow = ignoreOverflow;
        this.singleLine = singleLine;
    }

    @Override
    protected void reset() {
        super.reset();
        // The float maps are reset together with the base state, so saved cursors and map
        // positions stay in step on a rerun.
        this.leftFloats.reset();
        this.rightFloats.reset();
    }

    @Override
    protected Node nextBreak(Node startNode) {
        // Uses the pending break only when one exists, the last kind is not 9, and line widths are
        // present. Otherwise the base algorithm picks the break.
        if ((pendingBreak != null) && (lastKind != 9) && (lineWidths != null)) {
            Node res = pendingBreak;
            pendingBreak = null;
            // Extend the pending break until the line widths allow a break there, or until the end
            // of the items is reached.
            while (!lineWidths.breaksAt(res.endPos - 1) && (res.endPos < items.size())) {
                // Each step chains a new node with penalty 1 onto the previous one. For example,
                // with endPos 5, breaksAt(4) false, breaksAt(5) false and breaksAt(6) true, the
                // loop builds nodes ending at 6 and then 7, and stops.
                res = createNode(res.startPos, res.endPos + 1, 1, 0, 0, 0, 0.0, 0, 0, 0, 0.0, res);
            }
            return res;
        }
        return super.nextBreak(startNode);
    }

    @Override
    protected Node chooseBetter(Node a, Node b) {
        // When either node is null the other is returned, so two nulls give null.
        if (a == null || b == null) {
            if (a == null)
                return b;
            else
                return a;
        }

        // A node that ends where the line widths allow a break beats one that does not. If both or
        // neither do, the base comparison decides.
        if (lineWidths != null) {
            if (lineWidths.breaksAt(a.endPos - 1) && !lineWidths.breaksAt(b.endPos - 1))
                return a;
            else if (lineWidths.breaksAt(b.endPos - 1) && !lineWidths.breaksAt(a.endPos - 1))
                return b;
        }
        return super.chooseBetter(a, b);
    }

    @Override
    public Node createNode(
            int startPos,
            int endPos,
            int penalty,
            int slack,
            int factor,
            int margin,
            double ratio,
            int lineIndex,
            int nodeCount,
            int leftEdge,
            double score,
            Node previous) {
        // Passes the maps' live cursors, which the TrackedNode constructor copies.
        return new TrackedNode(startPos, endPos, penalty, slack, factor, margin, leftFloats.getCursor(), rightFloats.getCursor(), ratio, lineIndex, nodeCount, leftEdge, score, previous);
    }

    @Override
    protected Node newNode(int startPos, int endPos, int penalty, int slack, int factor, int margin) {
        // Every value comes from the listener slot named by the penalty argument, including the
        // cursor snapshots taken when that node was reported.
        return new TrackedNode(startPos, endPos, penalty, slack, factor, margin, ((TrackingListener) listener).leftCursor(penalty), ((TrackingListener) listener).rightCursor(penalty), listener.ratioAt(penalty), listener.penaltyAt(penalty), listener.spaceAt(penalty), listener.extraAt(penalty), listener.scoreAt(penalty), listener.previousAt(penalty));
    }

    @Override
    protected void visitElement(Element element) {
        super.visitElement(element);
        // A float element's nodes are moved into a fresh list, the element's own list is cleared,
        // and the moved nodes are appended as left float lines.
        FloatElement cast = ValueConverter.castTo(element, FloatElement.class);
        if (cast != null && cast.hasNodes()) {
            GenericList<LayoutNode> nodes = cast.getNodes();
            GenericList<LayoutNode> list = new GenericList<LayoutNode>();
            list.addRange(nodes);
            nodes.clear();
            leftFloats.appendLines(list);
        }
    }

    @Override
    protected void visitText(TextElement text, int index, int listIndex) {
        super.visitText(text, index, listIndex);
        // Text whose penalty equals PENALTY_LIMIT and whose kind is 104 or 28 also goes through
        // visitItem, so it can update lastKind and open a pending break.
        int penalty = TextElement.PENALTY_LIMIT;
        if (text.getPenalty() == penalty) {
            int kind = text.getKind();
            if (kind == 104 || kind == 28) {
                this.visitItem(text, index);
            }
        }
    }

    @Override
    protected int finishNode(Node startNode, int endOffset) {
        int left = super.finishNode(startNode, endOffset);
        // Measurements are dropped after each finished node, so widthFor measures again from saved
        // cursors.
        leftFloats.clearMeasured();
        rightFloats.clearMeasured();

        if (leftFloats.hasLines() || rightFloats.hasLines()) {
            // Walks backward from endOffset to the node's start and removes the float lines owned
            // by floats inside the finished line. Left floats are matched by type and having
            // nodes, and right floats by isRight.
            for (int i = endOffset; i >= startNode.startPos; i--) {
                LayoutItem item = this.itemAt(i);
                if (item instanceof FloatElement && ((FloatElement) item).hasNodes()) {
                    leftFloats.removeLines(((FloatElement) item).getNodes());
                }

                FloatElement cast = ValueConverter.castTo(item, FloatElement.class);
                if (cast != null && cast.isRight())
                    rightFloats.removeLines(cast.getNode());
            }
        }

        return left;
    }

    @Override
    protected void visitItem(LayoutItem item, int index) {
        if (item.isText()) {
            int kind = ((TextElement) item).getKind();
            // Kind 9 resets lastKind, so the next 28 or 104 opens a new pending break. A run of
            // the same kind opens only one, while a switch between 28 and 104 opens another.
            switch (kind) {
                case 9:
                    this.lastKind = kind;
                    break;
                case 28:
                    if (this.lastKind != kind)
                        pendingBreak = this.createPendingNode();

                    this.lastKind = kind;
                    break;
                case 104:
                    if (this.lastKind != kind)
                        pendingBreak = this.createPendingNode();

                    this.lastKind = kind;
                    break;
                default:
                    break;
            }
        }

        super.visitItem(item, index);
        // Measurements are cleared after every item so a stale float width is not reused.
        leftFloats.clearMeasured();
        rightFloats.clearMeasured();
    }

    @Override
    protected boolean canBreak(LayoutItem item, int nodeIndex, int elementIndex) {
        // Only text is restricted, and only when line widths exist. A penalty of zero or below is
        // always a break opportunity.
        if (item.isText() && lineWidths != null) {
            TextElement text = (TextElement) item;
            if (text.getPenalty() <= 0)
                return true;

            switch(text.getKind()) {
                case 9:
                    return true;
                case 28:
                case 75:
                    return text.getPenalty() < TextElement.PENALTY_LIMIT;
                case 104:
                    // At or above the limit, kind 104 is still breakable where the line widths do
                    // not break at nodeIndex - 1.
                    return text.getPenalty() < TextElement.PENALTY_LIMIT || !lineWidths.breaksAt(nodeIndex - 1);

                default:
                    if (text.getPenalty() < TextElement.PENALTY_LIMIT)
                        return true;
                    else
                        return false;
            }
        }
        return true;
    }


    @Override
    protected int widthFor(Node startNode, LayoutItem item, int nodeIndex, int availableWidth) {
        TrackedNode trackedNode = (TrackedNode) startNode;
        // Starts with the width already used on the line, measured from the node's start x, plus
        // the text item's width offset.
        int width = lineOffset - trackedNode.startX;

        if (item.isText())
            width += item.getWidthOffset();

        if (leftFloats.hasLines()) {
            // Restores the node's saved left cursor, so the remaining float length counts only
            // float content not yet placed beside earlier lines.
            leftFloats.setCursor(trackedNode.leftCursor);
            int floatLength = leftFloats.getTotalLength() - trackedNode.leftCursor.getOffset();

            if (floatLength > 0) {
                width += leftFloats.getLayout().leftSpace;
                // If the whole remaining float fits, all of it is taken. For example, width 40
                // plus leftSpace 5 is 45, and a 50-wide float gives 95, which fits within 100 and
                // leaves 5.
                if (width + floatLength <= availableWidth) {
                    width += floatLength;
                    leftFloats.seekEnd();
                } else {
                    boolean extend = canExtend(leftFloats, trackedNode.startPos, nodeIndex);
                    // If the range cannot be extended and nothing is measured, breakWidth is 0, so
                    // the whole remaining float is charged below instead of a partial advance.
                    int breakWidth = (!extend && !leftFloats.isMeasured()) ? 0 : leftFloats.advance(trackedNode.leftCursor, getMaxWidth() - width, extend);

                    if (breakWidth > 0)
                        width += breakWidth;
                    else {
                        width += floatLength;
                        leftFloats.seekEnd();
                    }
                }
            }
        }

        if (rightFloats.hasLines()) {
            rightFloats.setCursor(trackedNode.rightCursor);
            int floatLength = rightFloats.getTotalLength() - trackedNode.rightCursor.getOffset();

            // Right floats are considered only while room is left after the right map's leftSpace,
            // and they add leftSpace plus whatever advanceToLine reports.
            if (floatLength > 0 && getMaxWidth() - width - rightFloats.getLayout().leftSpace > 0) {
                int advance = rightFloats.advanceToLine(trackedNode.rightCursor, getMaxWidth() - width - rightFloats.getLayout().leftSpace);
                if (advance > 0) width += rightFloats.getLayout().leftSpace + advance;
            }
        }

        // A negative result means the line overflows. It is kept unless ignoreOverflow is set.
        int result = availableWidth - width;
        if (ignoreOverflow && result < 0)
            result = 0;

        return result;
    }

    private boolean canExtend(LayoutPositionMap posMap, int lineStart, int lineEnd) {
        // Extending needs a range with no break opportunity after its first box, plus another
        // element in the float map.
        return checkRange(lineStart, lineEnd) && posMap.hasNextElement();
    }

    // Caches whether the range holds no break opportunity after its first box.
    private boolean checkRange(int lineStart, int lineEnd) {
        // A true result is reused for a range with the same end and a start no earlier than the
        // cached one. A false result is reused for any range that contains the cached range. Every
        // other case is recomputed.
        if (this.cachedStart == -1 || (lineStart < this.cachedStart || lineEnd != this.cachedEnd || !this.cachedResult) && (lineStart > this.cachedStart || lineEnd < this.cachedEnd || this.cachedResult)) {
            // Skips ahead to the first box after lineStart, so a box must follow lineStart.
            int i = lineStart + 1;
            while (!items.itemAt(i).isBox()) i++;

            // Stops at glue directly after a box or at text whose penalty is below MIN_PENALTY.
            // Reaching lineEnd means no such break opportunity exists.
            while (i < lineEnd && (!items.itemAt(i).isGlue()
                    || !items.itemAt(i - 1).isBox())
                    && (!items.itemAt(i).isText()
                    || (((LayoutItem) items.itemAt(i)).getPenalty() >= LayoutItem.MIN_PENALTY))) i++;

            this.cachedStart = lineStart;
            this.cachedEnd = lineEnd;
            this.cachedResult = (i == lineEnd);
        }
        return this.cachedResult;
    }


    @Override
    protected double penaltyFor(Node node, int slack) {
        TrackedNode trackedNode = (TrackedNode) node;
        // Positive slack is divided by the stretch available, which is rightLimit minus the node's
        // right edge, widened by fullSpace minus leftSpace for each map that still has float
        // content past the node's cursor.
        if (slack > 0) {
            int max = rightLimit - node.rightEdge;
            if (trackedNode.leftCursor.getOffset() < leftFloats.getTotalLength())
                max += leftFloats.getLayout().fullSpace - leftFloats.getLayout().leftSpace;

            if (trackedNode.rightCursor.getOffset() < rightFloats.getTotalLength())
                max += rightFloats.getLayout().fullSpace - rightFloats.getLayout().leftSpace;

            // With no stretch available, the ratio saturates at maxRatio. The shrinking branch
            // below mirrors this with -maxRatio.
            if (max > 0)
                return ValueConverter.toDouble(slack, 9) / max;
            else
                return maxRatio;
        } else if (slack < 0) {
            int max = leftLimit - node.leftEdge;
            if (trackedNode.leftCursor.getOffset() < leftFloats.getTotalLength())
                max += leftFloats.getLayout().leftSpace - leftFloats.getLayout().rightSpace;
            if (trackedNode.rightCursor.getOffset() < rightFloats.getTotalLength())
                max += rightFloats.getLayout().leftSpace - rightFloats.getLayout().rightSpace;

            if (max > 0)
                return ValueConverter.toDouble(slack, 9) / max;
            else
                return -maxRatio;
        }
        return 0;
    }


    @Override
    protected double scoreFor(Node startNode, LayoutItem item, int nodeIndex, double slackRatio) {
        // Badness is 1 + 100·r³ with r clamped to 1. For example, r = 0.5 gives 13.5, and a text
        // penalty of 50 then gives (13.5 + 50)² = 4032.25.
        double r = MathHelper.abs(slackRatio);
        if (r > 1.0)
            r = 1.0;

        double score = 1.0 + 100 * r * r * r;
        if (item.isText()) {
            double pen = (double) item.getPenalty();
            if (pen >= 0)
                score = (score + pen) * (score + pen);
            else if (!item.isFull())
                score = score * score - pen * pen;
            else
                score = score * score;
        } else
            score = score * score;

        // An extra breakPenalty applies when both the line's start item and its end item are
        // breakable text.
        if (item.isText() && ((TextElement) item).isBreakable() && itemAt(startNode.startPos).isText() && ((TextElement) itemAt(startNode.startPos)).isBreakable())
            score += (double) breakPenalty;

        // multiLinePenalty applies when the break lands more than one line index away from the
        // start node's line.
        if (MathHelper.abs(nodeIndex - startNode.lineIndex) > 1)
            score += (double) multiLinePenalty;

        // Each remaining float line adds its weight, so lines that leave float content unplaced
        // score worse.
        if (leftFloats.hasLines()) {
            score += (double) (leftFloats.getLinesRemaining() * leftFloatWeight);
            if (leftFloats.isIncomplete())
                score += (double) leftFloatPenalty;
        }

        if (rightFloats.hasLines()) score += (double) (rightFloats.getLinesRemaining() * rightFloatWeight);
        // Scores accumulate along the chain of nodes.
        return score + startNode.score;
    }


    @Override
    protected void updateFloats() {
        // Measures floats again for every active node whose saved cursor still has float content
        // ahead of it.
        for (int i = firstIndex(); i < itemCount; i++) {
            for (TrackedNode trackedNode = (TrackedNode) nodeAt(i); trackedNode != null; trackedNode = (TrackedNode) trackedNode.next) {
                if (trackedNode.leftCursor.getOffset() < leftFloats.getTotalLength()) leftFloats.measureNodes(trackedNode, this, getMaxWidth());

                if (trackedNode.rightCursor.getOffset() < rightFloats.getTotalLength()) rightFloats.measureNodesAt(trackedNode, this, getMaxWidth());
            }
        }
    }

    public GenericList<LineBreaker.Segment> getSegments() {
        return segments;
    }

    public void addSegment(LineBreaker.Segment segment) {
        if (segments == null) {
            segments = new GenericList<LineBreaker.Segment>();
        }
        // Inserted at index 0, so the list holds segments in the reverse order of the addSegment
        // calls.
        segments.insertItem(0, segment);
    }

    // Removes all segments except the last one.
    public void clearSegments() {
        if (segments != null && segments.size() != 0) {
            segments.removeRange(0, segments.size() - 1);
        }
    }


    @Override
    public void onRatio(int slack, double score) {
    }


    @Override
    public void recordBreak(Node node, BreakSink layout, int index) {
        int penalty = node.penalty;

        // A negative penalty plus slack marks an overflowing line. It is reported with the index
        // of the line's last item and the overflow amount.
        if (penalty + node.slack < 0 && !ignoreOverflow && callback != null)
            callback.onBreak(node.endPos - 1, -penalty, getOptions());

        // A node ending before index is an inner line and uses lineAlignment. Otherwise
        // lastLineAlignment applies.
        boolean isInnerLine = node.endPos < index;
        int alignment = isInnerLine ? lineAlignment : lastLineAlignment;
        double lastRatio = node.ratio;
        // A negative ratio zeroes the penalty. A ratio above 1 is clamped to 1 and loses
        // node.extra. A last line with ratio 0 to 1 either keeps its ratio and zeroes the penalty
        // when alignment is 70, or sets the ratio to 0. An inner line with ratio 0 to 1 zeroes the
        // penalty.
        if (lastRatio < 0.0)
            penalty = 0;
        else if (lastRatio > 1.0 || !isInnerLine) {
            if (lastRatio > 1.0) {
                lastRatio = 1.0;
                penalty -= node.extra;
            } else {
                if (alignment != 70) {
                    lastRatio = 0.0;
                } else
                    penalty = 0;
            }
        } else
            penalty = 0;

        // The segment's left floats start just after the previous node's left cursor.
        int firstLine = ((TrackedNode) node.previous).leftCursor.getLineIndex();
        int firstElement = ((TrackedNode) node.previous).leftCursor.getElementIndex();

        if (firstLine == -1) {
            firstLine++;
            firstElement = 0;
        } else {
            if (leftFloats.getLine(firstLine) != null && firstElement == leftFloats.getLine(firstLine).size() - 1) {
                firstLine++;
                firstElement = 0;
            } else
                firstElement++;
        }

        // Right floats start on the line after the previous node's right cursor.
        int rightLine = ((TrackedNode) node.previous).rightCursor.getLineIndex() + 1;
        TrackedNode target = (TrackedNode) node;

        addSegment(new LineBreaker.Segment(environment, node.startPos, firstLine, firstElement, target.leftCursor.getLineIndex(), target.leftCursor.getElementIndex(), rightLine, target.rightCursor.getLineIndex(), lastRatio, penalty));
    }


    @Override
    protected int computeBest() {
        Node best = null;
        for (int i = firstIndex(); i < itemCount; i++) {
            for (Node candidate = nodeAt(i); candidate != null; candidate = candidate.next) {
                // In single-line mode, once the current best has an absolute penalty below its
                // slack, later candidates ending past position 1 are no longer compared.
                if (!singleLine || candidate.endPos <= 1 || best == null || MathHelper.abs(best.penalty) >= best.slack)
                    best = chooseBetter(best, candidate);

                // Every candidate other than the current best is attached back at its index.
                if (candidate != best)
                    attachAt(i, candidate);
            }
        }
        // Requires at least one candidate node, or best stays null.
        return best.endPos;
    }

    GenericList<LayoutNode> leftFloatsAt(int lineIndex) {
        return leftFloats.getLine(lineIndex);
    }

    public GenericList<LayoutNode> rightFloatsAt(int lineIndex) {
        return rightFloats.getLine(lineIndex);
    }

    public ParseOptions getOptions() {
        return environment.getOptions();
    }

    @Override
    protected LayoutWidth widthOf(int index) {
        if (lineWidths != null) {
            return new LayoutWidth(lineWidths.widthAt(index));
        } else
            return super.widthOf(index);
    }

    @Override
    public int getLineCount() {
        return lineCount;
    }

    @Override
    protected int finish() {
        // Appends the nodes of the chosen final break and drops the element list. setPendingBreak
        // must have stored finalBreak first.
        appendNodes(finalBreak, items, finalBreak.endPos + 1);
        this.elements = null;
        return finalBreak.endPos;
    }

    @Override
    public void setPendingBreak(int nodeIndex, Node finalBreak) {
        // For a break starting before the last item and a positive node index, lineCount comes
        // from the line widths. A nonzero count keeps the lowest-scoring break here, while a zero
        // count defers to the base.
        if (finalBreak.startPos < items.size() - 1 && nodeIndex > 0) {
            lineCount = limitAt(nodeIndex - 1);

            if (lineCount != 0) {
                if (this.finalBreak == null || finalBreak.score < this.finalBreak.score)
                    this.finalBreak = finalBreak;
            } else
                super.setPendingBreak(nodeIndex, finalBreak);
        } else {
            // A break starting at the last item sets lineCount to 0 before deferring to the base.
            if (finalBreak.startPos == items.size() - 1)
                lineCount = 0;

            super.setPendingBreak(nodeIndex, finalBreak);
        }
    }

    Node getPendingBreak() {
        return finalBreak;
    }

    private int limitAt(int index) {
        if (lineWidths == null) {
            return 0;
        } else {
            return lineWidths.countAt(index);
        }
    }
}
