/*
 * Repeatedly reshapes a list of layout elements so that loose content markers, text lines and
 * segment groups end up merged into compact segment groups. fitAllElements runs the other passes
 * in a loop until none of them reports a change. fitNeighbours gathers chains of linked content
 * markers and combines runs with similar width steps into new segment groups. mergeMatchingFrames
 * and mergeLooseFrames pull overlapping or touching elements into segment groups. Passes that move
 * elements take them out of the list during the walk, hold them in a separate placeholders list,
 * and append them back after the walk ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.LinkedList;
import java.util.List;

/**
 * The goal of this strategy is to fix loose segments and create compact parts.
 */
public class LooseElementFitter {
    /**
     * Relative tolerance for isNextGapClose: consecutive gaps count as close when their difference
     * divided by the current gap's size is below 0.34, e.g. gaps 3 and 4 give 1/3 ≈ 0.333, which
     * is close.
     */
    public static final float LOOSE_RATIO = 0.34f;
    /**
     * Search offset for the first neighbour pass of each round; the last pass of the round uses
     * 2.0 instead, which widens the neighbour search.
     */
    public static final float FULL_RATIO = 1.0f;
    /**
     * Max number of elements that can be merged in a group in a row
     */
    public static final int MAX_GROUP_SIZE = 3;

    /**
     * Performs all merging strategies until there are no changes
     *
     * @param items The element items to merge
     */
    public static void fitAllElements(ItemList items) {
        if (items == null) {
            return;
        }

        // Results are combined with |=, so a change in any one of the four passes triggers another
        // full round; the loop ends only after a round in which nothing changed.
        boolean changed;
        do {
            changed = fitNeighbours(items, FULL_RATIO);
            // fitNeighbours appends queued placeholders to the list, so the list is refreshed
            // before the frame merges walk it.
            items.refresh();

            changed |= mergeMatchingFrames(items);

            changed |= mergeLooseFrames(items);

            changed |= fitNeighbours(items, 2.0f);
            items.refresh();
        } while (changed);
    }

    /**
     * Finds aligned neighbours in horizontal direction aroung all items and fits them together against each other
     */
    public static boolean fitNeighbours(ItemList items, float maxFitRatio) {
        if (items == null) {
            return false;
        }

        boolean changed = false;
        final CandidateList group = new CandidateList();
        final ItemList placeholders = new ItemList();
        for (ElementNode item : items) {
            // One candidate list is reused for every item and cleared first, so neighbours from
            // the previous item never leak into this one.
            group.clear();
            collectAlignedNeighbours(group, item, items, maxFitRatio);
            if (group.isEmpty()) {
                continue;
            }

            // Locations are captured before the item itself is appended, so index i of locations
            // matches the i-th collected neighbour and the item sits past the end of that range.
            final List<PointF2> locations = collectBounds(group);
            group.append(item);
            boolean done = groupAligned(group);
            if (done) {
                // Positions are only compared when groupAligned reports that it combined
                // something.
                restoreOrder(placeholders, locations, group);
            }

            changed |= done;
        }

        // Moved elements are appended only after the walk, so the list is not extended while it is
        // being iterated.
        if (!placeholders.isEmpty()) {
            items.addAll(placeholders);
        }

        return changed;
    }

    /**
     * Groups can change positions of elements inside, caching them and restoring after the group is processed
     */
    public static void restoreOrder(ItemList placeholders, List<PointF2> locations, CandidateList group) {
        if (locations == null) {
            return;
        }

        // Only the collected neighbours are checked, because the appended source item has no
        // cached location.
        for (int i = 0; i < locations.size(); i++) {
            ElementNode item = group.get(i);
            LayoutElement te = item.getElement();

            // Placeholder elements are skipped and stay in the group.
            if (te.isPlaceholder()) {
                continue;
            }

            // The scan stops at the first element still at its cached point, so moved elements
            // after that one are not queued.
            if (PointF2.isSamePoint(item.getElement().getPosition(), locations.get(i))) {
                return;
            }

            // A moved element is queued for re-adding and its node is detached from the group.
            placeholders.add(te);
            item.remove();
        }
    }

