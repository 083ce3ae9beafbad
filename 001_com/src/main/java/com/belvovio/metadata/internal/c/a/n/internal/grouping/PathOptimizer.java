/*
 * Reorganizes a segment list of layout elements into line sequences through a series of static
 * passes. optimize is the main entry: when smoothing is enabled it first collapses runs of text
 * into sequences and repeats cluster merging, then always splits off spiky two-line sequences and
 * wraps leftover items, then may repeat simplification, and last moves lone lines into matching
 * sequences when mode and level are zero and strict is off. Positions inside the list are tracked
 * either by LayoutCursor iteration or by row and item indexes passed as one-element arrays, so the
 * scan helpers can report where they stopped. removeSpikes and collapseRuns collect new elements
 * in a separate SegmentList and add it back after their loop.
 */
package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.vendor.core.dotnet.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PictureElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PlacementLine;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SegmentList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextLine;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextPiece;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;

/// Optimization passes over segment lists.
public class PathOptimizer {
    //:  Groups the elements of a segment list using the scale from the environment settings.
    public static void smooth(SegmentList list) {
        ElementGrouper.mergeGroupsScaled(list, EnvironmentConfig.getSettings().getScale());
    }

    //:  Groups the elements of a segment list using its total length as the scale.
    public static void smoothByLength(SegmentList list) {
        if (list == null) {
            return;
        }
        // A null list is ignored here; the total length, a double, is narrowed to float to serve
        // as the grouping scale.
        ElementGrouper.mergeGroupsScaled(list, (float) list.getTotalLength());
    }

    //:  Rebuilds the layout paths of a given segment list.
    public static void rebuildPath(SegmentList list) {
        // The paths built from the list are added back into the same list before finishing, so
        // LinkFinalizer.finish runs on a list that already holds them.
        list.addAll(new Holder(list).build());
        LinkFinalizer.finish(list);
    }

    //:  Optimizes the layout paths of a given segment list.
    public static void optimize(SegmentList list) {
        // The cluster merge repeats while it reports a change, pruning empty entries after each
        // successful pass, but never more than PathSimplifier.getLimit() times.
        if (EnvironmentConfig.getSettings().getOptions().isSmoothing()) {
            collapseRuns(list);
            for (int pass = 0; pass < PathSimplifier.getLimit() && PathSimplifier.mergeClustersDefault(list); pass++) {
                list.pruneEmpty();
            }
        }

        // Spike removal and wrapping run whether or not smoothing is on; wrapping comes second, so
        // lines released from spikes that are neither sequences nor pictures get their own
        // sequence.
        removeSpikes(list);
        wrapLoneSegments(list);

        if (EnvironmentConfig.getSettings().getOptions().isSmoothing()) {
            for (int pass = 0; pass < PathSimplifier.getLimit() && (false | PathSimplifier.simplifyPath(list) | PathSimplifier.mergeClustersDefault(list)); pass++) {
                // both passes run each time until neither changes the list or the limit is reached
            }
        }

        if (EnvironmentConfig.getSettings().getOptions().getMode() == 0
                && EnvironmentConfig.getSettings().getOptions().getLevel() == 0
                && !EnvironmentConfig.getSettings().getOptions().isStrict()) {
            mergeShortSegments(list);
        }
    }

