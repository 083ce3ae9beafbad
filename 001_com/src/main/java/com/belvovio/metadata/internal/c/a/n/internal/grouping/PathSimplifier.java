/*
 * Restructures a composite layout tree in place. simplifyPath walks every indexed child and tries
 * to grow line sequences by chaining nearby fragments, first on the left and then on the right,
 * through tryExtend and buildChain. buildChain's acceptance tests (allCovered, isSmoothAngle,
 * isClosable, isWellSpread) compare the row endpoints of candidate fragments. mergeClusters
 * instead looks for overlapping active items and, when tryMergeWith reports a merge, drains or
 * collects them. Both passes detach items while scanning, park them in a SegmentList, and re-add
 * that list and prune the parent only after the loop.
 */
package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.shared.engine.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.shared.engine.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.CompositeElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.EmptyItem;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PictureElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SegmentList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextLine;
import com.belvovio.metadata.internal.shared.engine.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.text.geometry.SampleStatistics;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;

import java.util.LinkedList;
import java.util.List;

public class PathSimplifier {
    /**
     * Upper bound for isSmoothAngle's mean gap divided by 0.3.
     */
    private static final float maxRatio = 2.5f;
    /**
     * Exposed through getLimit.
     */
    private static final int maxDepth = 5;

    /**
     * Runs simplifyPath with an empty exclusion list, so every indexed item is a candidate.
     */
    public static boolean simplifyPath(CompositeElement parent) {
        return simplifyPath(parent, new SortedItemList());
    }

    /**
     * Returns true if any item was extended. Items in except are skipped as movers and are also
     * stripped from each neighbour set, so they are never absorbed into a chain. A null parent
     * returns false with no changes.
     */
    public static boolean simplifyPath(CompositeElement parent, SortedItemList except) {
        if (parent == null) {
            return false;
        }
        boolean modified = false;
        SegmentList collected = new SegmentList();
        for (LayoutCursor current :
                parent.rebuildIndex(1, false)) {
            if (except.contains(current)) {
                continue;
            }
            // The position is copied so the snapshot stays independent of any change tryExtend
            // makes to the item's position.
            PointF2 start = current.getItem().getPosition().copy();
            // The leftward attempt runs first; because || short-circuits, the rightward attempt is
            // made only when the leftward one chained nothing.
            boolean advanced = tryExtend(current, parent, collected, except, false) ||
                    tryExtend(current, parent, collected, except, true);
            // An item whose position did not change is moved out to collected and detached; it
            // returns to the parent through addAll after the loop.
            if (PointF2.areEqual(start, current.getItem().getPosition())) {
                collected.addChild(current.getItem());
                current.detach();
            }
            modified |= advanced;
        }
        // Collected items are re-added only after the scan over the index has finished.
        parent.addAll(collected);
        parent.pruneEmpty();
        return modified;
    }

    /**
     * Delegates to PathSegmenter.regroupPaths with an empty exclusion list; it does not run the
     * overlap merge below.
     */
    public static boolean mergeClusters(CompositeElement parent) {
        return PathSegmenter.regroupPaths(parent, new SortedItemList());
    }

    /**
     * Runs the overlap merge below with no exclusions.
     */
    public static boolean mergeClustersDefault(CompositeElement parent) {
        return mergeClusters(parent, new SortedItemList());
    }

