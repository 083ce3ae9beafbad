/*
 * Breaks a paragraph's item stream into lines while left and right floats take up part of each
 * line's width. It overrides the base stream reader's hooks: computeSlack, computeRatio and
 * computeDemerits fold the two float indexes into width, stretch and cost, and each LineNode
 * carries float cursors so a candidate can resume from where its floats stood. When page
 * constraints are given, they supply per-line widths, column ends and penalties that decide which
 * breaks are allowed, which nodes are set aside as a fallback, and which node wins. writeLine
 * turns each chosen node into a LineLayout.LineRecord, which is prepended to lineRecords.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.casting.Operators;
import com.belvovio.metadata.internal.c.a.s.internal.events.RunListener;
import com.belvovio.metadata.internal.c.a.s.internal.floats.FloatList;
import com.belvovio.metadata.internal.c.a.s.internal.runs.FloatRun;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathUtil;

public class ParagraphBreaker extends StreamReader {
    public ParagraphBreaker(LayoutHost layoutHost, Angle360Function pageConstraints, FrameCallback frameCallback, int start, int end, FloatList leftInit, FloatList rightInit, boolean flag, boolean strictFit, boolean greedyMode) {
        super(start, end, true, flag, 0);
        this.layoutHost = layoutHost;
        this.pageConstraints = pageConstraints;
        this.frameCallback = frameCallback;
        tracker = new BreakCache(this);
        // Each index is built on a clone of the given list rather than on the list itself.
        this.leftFloats = new PositionIndex((FloatList) leftInit.clone());
        this.rightFloats = new PositionIndex((FloatList) rightInit.clone());
        this.strictFit = strictFit;
        this.greedyMode = greedyMode;
    }

    /**
     * Extends the tracker so that each best recorded per fitness class also keeps copies of both
     * float cursors at that moment; createCandidateNode reads them back by the same class index,
     * which must be 0 to 3 to fit the arrays.
     */
    protected static class BreakCache extends Tracker {
        public BreakCache(ParagraphBreaker owner) {
            this.owner = owner;
        }

        private ParagraphBreaker owner;
        private Cursor[] leftCursors = new Cursor[4];
        private Cursor[] rightCursors = new Cursor[4];

        @Override
        public void update(double score, Node bestNode, double effectiveScore, int warning, int hyphenationIndex, int nodeIndex, int weight) {
            super.update(score, bestNode, effectiveScore, warning, hyphenationIndex, nodeIndex, weight);
            // Copies are stored because computeSlack keeps repositioning the live cursors as later
            // items are scanned.
            this.leftCursors[weight] = this.owner.leftFloats.getCursor().copy();
            this.rightCursors[weight] = this.owner.rightFloats.getCursor().copy();
        }

        public final Cursor getLeftCursor(int weight) {
            return this.leftCursors[weight];
        }

        public final Cursor getRightCursor(int weight) {
            return this.rightCursors[weight];
        }
    }

    private LayoutHost layoutHost;
    private Angle360Function pageConstraints;
    private FrameCallback frameCallback;

    /**
     * Created on the first add and null until then, so callers of getLineRecords must handle null.
     */
    private ItemList<LineLayout.LineRecord> lineRecords = null;

    public final ItemList<LineLayout.LineRecord> getLineRecords() {
        return this.lineRecords;
    }

    public final void addLineRecord(LineLayout.LineRecord lineRecord) {
        if (this.lineRecords == null) {
            this.lineRecords = new ItemList<LineLayout.LineRecord>();
        }
        // Each record is inserted at the front, so the list holds records in the reverse of the
        // order in which writeLine produced them.
        this.lineRecords.insertItem(0, lineRecord);
    }

    public final void clearLineRecords() {
        if (this.lineRecords == null || this.lineRecords.size() == 0) {
            return;
        }
        this.lineRecords.removeRange(0, this.lineRecords.size() - 1);
    }

    private PositionIndex leftFloats;
    private PositionIndex rightFloats;

    /**
     * Costs added in computeDemerits: one float penalty for each remaining float line on each
     * side, plus the keep penalty while the left index still has a next run.
     */
    private int keepPenalty = 5000;
    private int leftFloatPenalty = 10000;
    private int rightFloatPenalty = 10000;

    @Override
    protected void resetState() {
        super.resetState();
        this.leftFloats.reset();
        this.rightFloats.reset();
    }

    @Override
    protected Node resolveNode(Node lastNode) {
        // A node kept by registerBreak for kind 28 or 104 is moved forward one empty line at a
        // time until its line ends a column, or until the end of the items is reached.
        if (this.pendingNode != null && this.lastKind != 9 && this.pageConstraints != null) {
            Node node = this.pendingNode;
            this.pendingNode = null;
            // Each step chains a new node one line later, with fitness 1, zero totals, zero
            // demerits and zero ratio, linked back to the previous node; pendingNode is cleared
            // first, so each capture is used only once.
            for (; !this.pageConstraints.isColumnEnd(node.line - 1) && node.line < this.items.size(); node =
                    createNode(node.position, node.line + 1, 1, 0, 0, 0, 0.0, 0, 0, 0, 0.0, node)) {
            }

            return node;
        }

        return super.resolveNode(lastNode);
    }

    @Override
    protected Node chooseBetter(Node first, Node second) {
        // If one side is null the other is returned, which lets findBestLine start from a null
        // best.
        if (first == null || second == null) {
            return first == null ? second : first;
        }

        // A node whose line ends a column beats one whose line does not; isColumnEnd takes a
        // zero-based index, hence line - 1, and equal cases go to the base rule.
        if (this.pageConstraints != null) {
            if (this.pageConstraints.isColumnEnd(first.line - 1)
                    && !this.pageConstraints.isColumnEnd(second.line - 1)) {
                return first;
            }

            if (this.pageConstraints.isColumnEnd(second.line - 1)
                    && !this.pageConstraints.isColumnEnd(first.line - 1)) {
                return second;
            }
        }

        return super.chooseBetter(first, second);
    }

    @Override
    public Node createNode(int position, int line, int fitnessClass, int totalWidth, int totalStretch, int totalShrink, double demerits, int slack, int lineStretch, int lineShrink, double ratio, Node previous) {
        return new LineNode(position, line, fitnessClass, totalWidth, totalStretch, totalShrink,
                this.leftFloats.getCursor(), this.rightFloats.getCursor(),
                demerits, slack, lineStretch, lineShrink, ratio, previous);
    }

    @Override
    protected Node createCandidateNode(int position, int line, int fitnessClass, int totalWidth, int totalStretch, int totalShrink) {
        // Rebuilds a node from the tracker's best for this fitness class, using the cursor copies
        // that BreakCache took when that best was recorded.
        return new LineNode(position, line, fitnessClass, totalWidth, totalStretch, totalShrink,
                ((BreakCache) tracker).getLeftCursor(fitnessClass), ((BreakCache) tracker).getRightCursor(fitnessClass),
                tracker.getDemerits(fitnessClass), tracker.getSlack(fitnessClass), tracker.getLineStretch(fitnessClass),
                tracker.getLineShrink(fitnessClass), tracker.getRatio(fitnessClass), tracker.getPrevious(fitnessClass));
    }

    @Override
    public void reportLine(int lineIndex, double penalty) {
    }

    /**
     * Adds a line record for the given break node, holding the float positions reached by the line,
     * its adjustment factor and the remaining width.
     *
     * @param lineNode     The line data node.
     * @param lineBox      The line segment.
     * @param lineLength   The number of the last line.
     */
    @Override
    public void writeLine(Node lineNode, RectangleF2 lineBox, int lineLength) {

        // An overflow counts only when even full shrink cannot absorb a negative slack, e.g. slack
        // -30 with shrink 20; strictFit turns it off, and computeSlack already clamps negative
        // slack to 0 in that mode.
        boolean endsEarly = lineNode.slack + lineNode.shrink < 0 && !strictFit;

        if (endsEarly && this.frameCallback != null) {
            // The callback receives the zero-based line index and the overflow as a positive
            // amount.
            this.frameCallback.reportOverflow(lineNode.line - 1, -lineNode.slack, getLayoutOptions());
        }
        boolean notLastLine = (lineNode.line < lineLength);
        int kind = notLastLine ? ParagraphBreaker.this.alignment : ParagraphBreaker.this.lastLineAlignment;
        double factor = lineNode.ratio;
        int remainder = lineNode.slack;
        // Shrinking lines and stretched inner lines keep no remainder; a ratio above 1 caps the
        // factor at 1 and keeps what stretch could not fill, e.g. ratio 1.5, slack 30 and stretch
        // 20 give factor 1 and remainder 10; a last line with a ratio from 0 to 1 drops the
        // factor, unless its alignment kind is 70, in which case it drops the remainder.
        if (factor < 0.0d) {
            remainder = 0;
        } else if (factor <= 1.0d && notLastLine) {
            remainder = 0;
        } else if (factor > 1.0d) {
            factor = 1.0d;
            remainder -= lineNode.stretch;
        } else if (kind != 70) {
            factor = 0.0d;
        } else {
            remainder = 0;
        }

        // Float ranges start just after where the previous node's left cursor stood: list -1 means
        // none used yet, so list 0 item 0; the last item of a list moves on to the next list;
        // otherwise the range starts at the next item of the same list.
        int listIndex = ((LineNode) lineNode.previous).leftCursor.getListIndex();
        int itemIndex = ((LineNode) lineNode.previous).leftCursor.getItemIndex();

        if (listIndex == -1) {
            listIndex++;
            itemIndex = 0;
        } else if ((this.leftFloats.getLineRuns(listIndex) != null)
                && (itemIndex == this.leftFloats.getLineRuns(listIndex).size() - 1)) {
            listIndex++;
            itemIndex = 0;
        } else {
            itemIndex++;
        }

        // Right floats are located by list only, so their range starts at the list after the
        // previous node's list.
        int rightIndex = ((LineNode) lineNode.previous).rightCursor.getListIndex();
        rightIndex++;

        addLineRecord(new LineLayout.LineRecord(this.layoutHost, lineNode.position, listIndex, itemIndex,
                ((LineNode) lineNode).leftCursor.getListIndex(), ((LineNode) lineNode).leftCursor.getItemIndex(),
                rightIndex, ((LineNode) lineNode).rightCursor.getListIndex(), factor, remainder));
    }

    public final ItemList<FloatRun> getLeftFloats(int adjustIndex) {
        return this.leftFloats.getLineRuns(adjustIndex);
    }

    public final ItemList<FloatRun> getRightFloats(int adjustIndex) {
        return this.rightFloats.getLineRuns(adjustIndex);
    }

    public final RunListener getLayoutOptions() {
        return this.layoutHost.getRunListener();
    }

    @Override
    protected int getLineWidth(int line, int position, boolean[] acc) {
        // When page constraints are present, each line's width comes from them instead of from the
        // base rule.
        if (this.pageConstraints != null) {
            return this.pageConstraints.getLineWidth(line);
        }
        return super.getLineWidth(line, position, acc);
    }

    private boolean strictFit = false;

    private boolean greedyMode = false;

    @Override
    protected int computeSlack(Node node, LayoutItem ltrRun, int totalSpace, int index, boolean[] acc) {
        LineNode lineNode = (LineNode) node;
        // Natural width since the node's break, plus the width of a dimension item when the break
        // falls on one.
        int width = (ParagraphBreaker.this.totalWidth - lineNode.totalWidth);
        if (ltrRun.isDimension()) {
            width += ltrRun.getWidth();
        }

        if (this.leftFloats.hasLines()) {
            // The index is moved to the node's cursor, so floats are measured from where that node
            // left them.
            this.leftFloats.copyCursor(lineNode.leftCursor);
            int leftRemain = this.leftFloats.getTotalLength() - lineNode.leftCursor.getPosition();
            if (leftRemain > 0) {
                // The context width is added to the line; if all the remaining left float length
                // also fits in the fill width, all of it is taken and the index moves to its end.
                int multilineFrameLineWidth = width + this.leftFloats.getContext().width;
                int fillWidth = getLineWidth(node.line, totalSpace, acc);
                if (multilineFrameLineWidth + leftRemain <= fillWidth) {
                    width = multilineFrameLineWidth + leftRemain;

                    this.leftFloats.moveToEnd();
                } else {
                    boolean flag = canFit(this.leftFloats, lineNode.position, totalSpace);

                    int taked;
                    // Otherwise floats are taken by width when canFit holds or the index is clean;
                    // if that is not the case, or advanceByWidth takes nothing, all the remaining
                    // length is added anyway, which can push slack below zero.
                    if ((!flag && !this.leftFloats.isClean())
                            || ((taked = this.leftFloats.advanceByWidth(lineNode.leftCursor, getMaxWidth() - multilineFrameLineWidth, flag)) <= 0)) {
                        width = multilineFrameLineWidth + leftRemain;
                        this.leftFloats.moveToEnd();
                    } else {
                        width = multilineFrameLineWidth + taked;
                    }
                }
            }
        }

        if (this.rightFloats.hasLines()) {
            this.rightFloats.copyCursor(lineNode.rightCursor);
            int rightRemain = this.rightFloats.getTotalLength() - lineNode.rightCursor.getPosition();
            // Right floats are taken by line, and only while room is left inside getMaxWidth after
            // the text and the right context width.
            if ((rightRemain > 0) && (getMaxWidth() - width - this.rightFloats.getContext().width > 0)) {
                int taked = this.rightFloats.advanceByLine(lineNode.rightCursor,
                        getMaxWidth() - width - this.rightFloats.getContext().width);
                if (taked > 0) {
                    width += this.rightFloats.getContext().width + taked;
                }
            }
        }

        int fillWidth = getLineWidth(node.line, totalSpace, acc);
        // Example: fill 500 and width 520 give slack -20; with strictFit the method returns 0
        // instead, so the line counts as exact.
        int slack = fillWidth - width;
        if (this.strictFit && (slack < 0)) {
            return 0;
        }

        return slack;
    }

    private boolean canFit(PositionIndex positionIndex, int rg, int vr) {
        return fitsBetween(rg, vr) && positionIndex.hasRemainingText();
    }

    private int cachedFrom = -1;
    private int cachedTo = -1;
    private boolean cachedResult = false;

    // The result for the last range is cached and reused for ranges it still covers.
    private boolean fitsBetween(int from, int to) {
        // The range is recomputed unless the cache can answer it: a true result is reused for a
        // range with the same end that starts at or after the cached start, and a false result for
        // a range that covers the cached one, e.g. a cached (10, 40) true answers (15, 40).
        if ((this.cachedFrom == -1) || ((from < this.cachedFrom)
                || (to != this.cachedTo) || !this.cachedResult)
                && ((from > this.cachedFrom) || (to < this.cachedTo)
                || this.cachedResult)) {
            int i;
            // The scan starts at the first box after from; a break is glue right after a box, or a
            // dimension with a penalty below 1000, and the result is true only when no break
            // occurs before to.
            for (i = from + 1; (!this.items.getElement(i).isBox()); i++) {
                ;
            }
            for (; i < to && ((!this.items.getElement(i).isGlue() || !this.items.getElement(i - 1).isBox())
                    && (!this.items.getElement(i).isDimension()
                        || (((LayoutItem) this.items.getElement(i)).getPenalty() >= 1000))); i++) {
                ;
            }
            this.cachedFrom = from;
            this.cachedTo = to;
            this.cachedResult = i == to;
        }

        return this.cachedResult;
    }

    @Override
    protected double computeRatio(Node node_id, int pen) {
        LineNode n = (LineNode) node_id;
        // A positive pen is spare width to stretch into; each side with floats left adds its
        // context's room up to maxWidth, e.g. pen 30, text stretch 20 and left room 10 give 1.0,
        // and no stretch at all gives 1000.
        if (pen > 0) {
            int w = this.totalStretch - n.totalStretch;
            if (n.leftCursor.getPosition() < this.leftFloats.getTotalLength()) {
                w += this.leftFloats.getContext().maxWidth - this.leftFloats.getContext().width;
            }

            if (n.rightCursor.getPosition() < this.rightFloats.getTotalLength()) {
                w += this.rightFloats.getContext().maxWidth - this.rightFloats.getContext().width;
            }
            if (w > 0) {
                return (double) pen / w;
            } else {

                return 1000.0d;
            }
        }
        // A negative pen uses shrink the same way, with float room down to minWidth, and gives
        // -1000 when nothing can shrink; a pen of zero gives 0.
        if (pen < 0) {
            int w = this.totalShrink - n.totalShrink;
            if (n.leftCursor.getPosition() < this.leftFloats.getTotalLength()) {
                w += this.leftFloats.getContext().width - this.leftFloats.getContext().minWidth;
            }
            if (n.rightCursor.getPosition() < this.rightFloats.getTotalLength()) {
                w += this.rightFloats.getContext().width - this.rightFloats.getContext().minWidth;
            }
            if (w > 0) {
                return (double) pen / w;
            } else {
                return -1000.0d;
            }
        } else {
            return 0.0d;
        }

    }

    @Override
    protected double computeDemerits(Node node, LayoutItem item, int fitnessClass, double ratio) {
        double functionValue = 0.0D;

        double k = MathUtil.abs(ratio);

        if (k > 1.0D) {
            k = 1.0D;
        }

        // Badness comes from the ratio with its magnitude clamped to 1, so it stays between 1 and
        // 101; e.g. ratio 0.5 gives 1 + 100 * 0.125 = 13.5.
        k = 1.0D + (100.0D * k * k * k);

        double point;

        // A positive penalty is added to the badness before squaring (13.5 and 50 give 4032.25); a
        // negative non-forced penalty subtracts its square; forced breaks and non-penalty items
        // cost only the badness squared.
        if (item.isDimension()) {
            double pen = item.getPenalty();
            if (pen >= 0.0D) {
                point = k + pen;
                point *= point;
            } else {
                if (!item.isForcedBreak()) {
                    point = k * k;
                    point -= pen * pen;
                } else {
                    point = k * k;
                }
            }
        } else {
            point = k * k;
        }

        // Flagged penalties at both this item and the node's break add flaggedDemerits.
        if ((item.isDimension()) && (((Dimensions) item).isFlagged())
                && (getItem(node.position).isDimension())
                && (((Dimensions) getItem(node.position)).isFlagged())) {
            point += (double) this.flaggedDemerits;
        }

        // A jump of more than one fitness class between adjacent lines adds fitnessDemerits.
        if (MathUtil.abs(fitnessClass - node.fitnessClass) > 1) {
            point += (double) this.fitnessDemerits;
        }

        // Float costs are read from the indexes' current cursor state, not from the node's
        // cursors, and they raise the cost of breaks that leave float lines unconsumed.
        if (this.leftFloats.hasLines()) {
            point += (double) (this.leftFloats.countRemainingLines() * this.leftFloatPenalty);
            if (this.leftFloats.hasNextRun()) {
                point += (double) this.keepPenalty;
            }
        }
        if (this.rightFloats.hasLines()) {
            point += (double) (this.rightFloats.countRemainingLines() * this.rightFloatPenalty);
        }

        // The node's accumulated demerits are added, so the totals sum along the chain.
        return point + node.demerits;
    }

    /**
     * Creates lists of floats for each active line that has floats left.
     */
    @Override
    protected void prepareLines() {
        // Walks every active list from the first active index, and each node chain within it,
        // filling float runs only on the sides where that node still has floats left.
        for (int i = getFirstActiveIndex(); i < this.activeListCount; i++) {
            for (LineNode node_id = (LineNode) getActiveNode(i); node_id != null; node_id = (LineNode) node_id.next) {
                if (node_id.leftCursor.getPosition() < this.leftFloats.getTotalLength()) {
                    this.leftFloats.fillLeft(node_id, this, getMaxWidth());
                }
                if (node_id.rightCursor.getPosition() < this.rightFloats.getTotalLength()) {
                    this.rightFloats.fillRight(node_id, this, getMaxWidth());
                }
            }
        }
    }

    @Override
    protected int findBestLine() {
        Node bestFallback = null;

        for (int i = getFirstActiveIndex(); i < this.activeListCount; i++) {
            for (Node k = getActiveNode(i); k != null; k = k.next) {
                // Outside greedy mode, and for first lines, every node is compared; in greedy mode
                // later nodes are only considered while the current best's slack magnitude is at
                // least its shrink.
                if ((!this.greedyMode) || (k.line <= 1) || (bestFallback == null)
                        || (MathUtil.abs(bestFallback.slack) >= bestFallback.shrink)) {
                    bestFallback = chooseBetter(bestFallback, k);
                }
                if (k == bestFallback) {
                    continue;
                }
                // Each node that is not the best at the moment it is visited is removed from its
                // active list.
                removeActiveNode(i, k);
            }
        }

        // This bestFallback is a local variable, unrelated to the field of the same name, and it
        // must end up non-null.
        return bestFallback.line;
    }

    @Override
    public int getLastPenalty() {
        return this.lastPenalty;
    }

    private int lastPenalty;

    @Override
    protected int applyFallback() {
        // Requires a fallback recorded by registerNode; breaks are applied up to its line, and
        // then the active nodes are dropped.
        Node node = this.bestFallback;
        applyBreaks(this.bestFallback, this.items, node.line + 1);
        activeNodes = null;
        return node.line;
    }

    /**
     * Kind of the last penalty seen by registerBreak; it starts at 9, the kind that never captures
     * a pending node.
     */
    private int lastKind = 9;

    private Node bestFallback;

    /**
     * Best node captured when a run of kind 28 or 104 penalties begins; resolveNode consumes it
     * once.
     */
    private Node pendingNode;

    @Override
    public void registerNode(int lineIndex, Node node_id) {
        // A node on a line with a page-constraint penalty is kept aside as a fallback.
        if (((node_id.position < this.items.size() - 1) && (lineIndex > 0)) &&
                (this.lastPenalty = penaltyAt(lineIndex - 1)) != 0) {
            // Only the lowest-demerits node is kept, and it is not passed to the base registry;
            // lastPenalty is updated only when the node is not at the last item and lineIndex is
            // above 0.
            if ((this.bestFallback == null) || (node_id.demerits < this.bestFallback.demerits)) {
                this.bestFallback = node_id;
            }
        } else {
            // Reaching the last item resets lastPenalty to 0 before normal registration.
            if (node_id.position == this.items.size() - 1) {
                this.lastPenalty = 0;
            }
            super.registerNode(lineIndex, node_id);
        }
    }

    public final Node getFallbackNode() {
        return this.bestFallback;
    }

    private int penaltyAt(int index) {
        if (this.pageConstraints == null) {
            return 0;
        }
        return this.pageConstraints.getPenaltyAt(index);
    }

    @Override
    protected void registerBreak(LayoutItem c, int lm) {
        // A pending node is captured only on the first of consecutive penalties of kind 28 or 104,
        // so a run keeps its earliest capture; kind 9 resets the run, and other kinds leave
        // lastKind unchanged.
        if (c.isDimension()) {
            int kind = ((Dimensions) c).getKind();
            switch (kind) {
            case 9:
                this.lastKind = kind;
                break;
            case 28:
                if (this.lastKind != kind) {
                    this.pendingNode = currentBestNode();
                }
                this.lastKind = kind;
                break;
            case 104:
                if (this.lastKind != kind) {
                    this.pendingNode = currentBestNode();
                }
                this.lastKind = kind;
                break;
            default:
                break;
            }
        }

        super.registerBreak(c, lm);
        this.leftFloats.markDirty();
        this.rightFloats.markDirty();
    }

    @Override
    protected boolean canBreakAt(LayoutItem c, int line, int position) {
        // Without page constraints, or for non-penalty items, every break is allowed, and so is
        // any penalty of zero or below.
        if (c.isDimension() && this.pageConstraints != null) {
            Dimensions dimensions = (Dimensions) c;
            if (dimensions.getPenalty() <= 0) {
                return true;
            }
            switch (dimensions.getKind()) {
            case 9:
                return true;
            case 28:
            case 75:
                return dimensions.getPenalty() < 1000;
            case 104:
                return dimensions.getPenalty() < 1000 || !this.pageConstraints.isColumnEnd(line - 1);
            default:
                if (dimensions.getPenalty() < 1000) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected void processPenalty(Dimensions ct, int lm, int line) {
        super.processPenalty(ct, lm, line);
        // A penalty of exactly 1000 of kind 104 or 28 still reaches registerBreak, so a pending
        // node is captured even where canBreakAt may refuse the break.
        if (ct.getPenalty() == 1000) {
            int kind = ct.getKind();
            if ((kind == 104) || (kind == 28)) {
                registerBreak(ct, lm);
            }
        }
    }

    @Override
    protected int rewind(Node n, int lx) {
        int originalRg = super.rewind(n, lx);
        this.leftFloats.markDirty();
        this.rightFloats.markDirty();

        // After the base rewind, floats held by items from lx back to the node's position are
        // removed from the indexes, so float lines tied to the rewound items are dropped.
        if (this.leftFloats.hasLines() || this.rightFloats.hasLines()) {
            for (int k = lx; k >= n.position; k--) {
                LayoutItem item = getItem(k);
                if (!Operators.is(item, FloatHolder.class)) {
                    continue;
                }
                if (!(((FloatHolder) item).hasLeftFloats())) {
                    continue;
                }
                this.leftFloats.removeLines(((FloatHolder) item).getLeftFloatList());
            }

            for (int k = lx; k >= n.position; k--) {
                FloatHolder holder = Operators.as(getItem(k), FloatHolder.class);
                if (holder == null) {
                    continue;
                }
                if (!(holder.hasRightFloats())) {
                    continue;
                }
                this.rightFloats.removeLines(holder.getRightFloatList());
            }
        }

        return originalRg;
    }

    @Override
    protected void processBox(AbsFunction segment) {
        super.processBox(segment);

        FloatHolder floatHolder = Operators.as(segment, FloatHolder.class);
        // Only left floats are handled here: they are copied to a new list, the holder's own list
        // is cleared, and the copy is indexed, so the same floats are not indexed again from this
        // holder.
        if ((floatHolder != null) && (floatHolder.hasLeftFloats())) {
            // Moves the held left floats into the index.
            ItemList tableLeftFloats = floatHolder.getLeftFloatList();
            ItemList movedFloats = new ItemList<>();
            movedFloats.addRange(tableLeftFloats);
            tableLeftFloats.clear();
            this.leftFloats.buildIndex(movedFloats);
        }
    }
}
