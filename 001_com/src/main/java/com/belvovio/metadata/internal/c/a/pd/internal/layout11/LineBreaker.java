/*
 * Extends the base line breaker so that line breaks account for floats at the start and end of
 * lines and for externally supplied line widths. Every BreakNode holds copies of the start and end
 * FloatTracker snapshots taken when it was built. remainingWidth, ratioFor and computeCost restore
 * or read those snapshots to measure free width, stretch and cost, and FloatStateCache keeps
 * snapshots per slot so nodes rebuilt from the cache get the same float state. emitResult turns
 * chosen nodes into LineResult entries, while recordLineEnd and finishLine route lines whose width
 * comes from lineWidths through lastBreak.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.FloatTracker.FloatSnapshot;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.util.TypeHelper;

public class LineBreaker extends LineBreakerBase
{
    // Keeps the float states per fitness class alongside the recorded nodes.
    protected static class FloatStateCache extends Observer
    {
        private FloatSnapshot[] startFloatStates;
        private FloatSnapshot[] endFloatStates;
        private LineBreaker owner;

        /**
         * Both arrays have four slots, so the al passed to record and the index passed to the
         * getters must be 0 to 3.
         */
        public FloatStateCache(LineBreaker owner) {
            startFloatStates = new FloatSnapshot[4];
            endFloatStates = new FloatSnapshot[4];
            this.owner = owner;
        }

        @Override
        public void record(double cost, Node node, double val, int ra, int width, int lw, int al) {
            super.record(cost, node, val, ra, width, lw, al);
            // Snapshots are taken at record time, so createNodeFromCache later rebuilds a node
            // with the float state that held when this slot was recorded.
            startFloatStates[al] = owner.startFloats.current().copy();
            endFloatStates[al] = owner.endFloats.current().copy();
        }

        public FloatSnapshot getStartFloatState(int index) { return startFloatStates[index]; }
        public FloatSnapshot getEndFloatState(int index) { return endFloatStates[index]; }
    }

    /**
     * Each instance stores copy() of the given start and end snapshots, so both arguments must be
     * non-null.
     */
    public static class BreakNode extends Node
    {
        public FloatSnapshot startFloatState;
        public FloatSnapshot endFloatState;

        public BreakNode(int startIndex, int position, int width, int stretch, int shrink, int overflow, 
            FloatSnapshot start, FloatSnapshot end, double ratio, int lineIndex, int level, int altWidth,
            double cost, Node next) {
            super(startIndex, position, width, stretch, shrink, overflow, ratio, lineIndex, level, altWidth, cost, next);
            startFloatState = start.copy();
            endFloatState = end.copy();
        }
    }

    /**
     * emitResult calls this with position - 1 of an overflowing node, the negated overflow and the
     * paragraph style.
     */
    public interface LineBreakListener {
        void accept(int nodeIndex, int lineIndex, StyleProperty ctx);
    }
    
    private LayoutNode paragraph;
    private SetFFunction lineWidths;
    private FloatTracker startFloats;
    private FloatTracker endFloats;
    private LineBreakListener listener;

    /**
     * computeCost adds floatFlagPenalty once when the start tracker is full, plus each per-float
     * penalty times the float count of its tracker.
     */
    private int floatFlagPenalty = 5000;
    private int startFloatPenalty = 10000;
    private int endFloatPenalty = 10000;

    /**
     * checkRange caches its last query here; a cachedStart of -1 means nothing is cached yet.
     */
    private int cachedStart;
    private int cachedEnd;
    private boolean cachedResult;

    private boolean allowOverflow;

    private boolean singlePass;

    /**
     * lineCount is written by recordLineEnd, lastBreak keeps the cheapest node held back there,
     * and pendingBreak is captured in onElement and consumed once by takePendingBreak.
     */
    private int lineCount;
    private Node lastBreak;
    private int lastType;
    private Node pendingBreak;

    public LineBreaker(LayoutNode paragraph, SetFFunction lineWidths, LineBreakListener listener,
                       int startIdx, int endIdx, LayoutLength startFloats, LayoutLength endFloats, 
                       boolean spaceAware, boolean overflow, boolean singlePass) {
        super(startIdx, endIdx, true, spaceAware, 0);
        cachedStart = -1;
        cachedEnd = -1;
        cachedResult = false;
        // A lastType of 9 makes takePendingBreak fall through to the base behaviour until a
        // code-28 or code-104 element is seen.
        lastType = 9;
        this.paragraph = paragraph;
        this.lineWidths = lineWidths;
        this.listener = listener;
        // createNodeFromCache casts fontManager back to FloatStateCache, so it must keep this
        // type.
        fontManager = new FloatStateCache(this);
        this.startFloats = new FloatTracker((LayoutLength)startFloats.clone());
        this.endFloats = new FloatTracker((LayoutLength)endFloats.clone());
        allowOverflow = overflow;
        this.singlePass = singlePass;
    }

    /**
     * Float trackers are cleared together with the base state, so a new pass starts with no
     * floats.
     */
    @Override
    protected void reset() {
        super.reset();
        startFloats.clear();
        endFloats.clear();
    }

    @Override
    protected Node takePendingBreak(Node lastBreak) {
        // Applies only with a captured break, a lastType other than 9 and line widths present.
        // pendingBreak is cleared so it is used once.
        if ((pendingBreak != null) && (lastType != 9) && (lineWidths != null)) {
            Node pb = pendingBreak;
            pendingBreak = null;
            // Steps the break forward one position at a time until the line widths cover position
            // - 1, or until the end of the nodes is reached.
            while (!lineWidths.contains(pb.position - 1) && (pb.position < nodes.size())) {
                // Each step creates a new node one position further, chained to the previous one.
                // Example: from position 5 with lineWidths covering only 7, positions 6, 7 and 8
                // are created and 8 is returned, since 7 is the first covered value of position -
                // 1.
                pb = createNode(pb.startIndex, pb.position + 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, pb);
            }
            return pb;
        }
        return super.takePendingBreak(lastBreak);
    }
    
    @Override
    protected Node bestOf(Node node1, Node node2) {
        Node result = node1;
        // With both nodes present, a node whose position - 1 lies in lineWidths beats one whose
        // position - 1 does not. Ties and the case without lineWidths go to the base comparison;
        // if either node is null the other is returned.
        if ((node1 != null) && (node2 != null)) {
            if (lineWidths != null) {
                if (lineWidths.contains(node1.position - 1) && !lineWidths.contains(node2.position - 1))
                    return node1;
                if (lineWidths.contains(node2.position - 1) && !lineWidths.contains(node1.position - 1))
                    return node2;
            }
        }
        else return (node1 != null) ? result : node2;

        result = super.bestOf(node1, node2);
        return result;
    }

    @Override
    public Node
    createNode(int startIndex, int position, int width, int stretch,
               int shrink, int overflow, double ratio, int lineIndex, int level,
               int afterLevel, double cost, Node prev) {
        // New nodes capture the trackers' current states, which BreakNode copies.
        return new BreakNode(startIndex, position, width, stretch,
                             shrink, overflow, startFloats.current(),
                             endFloats.current(), ratio,
                             lineIndex, level, afterLevel, cost, prev);
    }

    @Override
    protected Node createNodeFromCache(int startIndex, int position, int width, int stretch, int shrink, int level) {
        // The width argument selects the cache slot for every looked-up value.
        return new BreakNode(startIndex, position, width, stretch, shrink, level, ((FloatStateCache)fontManager).getStartFloatState(width),
                                    ((FloatStateCache)fontManager).getEndFloatState(width), fontManager.getRatio(width),
                                    fontManager.getLineIndex(width), fontManager.getLevel(width),
                                    fontManager.getAfterLevel(width), fontManager.getCost(width), 
                                    fontManager.getPrevious(width));
    }

    @Override
    protected void onItemAdded(LineItem item) {
        super.onItemAdded(item);
        // A floating element's float items are moved into a new list and its own list is emptied
        // before the new list is handed to the start tracker.
        FloatElement fe = TypeHelper.castTo(item, FloatElement.class);
        if ((fe != null) && fe.isFloating()) {
            GenericList fl = fe.getFloatItems();
            GenericList l = new GenericList<>();
            l.addRange(fl);
            fl.clear();
            startFloats.setFloats(l);
        }
    }
    
    @Override
    protected void onCharacter(LayoutCharacter ch, int java, int index) {
        super.onCharacter(ch, java, index);
        // Characters with infinite penalty and code 104 or 28 are also routed through onElement,
        // so pendingBreak and lastType are updated for them.
        if (ch.getPenalty() == LayoutCharacter.PENALTY_INFINITY) {
            int ct = ch.getCharCode();
            if ((ct == 104) || (ct == 28))
                onElement(ch, java);
        }
    }

    @Override
    protected int processFloats(Node startNode, int currIndex) {
        int result = super.processFloats(startNode, currIndex);
        
        // Both trackers are flushed before the rescan, which adds floats walking backwards from
        // currIndex down to startNode.startIndex inclusive.
        startFloats.flush();
        endFloats.flush();
        if (startFloats.hasFloats() || endFloats.hasFloats()) {
            for (int i = currIndex; i >= startNode.startIndex; i--) {
                LayoutElement le = getElement(i);
                if (TypeHelper.isInstanceOf(le, FloatElement.class)) {
                    if (((FloatElement)le).isFloating())
                        startFloats.addFloats(((FloatElement)le).getFloatItems());
                }
                FloatElement fe = TypeHelper.castTo(le, FloatElement.class);
                if ((fe != null) && fe.isTrailingFloat())
                    endFloats.addFloats(fe.getFloatTail());
            }
        }
        return result;
    }
    
    @Override
    protected void onElement(LayoutElement le, int java) {
        if (le.isCharacter()) {
            int ct = ((LayoutCharacter)le).getCharCode();
            switch (ct) {
                case 9:
                    lastType = ct;
                    break;
                case 28:
                case 104:
                    // A break is captured only when the code changes, so a run of equal codes
                    // captures the best node once.
                    if (lastType != ct)
                        pendingBreak = getBestNode();
                    lastType = ct;
                    break;
            }
        }
        super.onElement(le, java);
        // The trackers are flushed after the base has handled the element.
        startFloats.flush();
        endFloats.flush();
    }

    @Override
    protected boolean canBreakAt(LayoutElement le, int java, int justify) {
        boolean result = true;
        // Non-characters, and every element when lineWidths is null, can always break, as can
        // characters with a non-positive penalty.
        if (le.isCharacter() && (lineWidths != null)) {
            LayoutCharacter ch = (LayoutCharacter)le;
            if (ch.getPenalty() <= 0) result = true;
            else {
                int ct = ch.getCharCode();
                switch (ct) {
                    case 9:
                        return true;
                    case 28:
                    case 75:
                        result = (ch.getPenalty() < LayoutCharacter.PENALTY_INFINITY);
                        break;
                    case 104:
                        // Code 104 can also break at infinite penalty when java - 1 lies outside
                        // lineWidths. Other codes except 9 need a finite penalty.
                        result = (ch.getPenalty() < LayoutCharacter.PENALTY_INFINITY) || 
                                !lineWidths.contains(java - 1);
                        break;
                    default:
                        result = ch.getPenalty() < LayoutCharacter.PENALTY_INFINITY;
                        break;
                }
            }
        }
        return result;
    }
    
    @Override
    protected int remainingWidth(Node start, LayoutElement end, int index, int height) {
        // Starts from the width already used on the line from the start node, plus the end
        // element's width when it is a character.
        int workingWidth = startWidth - start.width;
        if (end.isCharacter())
            workingWidth += end.getWidth();

        if (startFloats.hasFloats()) {
            BreakNode sn = (BreakNode)start;
            // The tracker is rewound to the start node's snapshot. fh is the float height still
            // left below that snapshot's offset.
            startFloats.setState(sn.startFloatState);
            int fh = startFloats.height() - sn.startFloatState.offset();
            if (fh > 0) {
                workingWidth += startFloats.getWidths().width;
                // If the whole remaining float height still fits within the limit, it is charged
                // to the line and the tracker is reset.
                if (workingWidth + fh <= height) {
                    workingWidth += fh;
                    startFloats.reset();
                }
                else {
                    boolean squeeze = fitsFloat(startFloats, sn.startIndex, index);
                    // Otherwise the float is placed in the remaining width when the range fits it
                    // or the tracker can split. A non-positive placed width falls back to charging
                    // fh.
                    if (squeeze || startFloats.canSplit()) {
                        int width = startFloats.place(sn.startFloatState, getAvailableWidth() - workingWidth, squeeze);
                        if (width > 0)
                            workingWidth += width;
                        else {
                            workingWidth += fh;
                            startFloats.reset();
                        }
                    }
                    else {
                        workingWidth += fh;
                        startFloats.reset();
                    }
                }
            }
        }
        
        if (endFloats.hasFloats()) {
            BreakNode sn = (BreakNode)start;
            endFloats.setState(sn.endFloatState);
            int fh = endFloats.height() - sn.endFloatState.offset();
            // End floats are placed only when width is left after working width and the end
            // floats' own width.
            if ((fh > 0) && (getAvailableWidth() - workingWidth - endFloats.getWidths().width > 0)) {
                int width = endFloats.placeTrailing(sn.endFloatState, getAvailableWidth() - workingWidth - endFloats.getWidths().width);
                if (width > 0)
                    workingWidth += width + endFloats.getWidths().width;
            }
        }

        // Example: a limit of 500 and a working width of 300 leave 200. With allowOverflow, a
        // working width of 520 gives 0 instead of -20.
        int result = height - workingWidth;
        if (allowOverflow && (result < 0))
            result = 0;
        return result;
    }

    private boolean fitsFloat(FloatTracker floats, int start, int end) {
        // True only when checkRange reports no break opportunity in the range and the tracker is
        // empty.
        return checkRange(start, end) && floats.isEmpty();
    }
    
    // Tells whether no break opportunity lies between start and end; the last answer is cached.
    private boolean checkRange(int start, int end) {
        // The query is recomputed unless the cached answer can be reused for the new range.
        if ((cachedStart == -1) || 
            (((start < cachedStart) || (end != cachedEnd) || !cachedResult) &&
             ((start > cachedStart) || (end < cachedEnd) || cachedResult))) {
            // This loop needs a breakable node after start. The next loop stops at end, at a box
            // that follows a breakable node, or at a finite-penalty character; only reaching end
            // gives true.
            int i = start + 1;
            while (!nodes.get(i).isBreakable())
                i++;
            
            while ((i < end) && 
                   !(nodes.get(i).isBox() && nodes.get(i - 1).isBreakable())) {
                if (nodes.get(i).isCharacter() && ((LayoutElement)nodes.get(i)).getPenalty() < LayoutElement.PENALTY_INFINITY)
                    break;
                i++;
            }
            cachedStart = start;
            cachedEnd = end;
            cachedResult = (i == end);
        }
        return cachedResult;
    }

    @Override
    protected double ratioFor(Node start, int width) {
        BreakNode sn = (BreakNode)start;
        if (width > 0) {
            // Stretch: the free width grows by each tracker's maxWidth minus width while its
            // floats still reach past the node's snapshot offset. Example: width 30 over 120
            // available gives 0.25; with none available, lineSource is returned.
            int availableWidth = totalWidth - start.fromWidth;
            if (sn.startFloatState.offset() < startFloats.height())
                availableWidth += startFloats.getWidths().maxWidth - startFloats.getWidths().width;
            if (sn.endFloatState.offset() < endFloats.height())
                availableWidth += endFloats.getWidths().maxWidth - endFloats.getWidths().width;
            return (availableWidth > 0) ? (width / (double)availableWidth) : lineSource;
        }
        else if (width < 0) {
            // Shrink works the same way, using width minus minWidth of active floats, and returns
            // -lineSource when there is no room to shrink.
            int shrinkLimit = endLimit - start.endPos;
            if (sn.startFloatState.offset() < startFloats.height())
                shrinkLimit += startFloats.getWidths().width - startFloats.getWidths().minWidth;
            if (sn.endFloatState.offset() < endFloats.height())
                shrinkLimit += endFloats.getWidths().width - endFloats.getWidths().minWidth;
            return (shrinkLimit > 0) ? (width / (double)shrinkLimit) : -lineSource;
        }
        return 0.0;
    }

    @Override
    protected double computeCost(Node start, LayoutElement end, int index, double ratio) {
        double cost = 0.0;
        ratio = MathHelper.abs(ratio);
        if (ratio > 1.0)
            ratio = 1.0;
        
        // The absolute ratio is capped at 1, so badness runs from 1 to 101. Example: ratio 0.5
        // gives 1 + 100 × 0.125 = 13.5.
        cost = 1.0 + 100 * ratio * ratio * ratio;
        if (end.isCharacter()) {
            double penalty = end.getPenalty();
            if (penalty >= 0.0) {
                // Example: badness 13.5 and penalty 50 give 63.5² = 4032.25. A negative penalty on
                // an unflagged element is subtracted as its square.
                double temp = cost + penalty;
                cost = temp * temp;
            } else if (!end.isFlagged()) cost = cost * cost - penalty * penalty;
            else cost *= cost;
        } else cost *= cost;

        if (end.isCharacter() && ((LayoutCharacter)end).isHyphenated() && getElement(start.startIndex).isCharacter() &&
             ((LayoutCharacter)getElement(start.startIndex)).isHyphenated())
            cost += commands;
        if (MathHelper.abs(index - start.lineIndex) > 1)
            cost += lineDiffPenalty;
        if (startFloats.hasFloats()) {
            cost += startFloats.count() * startFloatPenalty;
            if (startFloats.isFull())
                cost += floatFlagPenalty;
        }
        if (endFloats.hasFloats())
            cost += endFloats.count() * endFloatPenalty;
        return cost + start.cost;
    }

    @Override
    protected void finalizeFloats() {
        // Walks every chain of active nodes and registers each node whose snapshot offset lies
        // below its tracker's height.
        for (int i = firstIndex(); i < nodeCount; i++) {
            BreakNode node = (BreakNode)getNode(i);
            while (node != null) {
                if (node.startFloatState.offset() < startFloats.height())
                    startFloats.addStart(node, this, getAvailableWidth());
                if (node.endFloatState.offset() < endFloats.height())
                    endFloats.addEnd(node, this, getAvailableWidth());
                node = (BreakNode)node.next;
            }
        }
    }

    private GenericList<LineResult.Entry> results = null;
    public GenericList<LineResult.Entry> getResults() {
        return results;
    }
    public void addResult(LineResult.Entry entry) {
        if (results == null)
            results = new GenericList<LineResult.Entry>();
        // Each entry is inserted at the front, so the last added entry comes first.
        results.insertItem(0, entry);
    }
    public void clearResults() {
        if ((results != null) && (results.size() != 0))
            results.removeRange(0, results.size() - 1);
    }

    @Override
    public void onSpacing(int space, double size) { }

    @Override
    public void emitResult(Node node, LayoutContext ctx, int max) {
        int pc = node.overflow;
        // The listener is told about a node whose overflow plus overflowLimit is negative, unless
        // overflow is allowed.
        if ((pc + node.overflowLimit < 0) && !allowOverflow && (listener != null))
            listener.accept(node.position - 1, -pc, getLayoutContext());

        boolean breakBefore = node.position < max;
        int added = breakBefore ? breakTypeAfter : breakTypeBefore;
        
        double ratio = node.ratio;
        int spacing = pc;
        // A negative ratio, or a ratio of at most 1 with a break before max, gives zero spacing. A
        // ratio above 1 is capped and spacing drops by node.adjustment. Otherwise spacing stays pc
        // with ratio 0 unless added is 70, which keeps the ratio and zeroes the spacing.
        if (ratio < 0.0)
            spacing = 0;
        else if ((ratio <= 1.0) && breakBefore)
            spacing = 0;
        else if (ratio > 1.0) {
            ratio = 1.0;
            spacing = pc - node.adjustment;
        } else if (added != 70)
            ratio = 0.0;
        else
            spacing = 0;
        
        int startLeftLineIndex = ((BreakNode)node.previous).startFloatState.lineIndex();
        int startLeftOffset = ((BreakNode)node.previous).startFloatState.itemIndex();
        
        if (startLeftLineIndex == -1) {
            startLeftLineIndex++;
            startLeftOffset = 0;
        }
        else if ((startFloats.getFloats(startLeftLineIndex) != null) && (startLeftOffset == startFloats.getFloats(startLeftLineIndex).size() - 1)) {
            startLeftLineIndex++;
            startLeftOffset = 0;
        }
        else startLeftOffset++;
        
        int endLeftLineIndex = ((BreakNode)node.previous).endFloatState.lineIndex() + 1;
        BreakNode ne = (BreakNode)node;
        LineResult.Entry entry = new LineResult.Entry(paragraph, node.startIndex, 
                                                      startLeftLineIndex, startLeftOffset, 
                                                      ne.startFloatState.lineIndex(), ne.startFloatState.itemIndex(), endLeftLineIndex,
                                                      ne.endFloatState.lineIndex(), ratio, spacing);
        addResult(entry);
    }
    
    @Override
    protected int findBestBreak() {
        Node result = null;

        for (int i = firstIndex(); i < nodeCount; i++) {
            Node node = getNode(i);
            while (node != null) {
                // In singlePass mode a later node may replace the current result only at position
                // 1 or less, when there is no result yet, or when the result's overflow magnitude
                // reaches its limit.
                if (!singlePass || (node.position <= 1) || (result == null) ||
                     (MathHelper.abs(result.overflow) >= result.overflowLimit))
                    result = bestOf(result, node);
                // Every node that is not the current best is deactivated as it is passed. With no
                // nodes at all, 0 is returned.
                if (node != result)
                    deactivateNode(i, node);
                node = node.next;
            }
        }
        return (result != null) ? result.position : 0;
    }
    
    public GenericList<LayoutBox> getStartFloats(int i) {
        return startFloats.getFloats(i);
    }
    
    public GenericList<LayoutBox> getEndFloats(int i) {
        return endFloats.getFloats(i);
    }

    public StyleProperty getLayoutContext() {
        return paragraph.getStyle();
    }
    
    @Override
    protected LineBox createLine(int y) {
        // With line widths, each line box gets the range that lineWidths gives for y.
        if (lineWidths != null)
            return new LineBox(lineWidths.rangeAt(y));
        return super.createLine(y);
    }

    @Override
    public int getLineCount() {
        return lineCount;
    }

    @Override
    protected int finishLine() {
        // Relies on recordLineEnd having set lastBreak. Lines are built up to position + 1 and
        // activeList is cleared.
        buildLines(lastBreak, nodes, lastBreak.position + 1);
        activeList = null;
        return lastBreak.position;
    }
    
    @Override
    public void recordLineEnd(int lineIndex, Node node) {
        // Because of short-circuiting, lineCount is assigned only when the node is not at the last
        // index and lineIndex is positive. A non-zero width for the previous line keeps the
        // cheapest such node instead of recording it.
        if ((node.startIndex < nodes.size() - 1) && (lineIndex > 0) &&
                ((lineCount = lineWidthFor(lineIndex - 1)) != 0)) {
            if ((lastBreak == null) || (node.cost < lastBreak.cost))
                lastBreak = node;
        } else {
            // Other nodes go to the base recording. A node at the last index also resets lineCount
            // to 0.
            if (node.startIndex == nodes.size() - 1)
                lineCount = 0;
            super.recordLineEnd(lineIndex, node);
        }
    }

    public Node getLastBreak() { return lastBreak; }

    private int lineWidthFor(int lineNo) {
        // Without line widths every line reads as width 0, which sends recordLineEnd to the base
        // path.
        if (lineWidths == null)
            return 0;
        return lineWidths.valueAt(lineNo);
    }
}