    /**
     * Returns true if any tryMergeWith call reported a merge. Branch nodes and excluded, inactive
     * or zero-area items are skipped as anchors. The overlap set drops the anchor itself, branch
     * nodes and excluded items.
     */
    public static boolean mergeClusters(CompositeElement parent, SortedItemList except) {
        if (parent == null) {
            return false;
        }
        boolean modified = false;
        Iterable<LayoutCursor> scanner = parent.rebuildIndex(9, true);
        SegmentList collected = new SegmentList();
        for (LayoutCursor current :
                scanner) {
            if (current.getItem() instanceof BranchNode) {
                continue;
            }
            if (except.contains(current)) {
                continue;
            }
            if (!current.getItem().isActive()) {
                continue;
            }
            if (current.getItem().getBounds().isEmpty()) {
                continue;
            }
            // Candidates are the items the parent selects inside the anchor's bounds.
            SortedItemList split = parent.select(current.getItem().getBounds().copy(), false);
            split.removeItem(current);
            removeBranches(split);
            split.removeAllFrom(except);
            boolean action = tryMergeWith(current, split);
            if (action) {
                boolean currentCollected = false;
                for (LayoutCursor item :
                        split) {
                    // A level-0 TextLine has its inner items moved straight into collected. Any
                    // other item, or a TextLine that yields nothing, is pruned and collected whole
                    // together with the anchor.
                    if (!drainNestedNodes(item, collected)) {
                        if (item.getItem() instanceof CompositeElement) {
                            ((CompositeElement) item.getItem()).pruneEmpty();
                        }
                        if (!(item.getItem() instanceof EmptyItem)) {
                            collected.addChild(item.getItem());
                        }
                        // This branch is reached for each drained candidate, so a flag keeps
                        // current from being added to collected more than once during one merge.
                        if (current.getItem() instanceof CompositeElement) {
                            ((CompositeElement) current.getItem()).pruneEmpty();
                        }
                        if (!currentCollected && !(current.getItem() instanceof EmptyItem)) {
                            collected.addChild(current.getItem());
                            currentCollected = true;
                        }
                    }
                    // Both cursors are detached for every overlapping item, whether it was drained
                    // or collected.
                    item.detach();
                    current.detach();
                }
            }
            modified |= action;
        }
        parent.addAll(collected);
        parent.pruneEmpty();
        return modified;
    }

    /**
     * Moves the items of a level-0 TextLine's cursors into outStore and detaches each one. Returns
     * false for any other item, any other level, or a TextLine with no cursors.
     */
    private static boolean drainNestedNodes(LayoutCursor sub, SegmentList outStore) {
        boolean addedAny = false;
        TextLine lineSub = (TextLine) Arithmetic.tryCast(sub.getItem(), TextLine.class);
        if (lineSub != null) {
            if (lineSub.getLevel() == 0) {
                for (LayoutCursor innerCur :
                        lineSub.getCursors()) {
                    addedAny = true;
                    outStore.addChild(innerCur.getItem());
                    innerCur.detach();
                }
            }
        }
        return addedAny;
    }

    /**
     * Adds the first element of row segment to receiver; when moveElement is false the element
     * also stays in parent.
     */
    public static void transferFirst(LineSequence parent, int segment, LineSequence receiver, boolean moveElement) {
        LayoutCursor fword = parent.getRow(segment).cursorAt(0);
        receiver.addChild(fword.getItem());
        if (moveElement) {
            fword.detach();
        }
    }

    /**
     * The default form moves the element, detaching it from parent.
     */
    public static void transferFirst(LineSequence parent, int segment, LineSequence receiver) {
        transferFirst(parent, segment, receiver, true);
    }

    /**
     * Looks within 0.3 to the right (forward) or left of mover for non-branch, non-excluded
     * fragments. If they pass isExtendable, buildChain links them starting from the first element
     * of mover's first row (forward) or last row (backward). The chain is then appended to mover
     * as one child, and every neighbour is moved into collector.
     */
    private static boolean tryExtend(LayoutCursor mover, CompositeElement parent, SegmentList collector,
                                     SortedItemList except, boolean forward) {
        boolean modified = false;
        SortedItemList nearby;
        if (forward) {
            nearby = parent.findRightWithin(mover, 0.3f, 0);
        } else {
            nearby = parent.findLeftWithin(mover, 0.3f, 0);
        }
        removeBranches(nearby);
        nearby.removeAllFrom(except);
        if (isExtendable(nearby, mover)) {
            LineSequence seq = (LineSequence) Arithmetic.tryCast(mover.getItem(), LineSequence.class);
            if (seq == null) {
                // isExtendable returns true only for a LineSequence item, so this throw is not
                // expected on that path.
                throw new InvalidOperationException("Please report exception.");
            }
            LineSequence outLine = null;
            LayoutElement first;
            if (forward) {
                first = seq.getRow(0).elementAt(0);
            } else {
                first = seq.getRow(seq.rowCount() - 1).elementAt(0);
            }
            // A one-slot array acts as an out parameter, since Java passes references by value;
            // buildChain leaves the built sequence in slot 0.
            LineSequence[] chain = {outLine};
            boolean chained = buildChain(first, nearby, chain, parent, forward);
            outLine = chain[0];
            if (chained) {
                seq.addChild(outLine);
                modified = true;
                for (LayoutCursor part :
                        nearby) {
                    collector.addChild(part.getItem());
                    part.detach();
                }
            }
        }
        return modified;
    }