    /**
     * Collects all locatiopoints from the nearby items
     */
    public static List<PointF2> collectBounds(CandidateList group) {
        if (group == null) {
            return null;
        }

        // Positions are read in group order, which is the order restoreOrder compares them in.
        List<PointF2> locations = new LinkedList<PointF2>();
        for (int i = 0; i < group.size(); i++) {
            locations.add(group.get(i).getElement().getPosition().getLocation());
        }

        return locations;
    }

    //region merge sections

    /**
     * Adds elements into neighbouring graphic element if any item overlaps (intersects) it
     */

    public static boolean mergeMatchingFrames(ItemList items) {
        if (items == null) {
            return false;
        }

        boolean changed = false;
        final ItemList placeholders = new ItemList();
        // Only segment groups act as frames; every other element is reached as a candidate to the
        // right of some frame.
        for (ElementNode frame : items) {
            if (!(frame.getElement() instanceof SegmentGroup)) {
                continue;
            }

            SegmentGroup gr = (SegmentGroup) frame.getElement();
            boolean elementsAdded = false;

            //Find any line candidates by matching tolerance level
            final Iterable<ElementNode> nearby = items.collectRight(frame, 0.0f, 0.0f);
            // The frame's location is cached before anything is added, because absorbing elements
            // can change the group's position.
            final PointF2 locationCache = gr.getPosition().getLocation();
            for (ElementNode element : nearby) {
                final LayoutElement le = element.getElement();
                // Any candidate overlapping the group is moved into it and dropped from the item
                // list.
                if (GeometryUtil.overlapsGroup(le, gr)) {
                    gr.add(le);
                    element.remove();
                    elementsAdded = true;
                }
            }

            // A frame that moved is queued and re-added after the walk, so it re-enters the list
            // at the end.
            if (PointF2.hasMoved(locationCache, gr.getPosition())) {
                placeholders.add((LayoutElement) gr);
                frame.remove();
            }

            // The result reflects additions only; a frame that merely moved does not count as a
            // change.
            changed |= elementsAdded;
        }

        if (!placeholders.isEmpty()) {
            items.addAll(placeholders);
        }
        return changed;
    }

    /**
     * Finds items closely related to or touching the group and merges them into one
     */
    public static boolean mergeLooseFrames(ItemList items) {
        if (items == null) {
            return false;
        }

        final ItemList placeholders = new ItemList();
        boolean changed = false;
        for (ElementNode first : items) {
            if (!(first.getElement() instanceof SegmentGroup)) {
                continue;
            }

            final SegmentGroup g = (SegmentGroup) first.getElement();
            // The group's location is cached so that growth caused by merging can be detected
            // after the inner loop.
            final PointF2 gl = g.getPosition().getLocation();
            boolean added = false;

            //Consolidate small fragments of segment groups
            for (ElementNode element : items.collectRight(first, 0.0f, 0.0f)) {
                // Each candidate's location is cached too, since fitting can change a candidate as
                // well as the group.
                final PointF2 cache = element.getElement().getPosition().getLocation();
                if (GeometryUtil.touchesGroup(element.getElement(), g)) {
                    added = fitElementInto(g, element);
                }

                // A candidate whose position changed is queued and removed from the list for the
                // rest of the walk.
                if (PointF2.hasMoved(element.getElement().getPosition(), cache)) {
                    placeholders.add(element.getElement());
                    element.remove();
                }
            }

            // The group itself is queued in the same way when merging moved it.
            if (PointF2.hasMoved(first.getElement().getPosition(), gl)) {
                placeholders.add(first.getElement());
                first.remove();
            }

            changed |= added;
        }

        if (!placeholders.isEmpty()) {
            items.addAll(placeholders);
        }

        return changed;
    }

    //endregion