    /**
     * Scans forward from row[0] and item[0] for the next LineSequence and writes its position back
     * into the arrays; an item index past the current row's end moves to the start of the next
     * row, so with row 0 holding 3 items a position of (0, 3) restarts at (1, 0). Returns null
     * once rows run out; callers must advance item[0] themselves or the same hit comes back.
     */
    private static LineSequence nextSegment(SegmentList list, int[] row, int[] item) {
        if (row[0] >= list.rowCount()) {
            return null;
        }
        if (item[0] >= list.getRow(row[0]).itemCount()) {
            row[0]++;
            item[0] = 0;
        }
        for (int r = row[0]; r < list.rowCount(); r++) {
            PlacementLine carrier = list.getRow(r);
            for (int i = (r == row[0]) ? item[0] : 0; i < carrier.itemCount(); i++) {
                LineSequence candidate = Arithmetic.castOrNull(carrier.getItem(i), LineSequence.class);
                if (candidate != null) {
                    row[0] = r;
                    item[0] = i;
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as nextSegment, but over the lines of a sequence, returning the next TextLine and
     * its position.
     */
    private static TextLine nextJoint(LineSequence sequence, int[] row, int[] item) {
        if (row[0] >= sequence.size()) {
            return null;
        }
        if (item[0] >= sequence.lineAt(row[0]).itemCount()) {
            row[0]++;
            item[0] = 0;
        }
        for (int r = row[0]; r < sequence.size(); r++) {
            PlacementLine carrier = sequence.lineAt(r);
            for (int i = (r == row[0]) ? item[0] : 0; i < carrier.itemCount(); i++) {
                TextLine candidate = Arithmetic.castOrNull(carrier.getItem(i), TextLine.class);
                if (candidate != null) {
                    row[0] = r;
                    item[0] = i;
                    return candidate;
                }
            }
        }
        return null;
    }

    //:  Moves text lines of single-line sequences into a following multi-line
    //:  sequence when they line up with it.
    private static void mergeShortSegments(SegmentList list) {
        if (list == null) {
            return;
        }
        int sourceRow = 0;
        int sourceItem = 0;
        int[] srcRowArr = new int[]{0};
        int[] srcItemArr = new int[]{0};
        LineSequence candidate;
        while ((candidate = nextSegment(list, srcRowArr, srcItemArr)) != null) {
            sourceRow = srcRowArr[0];
            sourceItem = srcItemArr[0];
            // Only single-line sequences give up lines; each of their text lines is tried in turn
            // against the sequences found from the next row on.
            if (candidate.size() == 1) {
                int closedRow = 0;
                int closedItem = 0;
                int[] closedRowArr = new int[]{0};
                int[] closedItemArr = new int[]{0};
                TextLine joint;
                while (closedRow == 0 && (joint = nextJoint(candidate, closedRowArr, closedItemArr)) != null) {
                    closedRow = closedRowArr[0];
                    closedItem = closedItemArr[0];
                    int targetRow = sourceRow + 1;
                    int targetItem = 0;
                    boolean accepted = false;
                    int[] trgRowArr = new int[]{targetRow};
                    int[] trgItemArr = new int[]{targetItem};
                    LineSequence receiver;
                    while ((receiver = nextSegment(list, trgRowArr, trgItemArr)) != null) {
                        targetRow = trgRowArr[0];
                        targetItem = trgItemArr[0];
                        float two = 2f;
                        float gap = receiver.getBounds().getLeft() - joint.getBounds().getRight();
                        // The first receiver whose left edge lies more than the joint's margin to
                        // the right ends the search for this joint: margin 4, joint right 100 and
                        // receiver left 105 give a gap of 5 and stop it.
                        if (gap > joint.getBounds().getMargin()) {
                            break;
                        }
                        // Acceptance needs a multi-line receiver, an overlap of at most half a
                        // margin, the joint top between the receiver top and half of top plus
                        // height, a width ratio in [0.5, 1.2) (joint 60 against receiver 100 gives
                        // 0.6 and passes, 130 gives 1.3 and fails), and an anchor-margin
                        // difference within 0.5 of the receiver's average size.
                        if (receiver.size() > 1 && gap > -joint.getBounds().getMargin() / two && joint.getBounds().getTop() >= receiver.getBounds().getTop()
                                && joint.getBounds().getTop() <= (receiver.getBounds().getTop() + receiver.getBounds().getHeight()) / two
                        && joint.getBounds().getWidth() / receiver.getBounds().getWidth() >= 0.5f && joint.getBounds().getWidth() / receiver.getBounds().getWidth() < 1.2f
                        && Math.abs(receiver.computeAverageSize().get(0) - (receiver.lineAt(0).getAnchor().getMargin() - joint.getAnchor().getMargin())) <= 0.5f) {
                            // The receiver is trimmed, the joint leaves the candidate and empty
                            // entries are pruned; the break means a joint goes to at most one
                            // receiver.
                            receiver.addChild(joint);
                            receiver.trim();
                            candidate.removeChild(joint);
                            list.pruneEmpty();
                            break;
                        }
                        targetItem++;
                        trgItemArr[0] = targetItem;
                    }
                    // Moving the item index past the current hit makes the next scan continue
                    // after it instead of returning the same line.
                    closedItem++;
                    closedItemArr[0] = closedItem;
                }
            }
            sourceItem++;
            srcItemArr[0] = sourceItem;
        }
    }

    //:  Takes apart two-line sequences that stand out against their right or left
    //:  neighbours and adds their lines back to the list; returns whether any were taken apart.
    public static boolean removeSpikes(SegmentList list) {
        if (list == null) {
            return false;
        }
        // Released lines gather in tail and are added after the loop, so the list is not grown
        // while it is being iterated.
        SegmentList tail = new SegmentList();
        for (LayoutCursor cursor : list) {
            LineSequence candidate = Arithmetic.castOrNull(cursor.getItem(), LineSequence.class);
            boolean flagged = false;
            if (candidate != null && candidate.size() == 2) {
                // The angle between the two lines is set against the average measure of neighbours
                // within that angle, first on the right and then on the left only if the right did
                // not flag it; a ratio above 2 flags a spike, e.g. angle 6 against an average of 2
                // gives 3. No neighbours means no flag.
                float angle = (float) TextLayoutMetrics.angle(candidate.lineAt(0), candidate.lineAt(1));
                SortedItemList neighbors = list.findRightWithin(cursor, angle, 0);
                flagged = !neighbors.isEmpty() && angle / neighbors.averageMeasure(candidate) > 2.0;
                if (!flagged) {
                    neighbors = list.findLeftWithin(cursor, angle, 0);
                    flagged = !neighbors.isEmpty() && angle / neighbors.averageMeasure(candidate) > 2.0;
                }
            }
            if (flagged) {
                for (LayoutCursor inner : candidate) {
                    tail.addChild(inner.getItem());
                }
                // The sequence's own slot is emptied, so its lines survive only through tail.
                cursor.replaceWithEmpty();
            }
        }
        list.addAll(tail);
        // True when any row of tail holds an item, that is, when at least one spike was taken
        // apart.
        return !tail.isAllRowsEmpty();
    }

    //:  Collects runs of text items within each row of the given segment list
    //:  and joins them into line sequences.
    public static boolean collapseRuns(SegmentList source) {
        if (source == null) {
            return false;
        }
        boolean others = false;
        SegmentList target = new SegmentList();
        for (int i = 0; i < source.rowCount(); i++) {
            PlacementLine row = source.getRow(i);
            SortedItemList container = new SortedItemList();
            boolean others2 = false;
            // Slot 0 of each row is skipped; the container holds the run being built and is
            // cleared when the current element is not already in it.
            for (int j = 1; j < row.slotCount(); j++) {
                if ((row.getItem(j) instanceof TextPiece || row.getItem(j) instanceof TextLine)) {
                    if (!container.contains(source.elementAt(i, j))) {
                        container.clear();
                        others2 = false;
                    }
                    if (j != 1) {
                        // The non-short-circuit & makes canMerge run even when the flag is false,
                        // because canMerge adds qualifying neighbours into the container. The flag
                        // starts false and is only and-ed, so only the last-slot term sets it, and
                        // a run is flushed when the row's last slot holds text.
                        others2 &= canMerge(j, i, container, source, true);
                    }
                    others2 = (others2 & canMerge(j, i, container, source, false)) | j == row.slotCount() - 1;
                    if (!container.isEmpty()) {
                        // The current element joins only a container that neighbour merging has
                        // already filled, so an element with no matching neighbour never starts a
                        // run.
                        container.addIfAbsent(source.elementAt(i, j));
                    }
                }
                if (others2 && !container.isEmpty()) {
                    flushGroup(container, target, source);
                }
            }
        }
        source.addAll(target);
        return others;
    }

    //:  Gathers the neighbours above or below the element that are not wide
    //:  sequences and whose right edges lie within 3 units of it, and tests them against the set.
    public static boolean canMerge(int i, int j, SortedItemList list, SegmentList source, boolean others) {
        if (source == null) {
            return false;
        }
        // The caller passes the slot as i and the row as j, so elementAt(j, i) is the current
        // element; the flag chooses upper or lower neighbours.
        SortedItemList others2 = (others ? source.findUpper(source.elementAt(j, i), 0, 1) : source.findLower(source.elementAt(j, i), 0, 1));
        // Wide line sequences are dropped first, then any neighbour whose right edge differs from
        // the element's by 3 or more: rights 100 and 102.5 keep it, 100 and 103 drop it. Both
        // loops run backwards so removeAt does not shift indexes still to be visited.
        for (int k = others2.count() - 1; k >= 0; k--) {
            if (others2.itemAt(k).getItem() instanceof LineSequence
                    && TextLayoutMetrics.isWide(others2.itemAt(k).getItem())) {
                others2.removeAt(k);
            }
        }
        LayoutElement others3 = source.elementAt(j, i).getItem();
        for (int k = others2.count() - 1; k >= 0; k--) {
            LayoutElement others4 = others2.itemAt(k).getItem();
            if (Math.abs(others3.getBounds().getRight() - others4.getBounds().getRight()) >= 3) {
                others2.removeAt(k);
            }
        }
        // The survivors are merged into the caller's set, and the negated result of unionWith is
        // returned.
        return !list.unionWith(others2);
    }

    /**
     * Turns the collected group into one new LineSequence in recipient and empties the group's
     * slots in world; nothing happens when no items share the group's row key, or when an item
     * left under that key after removeAllFrom is a wide line sequence.
     */
    public static void flushGroup(SortedItemList list, SegmentList recipient, SegmentList world) {
        if (list == null || world == null) {
            return;
        }
        SortedItemList others = world.findByKey(list.unionBounds().getRowKey());
        if (others == null) {
            return;
        }
        others.removeAllFrom(list);
        boolean others2 = false;
        for (LayoutCursor l : others) {
            if (l.getItem() instanceof LineSequence && TextLayoutMetrics.isWide(l.getItem())) {
                others2 = true;
                break;
            }
        }

        if (!others2) {
            LineSequence others3 = new LineSequence();
            for (LayoutCursor l : list) {
                others3.addChild(l.getItem());
                // Each slot is emptied as its element is copied, so the element does not sit both
                // in its row and in the new sequence.
                l.replaceWithEmpty();
            }

            recipient.addChild(others3);
        }
    }

    //:  Wraps lone non-
    //:  line-sequence items so that the segment list contains line sequences only.
    public static void wrapLoneSegments(SegmentList list) {
        if (list == null) {
            return;
        }
        for (LayoutCursor cursor : list) {
            // Pictures are left as they are; any other item that is not already a sequence gets a
            // one-item wrapper whose offset is computed before it takes the item's slot.
            if (!(cursor.getItem() instanceof LineSequence) && !(cursor.getItem() instanceof PictureElement)) {
                LineSequence wrapper = new LineSequence();
                wrapper.addChild(cursor.getItem());
                wrapper.computeOffset();
                cursor.setItem(wrapper);
            }
        }
    }
}