    // Drops every branch node from the given list
    private static void removeBranches(SortedItemList list) {
        // Matches are gathered first and removed afterwards, so the list is not changed while it
        // is being iterated.
        SortedItemList outList = new SortedItemList();
        for (LayoutCursor item :
                list) {
            if (item.getItem() instanceof BranchNode) {
                outList.addItem(item);
            }
        }
        list.removeAllFrom(outList);
    }

    /**
     * Grows a chain one step at a time. Each step takes the end row of every remaining fragment
     * (last row when isRight, first otherwise) as heads and the next row inward as anchors. It
     * accepts the heads when allCovered holds and either isSmoothAngle with isClosable, or
     * isWellSpread, holds. Accepted heads are detached, appended to the result and become the test
     * list for the next step, and emptied fragments are dropped. The loop stops at the first
     * rejected step or when no fragments remain; starter is prepended only if some step succeeded.
     */
    private static boolean buildChain(LayoutElement starter, SortedItemList fragmentsRaw, LineSequence[] resultHolder,
                                      CompositeElement parent, boolean isRight) {
        boolean modified = false;
        resultHolder[0] = null;
        SortedItemList fragments = fragmentsRaw;
        List<LayoutElement> testList = new LinkedList<LayoutElement>();
        testList.add(starter);
        boolean stepEnabled = true;
        do {
            SortedItemList headCandidates = collectEndpoints(fragments, isRight, false);
            SortedItemList anchorCandidates = collectEndpoints(fragments, isRight, true);
            // The non-short-circuit & and | evaluate every test on each step. Because & binds
            // tighter than |, this reads allCovered & ((isSmoothAngle & isClosable) |
            // isWellSpread).
            stepEnabled = allCovered(testList, headCandidates) & (isSmoothAngle(testList, headCandidates) & isClosable(starter, headCandidates, parent)
                    | isWellSpread(headCandidates, anchorCandidates, starter));
            if (stepEnabled) {
                modified = true;
                if (resultHolder[0] == null) {
                    resultHolder[0] = new LineSequence();
                }
                testList.clear();
                for (LayoutCursor item :
                        headCandidates) {
                    testList.add(item.getItem());
                    item.detach();
                }
                resultHolder[0].addRange(testList);
                removeDeadEnds(fragments);
            }
        } while (stepEnabled & !fragments.isEmpty());
        if (resultHolder[0] != null) {
            resultHolder[0].insertFirst(starter);
        }
        return modified;
    }

    /**
     * score1 is the mean bottom-edge ratio over every head-anchor pair, and score2 is the mean
     * ratio from each head to starter; the test passes when score1 exceeds 1 and score2 is
     * smaller. Example: ratios 1.4 and 1.6 give score1 1.5, and ratios 0.8 and 1.0 give score2
     * 0.9, so it passes. With no heads or no anchors a division is 0/0, the float result is NaN,
     * and the comparisons fail.
     */
    private static boolean isWellSpread(SortedItemList headGroup, SortedItemList tailGroup, LayoutElement starter) {
        float pairSum = 0;
        int pairCount = 0;
        float sum2 = 0;
        for (int i = 0; i < headGroup.count(); i++) {
            for (int j = 0; j < tailGroup.count(); j++) {
                pairCount++;
                pairSum += (float) TextLayoutMetrics.bottomEdgeDistanceRatio(headGroup.itemAt(i).getItem(),
                        tailGroup.itemAt(j).getItem());
            }
            sum2 += (float) TextLayoutMetrics.bottomEdgeDistanceRatio(headGroup.itemAt(i).getItem(), starter);
        }
        float score2 = sum2 / headGroup.count();
        float score1 = pairSum / pairCount;
        return score1 > 1 && score2 < score1;
    }