    /**
     * Fits an element into specified group (horizontally or vertically)
     */
    public static boolean fitElementInto(SegmentGroup gr, ElementNode element) {
        if (element == null) {
            return false;
        }

        boolean added = false;
        // Another segment group is not removed from the list here; only its segments move, through
        // fitFrameInto.
        if (element.getElement() instanceof SegmentGroup) {
            //Try merge SegmentFrame into Frame or vice-versa
            added = fitFrameInto(gr, (SegmentGroup) element.getElement());
        } else if (element.getElement() instanceof ContentMarker || element.getElement() instanceof TextLine) {
            //Try to attach text segment or TextLine to a segment group
            if (fitElement(gr, element.getElement())) {
                //Cached element merged
                element.remove();
                // A marker or text line is detached from its node once it has been accepted into
                // the group.
                added = true;
            }
        } else {
            // Any element that is not a segment group, content marker or text line throws, so
            // callers must pass only those three types.
            throw new InvalidOperationException2("Please report exception. Unknown PageElement found in " +
                    "FitLoosePageElementsTogether method.");
        }

        return added;
    }

    /**
     * Fits two frames together
     */
    public static boolean fitFrameInto(SegmentGroup gr, SegmentGroup item) {
        if (gr == null) {
            return false;
        }

        boolean added = false;

        //Larger frame always has priority
        SegmentGroup mainFrame;
        SegmentGroup lessFrame;
        // The frame with the larger area receives the segments; on equal areas gr stays the main
        // frame, e.g. item 10x4 and gr 5x8 are both 40, so gr wins.
        if (item.getRect().getWidth() * item.getRect().getHeight() > gr.getRect().getWidth() * gr.getRect().getHeight
                ()) {
            mainFrame = item;
            lessFrame = gr;
        } else {
            mainFrame = gr;
            lessFrame = item;
        }

        //Added overlapping segments from one frame to another
        for (ElementNode segment : lessFrame) {
            // Each segment of the smaller frame that fits is moved into the larger one and
            // unlinked from its old frame.
            if (fitElement(mainFrame, segment.getElement())) {
                segment.remove();
                added = true;
            }
        }

        if (added) {
            // The smaller frame is refreshed only when it lost at least one segment.
            lessFrame.refresh();
        }

        return added;
    }

    /**
     * Attempts to find an element to merge into if position is okay
     */
    public static boolean fitElement(SegmentGroup gr, LayoutElement element) {
        if (gr == null) {
            return false;
        }

        boolean added = false;
        // The scan stops at the first member whose width is close to the element's width and the
        // group accepts the element's bounds, so the element is added at most once.
        for (ElementNode folder : gr) {
            final LayoutElement candidate = folder.getElement();
            if (GeometryUtil.closeTo(element.getPosition().getWidth(), candidate.getPosition().getWidth()) &&
                    GeometryUtil.fitsWithin(gr, element)) {
                gr.add(element);
                added = true;
                break;
            }
        }

        return added;
    }

    /**
     * Collects left/right/top/bottom neighbours by tree
     */
    public static void collectAlignedNeighbours(CandidateList group, ElementNode first, ItemList items, float maxOffset) {
        if (first == null) {
            return;
        }

        // Only content markers start a chain; any other element leaves the group unchanged.
        final ContentMarker segment = (first.getElement() instanceof ContentMarker) ?
                (ContentMarker) first.getElement() : null;
        if (segment == null) {
            return;
        }

        // A zero-length marker contributes no neighbours.
        if (segment.getLength() == 0) {
            return;
        }

        final Iterable<ElementNode> nearby = items.findNearby(first, maxOffset, 1.0f);
        for (ElementNode neighbour : nearby) {
            final ContentMarker ns = neighbour.getElement() instanceof ContentMarker ?
                    (ContentMarker) neighbour.getElement() : null;
            if (ns == null) {
                continue;
            }

            // Only neighbours that MarkerLinker reports as linked to the current marker are
            // followed.
            if (MarkerLinker.areLinked(segment, ns, items)) {
                boolean isNew = true;
                for (final ElementNode item : group) {
                    // Elements are compared by identity, which stops the depth-first recursion
                    // from adding the same element twice or looping on linked pairs.
                    if (item.getElement() == neighbour.getElement()) {
                        isNew = false;
                        break;
                    }
                }

                if (isNew) {
                    group.add(neighbour);
                    //Collect more neighbours
                    collectAlignedNeighbours(group, neighbour, items, maxOffset);
                }
            }
        }
    }

