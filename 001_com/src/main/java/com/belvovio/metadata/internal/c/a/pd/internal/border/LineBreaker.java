/*
 * Drives line breaking in passes: each pass turns a subclass's candidate nodes into a Breaker
 * element list, lays it out with a LineLayout and hands every resulting segment back to subclass
 * hooks. pendingBreakers exists only while layout() runs and is filled by layoutFrom, so
 * layoutFrom and nextPosition work only inside it. When a layout overflows, the segments that fit
 * are applied and restartAt queues a new Breaker from where layout stopped. In layout mode 162,
 * each Breaker is first rebuilt with its glue adjusted to each segment's slack.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LayoutUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;

public abstract class LineBreaker {

    LineBreaker() {
    }

    /**
     * Maps a break or kind code to a name for messages; an unlisted code comes back as "??? (n)".
     */
    static String kindName(int type) {
        switch (type) {
            case 104:
                return "PAGE";
            case 95:
                return "NONE";
            case 9:
                return "AUTO";
            case 8:
                return "ANY";
            case 5:
                return "ALL";
            case 100:
                return "ODD PAGE";
            case 44:
                return "EVEN PAGE";
            case 75:
                return "LINE";
            case 28:
                return "COLUMN";
            default:
                return "??? (" + IntFormatter.toText(type) + ")";
        }

    }

    /**
     * Element list handed to LineLayout, tagged with its start position and the layout mode that
     * built it. trimTo records in mode how many closing elements it appended, so later code can
     * leave them out again.
     */
    static class Breaker extends SimpleList {
        public Breaker(int startPos, int endPos, LineBreaker owner) {
            startPos1 = startPos;
            endPos2 = endPos;
            this.owner = owner;
        }

        /**
         * Returns the first constructor argument: layoutFrom passes its position here, and
         * layoutSegments reads it as the first segment's break class.
         */
        public int getStartBreakClass() {
            return this.startPos1;
        }

        public int getLayoutKind() {
            return this.endPos2;
        }

        @Override
        public ElementList trim() {
            return trimTo(null);
        }

        /**
         * Trailing non-box elements are removed, but never below pending elements; if no box
         * remains, the list is cleared and null returned. Otherwise a closing break carrying
         * fragment is added. Except for kind 163 when the owner's getEndPos is true, it is
         * preceded by an unbreakable marker and a glue whose very large stretch lets the last line
         * end short.
         */
        public ElementList trimTo(SetFFunction fragment) {
            /* Drop trailing elements that are not boxes. */
            while (size() > pending && !((Element) LayoutUtil.peekLast(this)).isBox()) {
                LayoutUtil.removeLast(this);
            }

            if (size() > pending) {
                if (getLayoutKind() == 163 &&
                    owner.getEndPos()) {
                    /* Only the closing break marker is appended. */
                    addItem(new BreakMarker(0, -Element.INFINITE_PENALTY, false, fragment, false));

                    mode = 1;
                } else {
                    /*
                     * Append a break, a glue with a large stretch and a closing
                     * break marker.
                     */
                    addItem(new BreakMarker(0, Element.INFINITE_PENALTY, false, null, false));
                    addItem(new Glue(0, 10000000, 0, null, false));
                    addItem(new BreakMarker(0, -Element.INFINITE_PENALTY, false, fragment, false));
                    mode = 3;
                }
                return this;
            }

            clear();
            return null;
        }

        /**
         * Trims this list in place and copies the result into a new Breaker with the same start,
         * kind, owner and mode. Returns null when only non-box elements were left; this list stays
         * trimmed or cleared.
         */
        public Breaker splitAt(SetFFunction fragment) {
            ElementList list = trimTo(fragment);
            if (list != null) {
                Breaker b = new Breaker(startPos1, endPos2, owner);
                b.addRange(list);
                b.mode = mode;

                return b;
            }
            return null;
        }

        private int startPos1;
        private int endPos2;
        private LineBreaker owner;
        int pending = 0;
        int mode = 0;
    }

    /**
     * One line's result: width is the slack that layoutSegments turns into indent or word spacing
     * and that recalculateBreaker spreads over glue (positive stretches, negative shrinks).
     * stretchFactor is copied into the line's LineState.
     */
    static class Segment extends SegmentBase {
        Segment(encodingName node, int breakPos, int width, int leftSpace, int rightSpace, int maxWidth,
                int penalty, int flags, double glueStretchFactor, int height) {
            super(node, breakPos);
            this.stretchFactor = glueStretchFactor;
            this.width = height;
            this.minWidth = width;
            this.leftSpace = leftSpace;
            this.rightSpace = rightSpace;
            this.maxWidth = maxWidth;
            this.penalty = penalty;
            this.flags = flags;
        }

        int width, minWidth, leftSpace, rightSpace, maxWidth, flags, penalty;
        double stretchFactor;
    }

    protected abstract int getLayoutMode();

    /**
     * Set to a new list at the start of layout() and back to null at its end; layoutFrom adds to
     * it, so outside layout() it dereferences null.
     */
    private GenericList<Breaker> pendingBreakers;
    /**
     * True only while no pass has queued a Breaker; it never returns to true.
     */
    private boolean allFitted = true;
    protected int lineWidth;
    private int breakWidth;

    protected LayoutContext leftIndent = LayoutContext.DEFAULT;
    protected LayoutContext rightIndent = LayoutContext.DEFAULT;

    protected abstract boolean hasNextPass();

    protected abstract <T> void processItem(LayoutItem<T> item, LineState state);

    protected abstract encodingName getStartBoundary();

    protected abstract encodingName getEndBoundary();

    protected boolean getStartPos() {
        return true;
    }

    protected boolean getEndPos() {
        return false;
    }

    protected FloatContext getFloatContext() {
        return null;
    }

    protected LineLayout.Mode getFrameFactory() {
        return null;
    }

    protected abstract GenericList<LayoutNode> createCandidates(LineState state, int pos);

    protected GenericList<LayoutNode> createCandidatesFrom(LineState state, int pos, SetFFunction fragment, encodingName firstNode) {
        throw new NotSupportedException2("TODO: implement acceptable fallback");
    }

    public boolean isAllFitted() { return allFitted; }

    protected void onBreakStarted(Breaker breaker, int pos) {
    }

    protected void onPageStart() {
    }

    protected abstract void layoutSegment(LineLayout layout, Segment segment);

    protected LineState createState(LineState parentState) {
        return new LineState(0, parentState);
    }

    protected void resetState(LineState state) {
    }

    protected void traceBreakers(GenericList<LayoutNode> nodes) {
        elementBuilder.trace(nodes, "breaker", null);
    }

    public void layout(int layoutWidth, boolean keepTogether, LineState parentState) {
        LineState state = createState(parentState);
        state.setAvailableWidth(LayoutContext.fromValue(layoutWidth));

        // Modes 162 and 163 get line width 70, all others 135. breakWidth drops to 70 only when
        // getEndPos() is true and the line width is 70.
        if (getLayoutMode() == 162)
            lineWidth = 70;
        else if (getLayoutMode() == 163)
            lineWidth = 70;
        else
            lineWidth = 135;

        breakWidth = 135;
        if (getEndPos()) {
            if(lineWidth == 70)
                breakWidth = 70;
        }
        state.setLineWidth(lineWidth);

        int startPos;
        startPos = 8;

        pendingBreakers = new GenericList<LineBreaker.Breaker>();
        while (hasNextPass()) {
            pendingBreakers.clear();
            startPos = nextPosition(state, startPos);

            allFitted = allFitted && pendingBreakers.size() == 0;
            for (int i = 0; i < pendingBreakers.size(); i++) {
                Breaker breaker = pendingBreakers.get_Item(i);
                traceBreakers(breaker);

                LineLayout segmentLayout = new LineLayout(
                        getStartBoundary(),
                        getFloatContext(),
                        getFrameFactory(),
                        lineWidth,
                        breakWidth,
                        leftIndent,
                        rightIndent,
                        getStartPos(),
                        keepTogether,
                        getEndPos()
                        );

                Breaker effectiveBreaker = breaker;

                if (getLayoutMode() == 162) {
                    /* Recalculate the stretch factors for this layout mode. */
                    effectiveBreaker = recalculateBreaker(breaker, segmentLayout, layoutWidth);
                }

                segmentLayout.setPageWidth(layoutWidth);

                // The result is used as the number of segments to apply, counted from segment 0.
                int nextBreakPos = segmentLayout.computeBreaks(effectiveBreaker, 1.0, true, buffer.DEFAULT);

                /*
                 * The layout overflowed: clear the pending breakers and restart
                 * from the position where it stopped.
                 */
                if (segmentLayout.getOverflow() != 0) {
                    // Segments that fit are applied first. Setting i to -1 makes the loop's
                    // increment restart at 0, so the list that restartAt just refilled is
                    // processed from its first Breaker.
                    applyPartialLayout(segmentLayout, nextBreakPos, breaker, effectiveBreaker);
                    pendingBreakers.clear();
                    startPos = restartAt(state, segmentLayout, effectiveBreaker);
                    i = -1;
                    continue;
                }

                applyLayout(segmentLayout, nextBreakPos, breaker, effectiveBreaker);
            }
        }

        pendingBreakers = null;
    }

    /**
     * Climbs the parent chain from fragment and reports whether any node on it is not restartable;
     * fragments with no node are passed over.
     */
    private boolean hasNonRestartableNode(SetFFunction fragment) {
        encodingName node = fragment.getNode();
        if (node != null && !node.isRestartable()) {
            return true;
        }
        SetFFunction newFragment = fragment.getParent();
        if (newFragment != null) {
            return hasNonRestartableNode(newFragment);
        }
        return false;
    }

    protected abstract void applyLayout(LineLayout segmentLayout, int nextBreakPos, Breaker breaker, Breaker effectiveBreaker);

    /**
     * By default, applies the first nextBreakPos segments, the ones laid out before the overflow.
     */
    protected void applyPartialLayout(LineLayout segmentLayout, int nextBreakPos, Breaker breaker, Breaker effectiveBreaker) {
        layoutSegments(segmentLayout, 0, nextBreakPos, breaker, effectiveBreaker);
    }

    /**
     * Each segment covers the elements after the previous break position up to its own; the first
     * also skips the breaker's pending elements. Segment 0 takes the breaker's start class as
     * break class; later ones take the class of the element ending the previous segment, or 28 if
     * it is not a break. Segments with no box only trigger onPageStart. The others get a LineState
     * with their stretch factor and mode spacing before processItem, and every segment reaches
     * layoutSegment.
     */
    protected void layoutSegments(LineLayout segmentLayout, int start, int count, Breaker breaker, Breaker effectiveBreaker) {
        int totalNodeCount = 0;
        int endPos = 0;
        int lastBreakPos = -1;
        for (int i = start; i < start + count; i++) {
            Segment segment = (Segment) segmentLayout.getSegments().get_Item(i);

            int breakClass;
            if (i == 0) {
                breakClass = effectiveBreaker.getStartBreakClass();
            } else {
                BaseNode element = effectiveBreaker.elementAt(endPos);
                if (element.isBreak()) {
                    breakClass = ((BreakMarker) element).getBreakClass();
                } else {
                    breakClass = 28;
                }
            }

            int thisBreakPos = segment.getBreakPos();

            int startPos = totalNodeCount + ((totalNodeCount == 0) ? effectiveBreaker.pending : 0);
            onBreakStarted(effectiveBreaker, breakClass);
            int mode = getLayoutMode();
            int epos = thisBreakPos;
            // At the breaker's last element, the mode closing elements from trimTo are excluded,
            // and a glue at the end is stepped back over. With mode 3, a break at size()-1 moves
            // endPos back 3.
            endPos = thisBreakPos - ((thisBreakPos == breaker.size() - 1) ? effectiveBreaker.mode : 0);

            if (((Element) effectiveBreaker.get_Item(endPos)).isGlue()) {
                endPos--;
            }

            /* Skip to the first box. */
            NodeCursor breakercursor = new ListCursor<>(effectiveBreaker, startPos);
            // next() also consumes the first box, but startPos counts only the non-boxes before
            // it, so it ends on that box's index.
            while (breakercursor.hasNext() && (!((Element) breakercursor.next()).isBox())) {
                startPos++;
            }
            if (startPos <= endPos) {
                LineState segmentState = new LineState(0, null);
                segmentState.setStretchFactor(segment.stretchFactor);

                // Non-zero slack becomes half the slack as indent in mode 23 and the whole slack
                // in mode 3. In mode 163, while i is below count - 1, it becomes word spacing
                // shared over the gaps between boxes of positive width: slack 30 over 4 such boxes
                // gives 3 gaps of 10.
                if (segment.width != 0 && mode == 23) {
                    segmentState.setIndent(segment.width / 2);
                } else if (segment.width != 0 && mode == 3) {
                    segmentState.setIndent(segment.width);
                } else if (segment.width != 0 && mode == 163 &&
                    i < count - 1) {

                    int spaceCount = 0;
                    breakercursor = new ListCursor<>(effectiveBreaker, startPos);
                    while (breakercursor.nextIndex() <= endPos) {
                        Element t = (Element) ((LayoutNode) breakercursor.next()).getValue();
                        if (t.isBox() && t.getWidth() > 0) {
                            spaceCount++;
                        }
                    }
                    // With fewer than two such boxes there is no gap, and dividing by spaceCount -
                    // 1 would divide by zero.
                    if (spaceCount >= 2) {
                        segmentState.setWordSpacing(segment.width / (spaceCount - 1));
                    }
                }

                // A zero average leaves the new LineState's own available width in place.
                if (mode == 162) {
                    int maxWidth = averageWidth(effectiveBreaker, startPos, endPos);
                    if (maxWidth != 0) {
                        segmentState.setAvailableWidth(LayoutContext.fromValue(maxWidth));
                    }
                }
                // mark gets the unadjusted break position epos, while the range below ends at
                // endPos.
                ElementMarker.mark(effectiveBreaker, startPos, epos, lastBreakPos);

                ElementRange startPCBox = new ElementRange(effectiveBreaker, startPos, endPos + 1);
                processItem(startPCBox, segmentState);
            } else {
                onPageStart();
            }

            layoutSegment(segmentLayout, segment);
            lastBreakPos = endPos;
            totalNodeCount = segment.getBreakPos() + 1;
        }
    }

    protected int adjustPosition(LineState state, int pos) {
        return pos;
    }

    protected int nextPosition(LineState state, int pos) {
        return layoutFrom(state, pos, null, null, null);
    }

    /**
     * With no otherBreaks candidates are built fresh; with otherBreaks but no fragment the
     * trailing elements trimTo appended are removed and the rest reused; otherwise otherBreaks are
     * prepended to a new candidate list.
     */
    protected int layoutFrom(LineState state, int pos,
        SetFFunction fragment,
        encodingName firstNode, GenericList<LayoutNode> otherBreaks) {
        // Position is reset before candidates are built. A null candidate list queues nothing and
        // returns pos unchanged; an empty one returns adjustPosition's result.
        resetState(state);
        state.setPosition(0);

        GenericList<LayoutNode> nodes = null;
        if (otherBreaks == null) {
            nodes = createCandidates(state, lineWidth);
        } else if (fragment == null) {
            // Remove the trailing non-box elements appended by trimTo
            nodes = otherBreaks;
            while (nodes.size() > 0 && !((Element) LayoutUtil.peekLast(nodes)).isBox()) {
                LayoutUtil.removeLast(nodes);
            }
        } else {
            nodes = createCandidatesFrom(state, lineWidth, fragment, firstNode);
            nodes.insertRange(0, otherBreaks);
        }

        if (nodes != null) {
            if (nodes.size() == 0) {
                /* Return without adding an empty breaker. */
                return adjustPosition(state, pos);
            }

            Breaker breaker = new Breaker(pos, getLayoutMode(), this);
                int endPos = adjustPosition(state, pos);
                SetFFunction newFragment = null;

                // A trailing break is taken off the nodes: its fragment goes to the closing marker
                // that splitAt adds, and its class picks the return value. Classes 28, 44 and 100
                // are returned as they are, 104 becomes 8, and any other class throws; without a
                // trailing break, adjustPosition's value is returned.
                if (BorderMeasure.endsWithBreak(nodes)) {
                BreakMarker b = (BreakMarker) LayoutUtil.removeLast(nodes);
                    newFragment = b.getFragment();
                    switch (b.getBreakClass()) {
                case 28:
                    endPos = 28;
                        break;
                case 44:
                    endPos = 44;
                        break;
                case 100:
                    endPos = 100;
                        break;
                case 104:
                    endPos = 8;
                        break;
                default:
                        throw new InvalidOperationException2(
                                "Invalid break class: " +
                                IntFormatter.toText(b.getBreakClass()));
                    }
                }
                breaker.addRange(nodes);

            // Only the trimmed copy is queued; if the nodes held no box, nothing is queued but the
            // position still advances.
            Breaker newBreaker = breaker.splitAt(newFragment);
            if (newBreaker != null) {
                pendingBreakers.addItem(newBreaker);
            }
            pos = endPos;
        }
        return pos;
    }

    /**
     * Restarts at the overflowed layout's last cursor index. That element's fragment must be a
     * start marker, and layout resumes from the marker's parent through layoutFrom, which queues
     * the rebuilt Breaker.
     */
    private int restartAt(LineState state, LineLayout segmentLayout, Breaker effectiveBreaker) {
        int startPos = segmentLayout.getLastCursor().index;
        SetFFunction fragment = segmentLayout.getElement(startPos).getFragment();

        if (!ValueConverter.is(fragment, ElementMarker.StartMarker.class)) {
            throw new NotSupportedException2("Don't know how to restart at position " + fragment);
        }

        fragment = fragment.getParent();

        encodingName firstNode = null;
        GenericList otherBreaks = new GenericList<>();

        // Under a non-restartable node, the handler is told when overflow is positive, and the
        // following elements are carried over unchanged. They are consumed while their fragment is
        // null or still non-restartable; every box, and anything after the first box, goes into
        // otherBreaks. startPos ends on the last element consumed.
        if (hasNonRestartableNode(fragment)) {
            if (segmentLayout.getOverflow() > 0) {
                CSSAPI.getHandler(getEndBoundary().getOwnerBox().getDocument().getSettings()).nonRestartableContentFlowingToNarrowerPage(this);
            }
            boolean foundNonZeroElement = false;
            otherBreaks = new GenericList<>();
            ListEnumerator e = new ListCursor<>(effectiveBreaker, startPos + 1);
            SetFFunction f = null;
            while (e.hasNext() && (f == null || hasNonRestartableNode(f))) {
                startPos++;

                Element element = (Element) e.next();

                f = element.getFragment();
                if (element.isBox()) {
                    foundNonZeroElement = true;
                    otherBreaks.addItem(element);
                } else if (foundNonZeroElement) {
                    otherBreaks.addItem(element);
                }
            }
            if (ValueConverter.is(f, ElementMarker.StartMarker.class)) {
                fragment = f.getParent();
            } else {
                fragment = null;
            }
        }

        // A fragment with offset -1 needs a first node. The scan stops at the first element whose
        // fragment is neither an end marker nor a start marker whose parent has offset -1. That
        // fragment's chain is climbed to fragment's node, and firstNode is the node of its parent.
        if (fragment != null && fragment.getOffset() == -1) {
            ListEnumerator e = new ListCursor<>(effectiveBreaker, startPos + 1);
            SetFFunction f;
            do {
                Element element = (Element) e.next();
                f = element.getFragment();
            } while (f == null ||
                     ValueConverter.is(f, ElementMarker.EndMarker.class) ||
                     ValueConverter.is(f, ElementMarker.StartMarker.class)
                     && f.getParent().getOffset() == -1);

            {
                encodingName t = fragment.getNode();
                while (f.getNode() != t) {
                    f = f.getParent();
                }
                firstNode = f.getParent().getNode();
            }
        }
        // otherBreaks is never null here, so layoutFrom either reuses it alone (no fragment) or
        // prepends it to candidates built from fragment.
        return layoutFrom(state, 28, fragment, firstNode, otherBreaks);
    }

    /**
     * Example: preferred widths 100, 200 and 0 with minimum widths 120, 180 and 50 give count 2
     * and average 150, raised to the largest minimum, 180. Non-CellMetrics elements are ignored;
     * with no positive preferred width, the result is 0.
     */
    private static int averageWidth(ElementList items, int startPos, int endPos) {
        /*
         * Average preferred width of the cells, at least the largest minimum width.
         */
        int count = 0;
        int totalWidth = 0;
        int maxWidth = 0;
        for (NodeCursor e = new ListCursor<>(items, startPos); e.nextIndex() <= endPos;) {
            CellMetrics c = ValueConverter.as((Element) e.next(), CellMetrics.class);
            if (c != null) {
                if ((c).getPreferredWidth() > 0) {
                    count++;
                    totalWidth += (c).getPreferredWidth();
                }
                if ((c).getMinWidth().getValue() > maxWidth) {
                    maxWidth = (c).getMinWidth().getValue();
                }
            }
        }
        int refWidth = 0;
        if (totalWidth > 0 && count > 0) {
            refWidth = totalWidth / count;

            if (refWidth < maxWidth) {
                refWidth = maxWidth;
            }
        }
        return refWidth;
    }

    /**
     * For each segment, glue before the next box is reset. Glue up to the segment's break position
     * is then sorted into fill and stretchable lists, and the segment's slack is spread over them.
     * Returns a re-closed copy of the adjusted elements and clears the layout's segments, so
     * computeBreaks starts from none.
     */
    private Breaker recalculateBreaker(Breaker breaker, LineLayout segmentLayout, int pageWidth) {
        segmentLayout.setPageWidth(pageWidth);

        NodeCursor cursor = new ListCursor<>(breaker);
        NodeCursor segmentCursor = new ListCursor<>(segmentLayout.getSegments());

        Element endPos = null;
        for (; segmentCursor.hasNext(); ) {
            Segment segment = (Segment) segmentCursor.next();

            // skip to the next box, resetting glue on the way
            int stretchSpaces = 0;
            for (; cursor.hasNext(); ) {
                Element p = (Element) ((LayoutNode) cursor.next()).getValue();
                if (p.isBox()) {
                    break;
                }
                if (p.isGlue()) {
                    Glue g = (Glue) p;
                    ((Adjuster) g.getAdjuster()).reset(g);
                }
            }
            // Steps back so the box that ended the skip is read again by the loop below.
            cursor.previous();

            LayoutContext leftContext = LayoutContext.DEFAULT;
            LayoutContext rightContext = LayoutContext.DEFAULT;

            GenericList<Glue> fill = new GenericList<Glue>();
            GenericList<Glue> stretchable = new GenericList<Glue>();
            GenericList<Glue> d = new GenericList<Glue>();
            boolean seenBox = false;
            for (; cursor.hasNext() && cursor.nextIndex() <= segment.getBreakPos(); ) {
                endPos = (Element) cursor.next();

                if (endPos.isGlue()) {
                    Glue glue = (Glue) endPos;

                    RemovalStrategy strategy = glue.getRemovalStrategy();
                    if (strategy.equals(RemovalStrategy.FILL) ||
                            strategy.equals(RemovalStrategy.FILL_END)) {
                        fill.addItem(glue);
                    } else if (strategy.equals(RemovalStrategy.STRETCH)) {
                        leftContext = leftContext.addStretch(endPos.getStretch()).addShrink(endPos.getShrink());

                        stretchable.addItem(glue);
                    } else if (strategy.equals(RemovalStrategy.KEEP)) {
                        continue;
                    }
                } else {
                    if (endPos.isBox()) {
                        // Fill glue moves into d, and its stretch and shrink into rightContext,
                        // only when a box after the first follows it. Fill after the line's last
                        // box, or on a one-box line, is never adjusted.
                        if (!seenBox) {
                            seenBox = true; // skip first
                        } else {
                            while (fill.size() != 0) {
                                Glue f = fill.get_Item(0);
                                fill.removeAt(0);

                                rightContext = rightContext
                                        .addStretch(f.getStretch())
                                        .addShrink(f.getShrink());
                                d.addItem(f);
                            }
                        }
                    }
                }
            }

            if (endPos.isBreak() && endPos.getWidth() > 0) {
                int target = (endPos).getWidth();

                ((Adjuster) endPos.getAdjuster()).adjust(target, endPos);
            }
            int diff;
            // If this test finds the fill glue's stretch (or shrink, for negative slack) enough
            // for the slack, only fill glue is adjusted. Otherwise, with a non-zero stretch
            // factor, stretchable glue goes first and fill glue takes the remainder.
            if (segment.stretchFactor != 0.0 &&
                    segment.width > 0 && segment.width <= rightContext
                                                    .getStretch() ||
                    segment.width < 0 && segment.width >= rightContext
                                                    .getShrink()) {
                diff = stretchSpaces + stretchSpaces(d, segment.width,
                        segment.width > 0 ? rightContext.getStretch() : -rightContext.getShrink());
            } else if (segment.stretchFactor != 0.0) {
                // First deflate stretchable spaces
                diff = stretchSpaces + shrinkSpaces(stretchable, segment.width,
                        segment.width > 0 ? leftContext.getStretch() : -leftContext.getShrink());

                // then stretch fillable
                diff += stretchSpaces(d, segment.width - diff,
                        segment.width - diff > 0 ? rightContext.getStretch() : -rightContext.getShrink());
            }
        }
        // Leaves out the mode closing elements; trim() then appends fresh ones whose closing
        // marker has no fragment.
        Breaker effectiveBreaker = new Breaker(breaker.getStartBreakClass(),
                breaker.getLayoutKind(), this);
        effectiveBreaker.addRange(getEndBoundary()
                .copyElements(breaker.getRange(0, breaker.size() - breaker.mode), 0));

        effectiveBreaker.trim();

        elementBuilder.trace(effectiveBreaker, "breaker-effective", null);
        segmentLayout.getSegments().clear();
        return effectiveBreaker;
    }

    /**
     * Spreads diff over the glue in proportion to each stretch (or shrink when diff is not
     * positive), relative to refWidth. Each request is the cumulative share minus what was
     * consumed so far, so rounding does not pile up. Stretches 10 and 20 with diff 15 and refWidth
     * 30 ask 5, then 15 - 5 = 10; the adjust results are summed.
     */
    private static int stretchSpaces(GenericList<Glue> d, int diff, int refWidth) {
        NodeCursor e = new ListCursor<>(d);
        int consumed = 0;
        int width = 0;
        for (; e.hasNext();) {
            Glue g = (Glue) e.next();

            width += (diff > 0) ? g.getStretch() : g.getShrink();
            consumed += ((Adjuster) g.getAdjuster()).
                        adjust(ValueConverter.castToInt32(
                                Float.valueOf(ValueConverter.castToFloat(Integer.valueOf(width), 9) * diff / refWidth),
                                 13) - consumed, g);
        }
        return consumed;
    }

    /**
     * Same cumulative proportional split as stretchSpaces, applied here to the stretchable glue
     * list.
     */
    private static int shrinkSpaces(GenericList<Glue> d, int diff, int refWidth) {
        NodeCursor e = new ListCursor<>(d);
        int consumed = 0;
        int width = 0;
        for (; e.hasNext();) {
            Glue g = (Glue) e.next();

            width += (diff > 0) ? g.getStretch() : g.getShrink();
            consumed += ((Adjuster) g.getAdjuster()).
                        adjust(ValueConverter.castToInt32(
                                Float.valueOf(ValueConverter.castToFloat(Integer.valueOf(width), 9) * diff / refWidth),
                                 13) - consumed, g);
        }
        return consumed;
    }

}
