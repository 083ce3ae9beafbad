/*
 * Groups layout elements into rows held by a LineLayout and treats the group as one element whose
 * center, mean size, origin, density and layer are derived from its children. Mutators such as
 * addChild, removeChild and pruneEmpty call invalidate, and the overridden getters run update
 * lazily while the dirty flag is set. The element is its own iterator: iterator() and
 * beginTraversal() rewind the cursor inside rows, hasNext() advances it and next() returns it, so
 * every traversal of one instance shares that single position. Spatial queries (select, selectBy
 * and the find methods) compare child bounds through TextLayoutMetrics and return cursors that
 * address items by line and item index.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.shared.core.net.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.shared.core.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.shared.core.net.internal.graphics.Pen;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.metadata.internal.shared.core.net.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

public class CompositeElement extends LayoutElement implements ElementIterator, IEnumerable<LayoutCursor>, IEnumerator {

    /**
     * Set by invalidate and the constructor; while true, the first getter that needs a derived
     * value runs update, which clears it before recomputing.
     */
    private boolean dirty;
    private int layer;
    private PointF2 centroid;
    private float averageSize;
    private PointF2 origin;
    private float density;
    /**
     * Holds the children line by line and also the one traversal cursor that hasNext, next and the
     * query methods move, save and restore.
     */
    protected final LineLayout rows;
    protected static final int NO_INDEX = -1;
    /**
     * Created by the first rebuildIndex call and reused by later calls.
     */
    protected SortedItemList spatialIndex;

    public CompositeElement() {
        // Starts dirty so the first getter computes the derived values.
        dirty = true;
        layer = 0;
        centroid = new PointF2();
        origin = new PointF2();
        rows = new LineLayout();
    }

    public CompositeElement(List<LayoutElement> elements) {
        this();
        // Each element goes through addChild, so each is reparented to this and each addition
        // invalidates.
        for (LayoutElement element : elements) {
            this.addChild(element);
        }
    }

    /**
     * Appends through rows.add, reparents the child and marks this element dirty; the result is
     * true in every case.
     */
    public boolean addChild(LayoutElement child) {
        rows.add(child);
        child.setParent(this);
        invalidate();
        return true;
    }

    public void addAll(CompositeElement source) {
        // Walks source through its own shared cursor, so source's traversal position is rewound by
        // this call.
        for (LayoutCursor element : source) {
            addChild(element.getItem());
        }
    }

    /**
     * Copies every item of every line, in line order and including any EmptyItem placeholders not
     * yet pruned, into a new list; adding to or removing from that list leaves the rows unchanged.
     */
    public List<LayoutElement> getChildren() {
        List<LayoutElement> elements = new LinkedList<>();
        for (int line = 0; line < rows.getLineCount(); line++) {
            for (int item = 0; item < rows.getLine(line).size(); item++) {
                elements.add(rows.getLine(line).get(item));
            }
        }
        return elements;
    }

    @Override
    public void invalidate() {
        // Clears the cached layer as well as setting dirty, then lets the base class do its own
        // invalidation.
        layer = 0;
        dirty = true;
        super.invalidate();
    }

    @Override
    public void draw(SizedNode node) {
        // The group frame runs from the origin to a point 2 units to its right; the children are
        // then drawn into the given node, not into the group node.
        PointF2 endPoint = new PointF2(getOrigin().getX() + 2, getOrigin().getY());
        GroupNode groupNode = GroupNode.create(getOrigin().toSize(), endPoint.toSize());
        groupNode.setOutline(new Pen(Color2.GROUP_FRAME));
        node.addChild(groupNode);
        for (LayoutCursor element : this) {
            element.getItem().draw(node);
        }
    }

    /**
     * Fills the index with a cursor for each item that is not an EmptyItem, then sorts it by the
     * given type and direction. After the first call the same SortedItemList instance is cleared
     * and returned, so a list obtained earlier is refilled too.
     */
    public SortedItemList rebuildIndex(int type, boolean reverse) {
        if (spatialIndex == null) {
            spatialIndex = new SortedItemList(type, reverse);
        } else {
            spatialIndex.clear();
            spatialIndex.sortBy(type, reverse);
        }
        for (int line = 0; line < rowCount(); line++) {
            for (int item = 0; item < rows.getLine(line).size(); item++) {
                LayoutCursor cursor = new LayoutCursor(line, item, rows);
                if (!(cursor.getItem() instanceof EmptyItem)) spatialIndex.addItem(cursor);
            }
        }
        // Sorting after the additions orders the cursors just added.
        spatialIndex.sortBy(type, reverse);

        return spatialIndex;
    }

    /**
     * Adds the whole list to rows in one call, then reparents each child and invalidates once,
     * unlike the list constructor, which invalidates per child.
     */
    public void addRange2(List<LayoutElement> children) {
        rows.addAll(children);
        for (LayoutElement child : children) {
            child.setParent(this);
        }
        invalidate();
    }

    /**
     * True at the first direct child that is a PictureElement; nested groups are not searched. The
     * loop rewinds this element's shared cursor.
     */
    public boolean hasFrame() {
        boolean flag = false;
        for (LayoutCursor element : this) {
            if (element.getItem() instanceof PictureElement) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public void removeChild(LayoutElement child) {
        rows.removeItem(child);
        invalidate();
    }

    @Override
    public void restart() {
        rows.resetCursor();
    }

    @Override
    public void reset() {
        rows.resetCursor();
    }

    @Override
    public boolean hasNextLine() {
        return rows.nextLine();
    }

    @Override
    public boolean hasNextItem() {
        return rows.nextItem();
    }

    @Override
    public boolean hasNext() {
        // Tries the next item in the current line; when that fails, moves on through following
        // lines until one yields an item or rows.nextLine reports no more lines.
        boolean flag = rows.nextItem();
        while (!flag && rows.nextLine()) flag = rows.nextItem();
        return flag;
    }

    /**
     * Returns this element itself after rewinding, not a separate iterator, so two traversals of
     * the same element at once share one position; iterator() below behaves the same way.
     */
    public ElementIterator beginTraversal() {
        ElementIterator iterator = this;
        iterator.restart();
        return iterator;
    }

    @Override
    public IEnumerator<LayoutCursor> iterator() {
        IEnumerator enumerator = this;
        enumerator.reset();
        return enumerator;
    }

    public boolean isEmpty() {
        return rows.removeSpaces();
    }

    public SortedItemList selectWithin(FloatRectangle frame) {
        // Calls select with cast set, so an item must also pass TextLayoutMetrics.isInlineWords
        // against the frame.
        return select(frame.copy(), true);
    }

    /**
     * Takes the items whose overlap with query exceeds 2 in both width and height (selectBy with
     * cast off), collects them and replaces each with an empty placeholder, then prunes. Replacing
     * instead of removing keeps the line and item indices held by the other selected cursors
     * pointing at their items while the loop runs.
     */
    public SegmentList extract(FloatRectangle query) {
        Iterable<LayoutCursor> iterator = selectBy(query.copy(), 2F, false);
        SegmentList segments = new SegmentList();
        for (LayoutCursor cursor : iterator) {
            segments.add(cursor.getItem());
            cursor.replaceWithEmpty();
        }
        pruneEmpty();
        return segments;
    }

    /**
     * Returns null for an empty query, otherwise the cursors of items whose bounds intersect it;
     * with cast set an item must also pass isInlineWords. The cursor is saved and restored around
     * the loop because the for-each rewinds it, so a caller in the middle of iterating this
     * element keeps its place.
     */
    public SortedItemList select(FloatRectangle query, boolean cast) {
        if (query.isEmpty()) return null;
        SortedItemList result = new SortedItemList();
        rows.saveCursor();
        for (LayoutCursor cursor : this) {
            FloatRectangle overlap = FloatRectangle.intersect(cursor.getItem().getBounds().copy(), query.copy());
            if (!overlap.copy().isEmpty() && (!cast || TextLayoutMetrics.isInlineWords(cursor.getItem().getBounds().copy(), query.copy())))
                result.addItem(cursor);
        }
        rows.restoreCursor();
        return result;
    }

    /**
     * Calls selectBy with cast on, using the cast argument as the threshold handed to
     * matchesRatio.
     */
    public SortedItemList selectNear(FloatRectangle park, float cast) {
        return selectBy(park.copy(), cast, true);
    }

    /**
     * Replaces each nested CompositeElement hit with the hits found inside it, so the result holds
     * only non-composite items, and cursors from nested groups address those groups' own rows.
     */
    public SortedItemList selectNearRecursive(FloatRectangle query, float cast) {
        SortedItemList result = new SortedItemList();
        SortedItemList nearby = selectNear(query.copy(), cast);
        for (LayoutCursor cursor : nearby) {
            if (cursor.getItem() instanceof CompositeElement)
                result.unionWith(((CompositeElement) cursor.getItem()).selectNearRecursive(query.copy(), cast));
            else
                result.addItem(cursor);
        }

        return result;
    }

    /**
     * Same loop as select, but the filter depends on cast: with cast, matchesRatio judges the
     * overlap against the query; without it, the overlap must exceed parkDistance in width and in
     * height.
     */
    public SortedItemList selectBy(FloatRectangle query, float parkDistance, boolean cast) {
        if (query.isEmpty()) return null;
        SortedItemList result = new SortedItemList();
        rows.saveCursor();
        for (LayoutCursor cursor : this) {
            FloatRectangle overlap = FloatRectangle.intersect(cursor.getItem().getBounds().copy(), query.copy());
            if (!overlap.copy().isEmpty() && ((cast && matchesRatio(cursor, parkDistance, overlap.copy(), query.copy())) || (!cast && isLargerThan(parkDistance, overlap.copy()))))
                result.addItem(cursor);
        }
        rows.restoreCursor();
        return result;
    }

    /**
     * Accepts when the overlap covers more than parkDistance of the query's area, for example
     * overlap area 30 over query area 100 gives 0.3, which passes for 0.25; or when verticalGap,
     * checked in either argument order, equals exactly 1 and the matching horizontalGap exceeds
     * parkDistance.
     */
    private static boolean matchesRatio(LayoutCursor cursor, float parkDistance, FloatRectangle overlap, FloatRectangle query) {
        return (TextLayoutMetrics.area(overlap.copy()) / TextLayoutMetrics.area(query.copy()) > parkDistance) || (TextLayoutMetrics.verticalGap(cursor.getItem().getBounds().copy(), query.copy()) == 1F && TextLayoutMetrics.horizontalGap(cursor.getItem().getBounds().copy(), query.copy()) > parkDistance) || (TextLayoutMetrics.verticalGap(query.copy(), cursor.getItem().getBounds().copy()) == 1F && TextLayoutMetrics.horizontalGap(query.copy(), cursor.getItem().getBounds().copy()) > parkDistance);
    }

    /**
     * Both sides must be strictly larger: with the 2 used by extract, an overlap of 3 by 5 passes
     * and 2 by 10 fails.
     */
    private static boolean isLargerThan(float parkDistance, FloatRectangle overlap) {
        return overlap.getWidth() > parkDistance && overlap.getHeight() > parkDistance;
    }

    /**
     * Searches toward lower line indices and stops at the first line that yields candidates; lines
     * that are not near are passed over rather than ending the search.
     */
    public SortedItemList findLeft(LayoutCursor cursor, float park, float cast) {
        return findNeighborsSimple(cursor.getLineIndex(), cursor.getItemIndex(), park, cast, false, true);
    }

    /**
     * Also walks toward lower line indices, but with neighbors set the search also ends at the
     * first line that is not near the start line.
     */
    public SortedItemList findRight(LayoutCursor cursor, float park, float cast) {
        return findNeighborsEx(cursor.getLineIndex(), cursor.getItemIndex(), park, cast, false, true, true);
    }

    /**
     * Walks toward higher line indices, stopping at the first line that yields candidates or that
     * is not near.
     */
    public SortedItemList findAbove(LayoutCursor cursor, float park, float cast) {
        return findNeighborsEx(cursor.getLineIndex(), cursor.getItemIndex(), park, cast, true, true, true);
    }

    /**
     * Walks the same way as findAbove: with invert set, the neighbors flag has no effect in
     * findNeighborsEx, so both stop at a hit or at a line that is not near.
     */
    public SortedItemList findBelow(LayoutCursor cursor, float park, float cast) {
        return findNeighborsSimple(cursor.getLineIndex(), cursor.getItemIndex(), park, cast, true, true);
    }

    /**
     * Collects from following lines without stopping at hits, ending at the first line that is not
     * near, then adds the candidates from the anchor's own line other than the anchor itself
     * through insertFirst.
     */
    public SortedItemList findLeftWithin(LayoutCursor cursor, float park, float cast) {
        SortedItemList result = findNeighborsSimple(cursor.getLineIndex(), cursor.getItemIndex(), park, cast, true, false);
        for (int num : collectCandidates(cursor.getItem(), getRow(cursor.getLineIndex()), cast, park)) {
            if (num != cursor.getItemIndex())
                result.insertFirst(new LayoutCursor(cursor.getLineIndex(), num, rows));
        }

        return result;
    }

    public SortedItemList findRightWithin(LayoutCursor cursor, float park, float cast) {
        SortedItemList result = findNeighborsSimple(cursor.getLineIndex(), cursor.getItemIndex(), park, cast, false, false);
        for (int num : collectCandidates(cursor.getItem(), getRow(cursor.getLineIndex()), cast, park)) {
            if (num != cursor.getItemIndex())
                result.insertFirst(new LayoutCursor(cursor.getLineIndex(), num, rows));
        }

        return result;
    }

    /**
     * Null for a null cursor; otherwise findNeighbors in forward mode over every line, returning
     * all matches.
     */
    public SortedItemList findUpper(LayoutCursor cursor, float park, float cast) {
        if (cursor == null) return null;
        return findNeighbors(cursor.getLineIndex(), cursor.getItemIndex(), park, cast, true, false);
    }

    /**
     * Non-forward mode: matches must also start at or to the right of the anchor's left edge, and
     * every item of each line is examined.
     */
    public SortedItemList findLower(LayoutCursor cursor, float park, float cast) {
        if (cursor == null) return null;
        return findNeighbors(cursor.getLineIndex(), cursor.getItemIndex(), park, cast, false, false);
    }

    /**
     * Prunes nested groups depth first and turns any that end with no children into placeholders,
     * then lets rows drop the placeholders; the result is what rows.removeEmptyItems reports.
     * Invalidates even when nothing was removed.
     */
    public boolean pruneEmpty() {
        for (LayoutCursor cursor : this) {
            if (cursor.getItem() instanceof CompositeElement) {
                CompositeElement group = (CompositeElement) cursor.getItem();
                group.pruneEmpty();
                if (group.countChildren() == 0) cursor.replaceWithEmpty();
            }
        }
        invalidate();
        return rows.removeEmptyItems();
    }

    public LayoutCursor elementAt(int line, int item) {
        // Builds a cursor without checking the indices against the rows.
        return new LayoutCursor(line, item, rows);
    }

    public void sortRows() {
        rows.clear();
    }

    /**
     * True when each row's computeAverageSize is 0, and also when there are no rows; update and
     * getLabel use it to decide whether derived values can be computed.
     */
    public boolean isAllRowsEmpty() {
        boolean flag = true;
        for (int index = 0; index < rows.getLineCount(); index++) {
            if (getRow(index).computeAverageSize() != 0) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public void append(LayoutElement child) {
        // Passes child to rows.updateBounds; a child's attachToParent calls this on its parent.
        rows.updateBounds(child);
    }

    public void attachToParent() {
        // Recomputes this element's row bounds first, then hands itself to the parent's append;
        // the parent is cast to CompositeElement, so any other parent type raises
        // ClassCastException.
        rows.recomputeBounds();
        if (getParent() != null) ((CompositeElement) getParent()).append(this);
    }

    // Returns the common layer of all items, or 8 when the layers differ.
    public static int maxLayer(IEnumerable<LayoutCursor> cursors) {
        // An empty input returns 0; for layers 2, 2, 3 the value becomes 8 when the 3 is reached.
        int num = 0;
        boolean flag = true;

        for (LayoutCursor cursor : cursors) {
            if (flag) {
                num = cursor.getItem().getLayer();
                flag = false;
            }
            if (num != cursor.getItem().getLayer()) {
                num = 8;
                break;
            }
        }

        return num;
    }

    public static PointF2 centroidOf(IEnumerable<LayoutCursor> cursors) {
        // Averages the children's centers; with no cursors both sums and the count are 0, and
        // 0f/0f makes both coordinates NaN.
        float sumX = 0;
        float sumY = 0;
        float count = 0;

        for (LayoutCursor cursor : cursors) {
            LayoutElement layoutElement = cursor.getItem();
            sumX += layoutElement.getCenter().getX();
            sumY += layoutElement.getCenter().getY();
            count++;
        }

        return new PointF2(sumX / count, sumY / count);
    }

    public static float meanSize(IEnumerable<LayoutCursor> cursors) {
        // Plain mean of the children's average sizes; an empty input gives 0f/0, which is NaN.
        float sum = 0;
        int count = 0;

        for (LayoutCursor cursor : cursors) {
            sum += cursor.getItem().getAverageSize();
            count++;
        }

        return sum / count;
    }

    public static float computeDensity(IEnumerable<LayoutCursor> cursors, float width, float height) {
        // TextPiece items count their full bounds area, others their area weighted by their own
        // density. Example: a 10 by 2 text piece (20), a 10 by 10 group of density 0.5 (50) inside
        // a 10 by 10 frame (100) give 0.7.
        float area = 0;

        for (LayoutCursor cursor : cursors) {
            LayoutElement layoutElement = cursor.getItem();
            if (layoutElement instanceof TextPiece)
                area += layoutElement.getBounds().getWidth() * layoutElement.getBounds().getHeight();
            else
                area += layoutElement.getDensity() * layoutElement.getBounds().getWidth() * layoutElement.getBounds().getHeight();
        }

        // A zero width or height yields 0 instead of dividing by zero.
        return width * height != 0 ? area / (width * height) : 0;
    }

    /**
     * Scans every line for items other than the anchor that match it vertically, horizontally and
     * by side, adding a cursor for each; stopAtFirst ends both loops at the first match.
     */
    private SortedItemList findNeighbors(int row, int column, float park, float cast, boolean forward, boolean stopAtFirst) {
        SortedItemList result = new SortedItemList();
        LayoutElement anchor = getRow(row).getItem(column);

        int found = 0;

        for (int line = 0; line < rowCount(); line++) {
            // An empty line skips the inner loop entirely.
            boolean more = rows.getLine(line).size() != 0;

            int item = 0;
            while (more) {

                // The anchor's own position is only stepped over.
                if ((row == line) && (column == item)) {
                    more = (more) && (item + 1 < rows.getLine(line).size());
                } else {
                    LayoutElement candidate = getRow(line).getItem(item);
                    if (!(candidate instanceof EmptyItem)) {
                        more = true;

                        if (forward) {
                            // In forward mode a candidate whose right edge lies past the anchor's
                            // sets more to false, which ends the scan of this whole line, not only
                            // rejects that item. Example: anchor right 100 and rights 40, 120, 90
                            // on a line: the item at 90 is never examined.
                            more = candidate.getBounds().getRight() <= anchor.getBounds().getRight();
                        }

                        if (more) {
                            // Vertical match: overlap, or a cornerDistanceRatio below cast.
                            int verticalMatch = TextLayoutMetrics.hasVerticalOverlap(anchor, candidate) ? 1 : 0;
                            if (verticalMatch == 0 && TextLayoutMetrics.cornerDistanceRatio(anchor, candidate) < cast)
                                verticalMatch = 1;

                            // Horizontal match: overlap, or a bottomEdgeDistanceRatio of at most
                            // park.
                            int horizontalMatch = TextLayoutMetrics.hasHorizontalOverlap(anchor, candidate) ? 1 : 0;

                            if ((horizontalMatch == 0) && (TextLayoutMetrics.bottomEdgeDistanceRatio(anchor, candidate) <= park))
                                horizontalMatch = 1;

                            int sideMatch = 0;
                            // Forward mode has no side condition; otherwise the candidate must not
                            // start left of the anchor.
                            if (forward)
                                sideMatch = 1;
                            else
                                sideMatch = (candidate.getBounds().getLeft() >= anchor.getBounds().getLeft()) ? 1 : 0;

                            if (verticalMatch != 0 && horizontalMatch != 0 && sideMatch != 0) {
                                result.addItem(new LayoutCursor(line, item, rows));
                                found = 1;
                                // This break leaves only the inner loop; the check after it ends
                                // the line loop.
                                if (stopAtFirst) break;
                            }
                        }
                    }
                    more = (more) && (item + 1 < rows.getLine(line).size());
                }
                item++;
            }
            if ((found != 0) && (stopAtFirst)) break;
        }

        return result;
    }

    private SortedItemList findNeighborsSimple(int row, int column, float parkDistance, float ratio, boolean backward, boolean sideward) {
        return findNeighborsEx(row, column, parkDistance, ratio, backward, sideward, false);
    }

    // Walks line by line from the given line and collects the items of nearby lines that lie close to the anchor item.
    private SortedItemList findNeighborsEx(int row, int column, float park, float cast, boolean invert, boolean severKind, boolean neighbors) {
        SortedItemList result = new SortedItemList();
        LayoutElement anchor = getRow(row).getItem(column);

        // line moves one step per pass while startLine stays the anchor's row, so nearness is
        // always measured from the starting row, not from the previous line visited.
        int line = row;
        PlacementLine startLine = getRow(row);
        boolean proceed;
        do {
            proceed = true;
            if (invert) {
                ++line;
            } else {
                --line;
            }

            if ((invert && line < rowCount()) || (!invert && line >= 0)) {
                PlacementLine nextLine = getRow(line);
                // Rows whose computeAverageSize is 0 or whose extent is empty are passed over
                // without ending the walk.
                if ((nextLine.computeAverageSize() != 0) && (!nextLine.getExtent().isEmpty())) {
                    boolean near = (TextLayoutMetrics.bottomEdgeDistanceRatio(startLine, nextLine) <= park) || (TextLayoutMetrics.hasHorizontalOverlap(startLine, nextLine));
                    if (near) {
                        List<Integer> list = collectCandidates(anchor, nextLine, cast, park);

                        if (list.size() != 0) {

                            for (int item : list) {
                                result.addItem(new LayoutCursor(line, item, rows));
                            }

                            // With severKind set, the first line that yields candidates ends the
                            // walk.
                            if (severKind) proceed = false;
                        }
                    } else if ((invert) || (neighbors)) {
                        proceed = false;
                    }
                }
            } else {
                // Walking off either end of the rows ends the loop.
                proceed = false;
            }

        } while (proceed);

        return result;
    }

    /**
     * Loops from 0 up to the row's computeAverageSize, skipping placeholders; an item qualifies
     * when its bottomEdgeDistanceRatio to the anchor is below parkDistance and it either overlaps
     * vertically or has a cornerDistanceRatio below ratio. Returns item indices within that row.
     */
    private static List<Integer> collectCandidates(LayoutElement layoutElement, PlacementLine lineSequence, float ratio, float parkDistance) {
        List<Integer> list = new LinkedList<>();

        for (int index = 0; index < lineSequence.computeAverageSize(); index++) {
            LayoutElement candidate = lineSequence.getItem(index);
            if (!(candidate instanceof EmptyItem)) {
                float distance = TextLayoutMetrics.bottomEdgeDistanceRatio(layoutElement, candidate);
                if (distance < parkDistance) {
                    if (TextLayoutMetrics.hasVerticalOverlap(layoutElement, candidate)) {
                        list.add(index);
                    } else if (TextLayoutMetrics.cornerDistanceRatio(layoutElement, candidate) < ratio) {
                        list.add(index);
                    }
                }
            }
        }

        return list;
    }

    private void update() {
        // dirty is cleared first so that getBounds, called inside computeDensityValue, and any
        // other getter reached during these steps do not start update again.
        dirty = false;
        if (!isAllRowsEmpty()) {
            // The compute steps iterate this element and rewind the shared cursor, so its position
            // is saved and restored around them; attachToParent runs first so the bounds are
            // current before density reads them.
            rows.saveCursor();
            attachToParent();
            computeOffset();
            computeAverageSize();
            computeOrigin();
            computeDensityValue();
            computeLayer();
            rows.restoreCursor();
        } else {
            // The points are replaced with new objects here, whereas the other branch copies into
            // the existing ones, so a point returned earlier by getCenter or getOrigin keeps its
            // old coordinates after this reset.
            centroid = new PointF2();
            averageSize = 0;
            origin = new PointF2();
            density = 0;
            layer = 0;
        }
    }

    private void computeOffset() {
        centroid.copyFrom(centroidOf((IEnumerable<LayoutCursor>) this));
    }

    private void computeAverageSize() {
        averageSize = meanSize((IEnumerable<LayoutCursor>) this);
    }

    private void computeOrigin() {
        // Takes the origin of the first item of the first line; update only gets here when some
        // row is non-empty, yet an empty first line still throws.
        if ((rows.getLineCount() != 0) && (rows.getLine(0).size() != 0)) {
            origin.copyFrom(rows.getLine(0).get(0).getOrigin());
        } else {
            throw new InvalidOperationException("Please report exception. Null reference while calculating Origin.");
        }
    }

    private void computeDensityValue() {
        density = computeDensity(this, getBounds().getWidth(), getBounds().getHeight());
    }

    private void computeLayer() {
        layer = maxLayer((IEnumerable<LayoutCursor>) this);
    }

    public int rowCount() {
        return rows.getLineCount();
    }

    public PlacementLine getRow(int row) {
        // Wraps the line in a new PlacementLine on each call.
        return new PlacementLine(rows.getLine(row));
    }

    public void setRow(int row, PlacementLine lineSequence) {
        rows.setLine(row, lineSequence.getChildren());
    }

    @Override
    public FloatRectangle getBounds() {
        // Runs update when dirty, which also recomputes the row bounds before they are read.
        if (dirty) update();
        return rows.getLayoutBounds();
    }

    @Override
    public String getText() {
        TextBuilder stringBuilder = new TextBuilder();
        // Each line's texts are joined without separators and followed by a newline, so lines
        // holding "ab" and "c" give ab, newline, c, newline.
        for (int index = 0; index < rows.getLineCount(); index++) {
            for (LayoutElement element : rows.getLine(index)) {
                stringBuilder.append(element.getText());
            }
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }

    @Override
    public void dump() {
        for (int index = 0; index < rows.getLineCount(); index++) {
            for (LayoutElement element : rows.getLine(index)) {
                element.dump();
            }
        }
        // The closing tag depends on whether this instance is a LineSequence.
        System.out.println(((this instanceof LineSequence) ? "</tb>" : "</GR>"));
    }

    @Override
    public PointF2 getCenter() {
        if (dirty) update();
        return centroid;
    }

    @Override
    public float getAverageSize() {
        if (dirty) update();
        return averageSize;
    }

    @Override
    public PointF2 getOrigin() {
        if (dirty) update();
        return origin;
    }

    @Override
    public void copyOriginTo(PointF2 target) {
        // Unlike getOrigin, reads the field without running update, so it copies whatever origin
        // was last computed.
        target.copyFrom(origin);
    }

    @Override
    public float getDensity() {
        if (dirty) update();
        return density;
    }

    @Override
    public int getLayer() {
        if (dirty) update();
        return layer;
    }

    public double getTotalLength() {
        return rows.getLineScore();
    }

    @Override
    public LayoutCursor current() {
        // Returns the current cursor of rows without moving it.
        return rows.getCursor();
    }

    @Override
    public LayoutCursor getCursor() {
        return rows.getCursor();
    }

    public int countChildren() {
        int count = 0;
        for (int index = 0; index < rows.getLineCount(); index++) {
            count += rows.getLine(index).size();
        }
        return count;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public float getMeasure() {
        // Compares the sanitized row measure against the maximum but stores the raw one; with no
        // rows the sentinel stays and 0 is returned.
        float max = Float.NEGATIVE_INFINITY;
        for (int row = 0; row < rowCount(); row++) {
            if (max < MathUtils.sanitize(getRow(row).getMeasure())) {
                max = getRow(row).getMeasure();
            }
        }
        return (max == Float.NEGATIVE_INFINITY) ? 0 : max;
    }

    @Override
    public String getLabel() {
        String text = "";
        // Empty string when all rows are empty; otherwise starts from the first item's label and
        // becomes "Mixed" at the first label that StringUtils.sameText finds different. The loop
        // rewinds the shared cursor.
        if (!isAllRowsEmpty()) {
            text = getRow(0).getItem(0).getLabel();

            for (LayoutCursor cur : this) {
                if (!StringUtils.sameText(text, cur.getItem().getLabel())) {
                    text = "Mixed";
                    break;
                }
            }
        }
        return text;
    }

    @Override
    public float getAverageScore() {
        // Averages row scores over all rows, empty ones included; when every row is empty the
        // result is 0.
        float sum = 0;
        for (int i = 0; i < rowCount(); i++) {
            sum += getRow(i).getAverageScore();
        }
        return isAllRowsEmpty() ? 0 : sum / (float) rowCount();
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the cursor that hasNext already advanced and does not move it, so hasNext must run
     * before each next; two next calls in a row return the same position.
     */
    @Override
    public Object next() {
        return getCursor();
    }

    private static final float POSITIVE_INFINITY = 1f / 0f;
}