    /**
     * Normalizes group width into three nearby segments
     */
    public static boolean groupAligned(CandidateList group) {
        if (group == null) {
            return false;
        }

        boolean changed = false;
        // With n elements there are n-1 gaps, and the outer index i is also advanced inside the
        // inner loop, so each sub-group consumes a run of gaps.
        List<Float> gaps = computeGaps(group);

        EnumerableSource<ElementNode> enumerator = group.iterator();
        for (int i = 0; i < gaps.size(); i++) {
            final CandidateList subGroup = new CandidateList();

            enumerator.hasNext();
            subGroup.add(enumerator.next());

            float gap = gaps.get(i);
            ElementNode item = enumerator.next();
            boolean gapFoundAgain;
            int elementCount = 1; //At least first element collected
            do {
                // Example: widths 5, 8, 12 give gaps [3, 4]; at i=0 the ratio 1/3 is under 0.34,
                // so the run continues, then at i=1 there is no next gap, and the count reaches 3.
                gapFoundAgain = isNextGapClose(i, gap, gaps);

                //Take next element anyway
                elementCount++;
                enumerator.hasNext();
                subGroup.add(enumerator.next());

                i++;
            } while (gapFoundAgain);

            // A run is combined when it reaches MAX_GROUP_SIZE, when the following gap is larger,
            // or when no gaps remain.
            if (shouldBreakGroup(elementCount, i, gap, gaps)) {
                //Combine all elements into one super-segment
                final SegmentGroup frame = new SegmentGroup();
                final EnumerableSource<ElementNode> subGroupEnumerator = subGroup.iterator();
                while (subGroupEnumerator.hasNext()) {
                    frame.add(subGroupEnumerator.next().getElement());
                    //Remove existing element
                    subGroupEnumerator.next().remove();
                }

                //Use item PageElement as known point
                item.setElement(frame);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Computes gaps between elements
     *
     * @param group The group of items
     */
    public static List<Float> computeGaps(CandidateList group) {
        if (group == null) {
            return null;
        }

        List<Float> gaps = new LinkedList<Float>();
        ElementNode prev = null;
        ElementNode item = null;
        // Each entry is the width of an element minus the width of the element before it in group
        // order, e.g. widths 5, 8, 12 give [3, 4].
        for (final ElementIterator e = group.getIterator(); e.hasNext(); ) {
            //Replace if it's first iteration as no value has been set
            if (prev == null) {
                // The first pass advances once to seed prev with the first element before any
                // difference is taken.
                e.moveNext();
                prev = e.current();
                e.hasNext();
            } else {
                prev = item;
            }

            while (e.moveNext()) {
                item = e.current();
                gaps.add(item.getElement().getPosition().getWidth() - prev.getElement().getPosition().getWidth());
                prev = item;
            }
        }

        return gaps;
    }

    public static boolean shouldBreakGroup(int elementCount, int i, float gap, List<Float> gaps) {
        if (gaps == null) {
            return false;
        }

        // Reaching MAX_GROUP_SIZE elements always ends the run, whatever the gaps are.
        if (elementCount >= MAX_GROUP_SIZE) {
            return true;
        }

        // Otherwise the run is cut when the next gap grows, or when the current gap is the last
        // one.
        if (i + 1 < gaps.size()) {
            if (gaps.get(i + 1) > gap) {
                return true;
            }
        } else if (i + 1 >= gaps.size()) {
            return true;
        }

        return false;
    }

    public static boolean isNextGapClose(int i, float gap, List<Float> gaps) {
        if (gaps == null) {
            return false;
        }

        // Both values are floats, so a zero current gap gives an infinite or NaN ratio and the
        // comparison fails, which ends the run.
        if (i + 1 < gaps.size() && MathHelper.abs(gap - gaps.get(i + 1)) / MathHelper.abs(gap) < LOOSE_RATIO) {
            return true;
        }

        return false;
    }
}