    /**
     * Grows start's bounds by each head's container bounds. It then fails if any composite near
     * that area is wide with at least two children or, if not wide, has at least three rows;
     * smaller composites and non-composites are ignored.
     */
    private static boolean isClosable(LayoutElement start, SortedItemList nested, CompositeElement parent) {
        boolean closable = true;
        FloatRectangle outerBounds = start.getBounds().copy();
        for (LayoutCursor cur :
                nested) {
            FloatRectangle.union(outerBounds.copy(), cur.getItem().getContainer().getBounds().copy()).copyTo(outerBounds);
        }
        SortedItemList closeBy = parent.selectNear(outerBounds.copy(), 0.001f);
        for (LayoutCursor cur :
                closeBy) {
            if (!(cur.getItem() instanceof CompositeElement)) {
                continue;
            }
            CompositeElement comp = (CompositeElement) cur.getItem();
            if (TextLayoutMetrics.isWide(cur.getItem())) {
                if (comp.countChildren() < 2) {
                    continue;
                }
            } else {
                if (comp.rowCount() < 3) {
                    continue;
                }
            }
            closable = false;
            break;
        }
        return closable;
    }

    private static boolean allCovered(List<LayoutElement> items, SortedItemList targets) {
        // Empty targets fail at once. Otherwise every item must share a block with every target,
        // and one mismatch leaves the result false even though break exits only the inner loop.
        boolean complete = !targets.isEmpty();
        for (
                LayoutElement item :
                items) {
            for (
                    LayoutCursor target :
                    targets) {
                if (!TextLayoutMetrics.isSameBlock(item, target.getItem())) {
                    complete = false;
                    break;
                }
            }
        }
        return complete;
    }

    private static boolean isSmoothAngle(List<LayoutElement> starters, SortedItemList targets) {
        // Compares each target with the one before it and averages their corner-distance ratios;
        // dividing by 0.3 and requiring at most maxRatio lets the mean reach 0.75. Example: ratios
        // 0.6 and 0.8 average 0.7, giving a level of about 2.33, so the step is smooth. A single
        // target gives no pairs and stays smooth; no targets or no starters fail.
        boolean smooth = !targets.isEmpty() && starters.size() != 0;
        if (smooth) {
            LayoutCursor onCur = null;
            List<Double> brakes = new LinkedList<Double>();
            for (LayoutCursor current :
                    targets) {
                if (onCur != null) {
                    brakes.add(TextLayoutMetrics.cornerDistanceRatio(current.getItem(), onCur.getItem()));
                }
                onCur = current;
            }
            if (brakes.size() != 0) {
                double avg = SampleStatistics.mean(brakes);
                if (avg == 0) {
                    smooth = true;
                } else {
                    // Average gap measured against the 0.3 search distance
                    double level = avg / 0.3f;
                    smooth = level <= maxRatio;
                }
            }
        }
        return smooth;
    }

    /**
     * Prunes each LineSequence in the list, detaches those left empty and removes them from the
     * list after the loop.
     */
    private static void removeDeadEnds(SortedItemList list) {
        SortedItemList selected = new SortedItemList();
        for (LayoutCursor run :
                list) {
            LineSequence runSeq = (LineSequence) Arithmetic.tryCast(run.getItem(), LineSequence.class);
            if (runSeq != null) {
                runSeq.pruneEmpty();
                if (runSeq.isEmpty()) {
                    run.detach();
                    selected.addItem(run);
                }
            }
        }
        list.removeAllFrom(selected);
    }

    /**
     * Picks one cursor per non-empty LineSequence: the first element of its last row (isRight) or
     * first row. With inside it uses the second-to-last or second row instead, and skips a
     * sequence that has only one row. Sequences with no children are detached and skipped.
     * PictureElements are added whole whatever inside is.
     */
    private static SortedItemList collectEndpoints(SortedItemList list, boolean isRight, boolean inside) {
        SortedItemList found = new SortedItemList();
        for (LayoutCursor current :
                list) {
            LineSequence currSeq = (LineSequence) Arithmetic.tryCast(current.getItem(), LineSequence.class);
            if (currSeq != null) {
                if (currSeq.countChildren() == 0) {
                    current.detach();
                    continue;
                }
                if (inside) {
                    if (isRight) {
                        if (currSeq.rowCount() - 2 >= 0) {
                            LayoutCursor bword = currSeq.getRow(currSeq.rowCount() - 2).cursorAt(0);
                            found.addItem(bword);
                        }
                    } else {
                        if (currSeq.rowCount() > 1) {
                            LayoutCursor bword = currSeq.getRow(1).cursorAt(0);
                            found.addItem(bword);
                        }
                    }
                } else {
                    if (isRight) {
                        found.addItem(currSeq.getRow(currSeq.rowCount() - 1)
                                                    .cursorAt(0));
                    } else {
                        found.addItem(currSeq.getRow(0).cursorAt(0));
                    }
                }
            }
            PictureElement picSeq = (PictureElement) Arithmetic.tryCast(current.getItem(), PictureElement.class);
            if (picSeq != null) {
                found.addItem(current);
            }
        }
        return found;
    }

    /**
     * Rejects the set if any fragment is wide or has an aspect ratio above 1. Otherwise zone must
     * hold a LineSequence and lie above or below the fragments' combined bounds, as isBelowWords
     * judges in either order.
     */
    private static boolean isExtendable(SortedItemList toExplore, LayoutCursor zone) {
        int valid = 1;
        FloatRectangle unified = toExplore.unionBounds().copy();
        for (LayoutCursor current :
                toExplore) {
            if (TextLayoutMetrics.isWide(current.getItem()) ||
                    TextLayoutMetrics.aspectRatio(current.getItem()) > 1) {
                valid = 0;
                break;
            }
        }
        return valid != 0 &&
                zone.getItem() instanceof LineSequence &&
                (TextLayoutMetrics.isBelowWords(zone.getItem().getBounds().copy(), unified.copy()) ||
                        TextLayoutMetrics.isBelowWords(unified.copy(), zone.getItem().getBounds().copy()));
    }

    /**
     * Walks the active candidates whose bounds intersect building and descends into composite
     * ones, looking only at their children inside the intersection. success is assigned only from
     * the recursive call, and each composite candidate overwrites it, so the result is the one
     * from the last composite visited. A composite whose call succeeded is pruned and written back
     * to its cursor.
     */
    private static boolean tryMergeWith(LayoutCursor building, SortedItemList current) {
        boolean success = false;
        for (LayoutCursor possible :
                current) {
            if (!possible.getItem().isActive()) {
                continue;
            }
            FloatRectangle common = FloatRectangle.intersect(building.getItem().getBounds().copy(),
                    possible.getItem().getBounds().copy()).copy();
            if (common.isEmpty()) {
                continue;
            }
            if (Arithmetic.isInstance(possible.getItem(), CompositeElement.class)) {
                CompositeElement parCompos = (CompositeElement) possible.getItem();
                SortedItemList parSelect = parCompos.selectWithin(common.copy());
                success = tryMergeWith(building, parSelect);
                if (success) {
                    parCompos.pruneEmpty();
                    possible.setItem(parCompos);
                }
            }
        }
        return success;
    }

    public static int getLimit() {
        return maxDepth;
    }
}
