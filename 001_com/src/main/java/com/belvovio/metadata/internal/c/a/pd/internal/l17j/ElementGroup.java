/*
 * Keeps layout elements in rows inside a LineBuilder and serves at once as a layout element, an
 * item collection and its own iterator over ElementNode positions (row, index). Iteration,
 * selection and cache recalculation all move the one cursor kept in rows, so each for-each over
 * the group resets it. Methods that loop while a caller's loop may be running wrap their own loop
 * in saveState and restoreState. addElement, addRange, insertElement and pruneEmpty call
 * invalidate, which marks the cached center, origin, average length, fill ratio and kind stale;
 * the getters recompute them lazily through recalculate. Region and neighbor searches compare
 * element boxes with the ElementUtil overlap and gap helpers and return CandidateList results.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.core.engine.pd.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.core.engine.pd.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.core.engine.pd.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.core.engine.pd.internal.collections.IItemCollection;
import com.belvovio.metadata.internal.core.engine.pd.internal.collections.EnumerableSource;

import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.area;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.hasHorizontalOverlap;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.hasVerticalOverlap;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.horizontalGap;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.horizontalOverlapOfBoxes;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.isOverlappingBoxes;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.overlapScore;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.spaceWidth;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.verticalOverlapOfBoxes;
import static com.belvovio.metadata.internal.core.engine.pd.internal.util.ElementUtil.verticalOverlapScore;

import java.util.LinkedList;
import java.util.List;

/**
 * Group of layout elements arranged in rows.
 */
public class ElementGroup extends LayoutElement implements ElementIterator,
                                                           IItemCollection<ElementNode>,
                                                           EnumerableSource {
    protected static final int NO_INDEX = -1;
    /**
     * 1f / 0f evaluates to positive float infinity.
     */
    private static final float INFINITY = 1f / 0f;
    /**
     * True until recalculate runs; it starts true so the first getter call computes the cached
     * values.
     */
    private boolean stale = true;
    /**
     * Rows of elements plus the shared iteration cursor used by hasNext, current and every
     * for-each over this group.
     */
    protected final LineBuilder rows = new LineBuilder();
    /**
     * Cached result of uniformKind; reset to 0 by invalidate and for an empty group.
     */
    private int kind = 0;
    /**
     * updateCenter copies into this same instance, so a reference returned by getCenter reflects
     * later non-empty recalculations.
     */
    private PointF2 center = new PointF2();
    private float averageLength;
    private PointF2 origin = new PointF2();
    private float fillRatio;
    /**
     * Reused by collectSelection: each call clears and refills the same list, so a result returned
     * earlier changes when the method is called again.
     */
    protected CandidateList cachedSelection;

    public ElementGroup() {
    }

    /**
     * Adds the elements one at a time through addElement so each one gets this group as its
     * parent.
     */
    public ElementGroup(List<LayoutElement> elements) {
        for (LayoutElement e : elements) {
            this.addElement(e);
        }
    }

    /**
     * Add element and mark the group dirty
     */
    public boolean addElement(LayoutElement element) {
        this.rows.insertItem(element);
        element.setParent(this);
        this.invalidate();

        // Always returns true.
        return true;
    }

    public void addAll(ElementGroup group) {
        // Looping over the other group resets and advances that group's own cursor.
        for (ElementNode e : group) {
            this.addElement(e.getElement());
        }
    }

    public List<LayoutElement> toList() {
        // Copies row by row, so the list follows row order and then position within the row; the
        // cursor is not moved.
        List<LayoutElement> collector = new LinkedList<>();
        for (int i = 0; i < this.rows.getLineCount(); i++) {
            for (int j = 0; j < this.rows.getLine(i).size(); j++) {
                collector.add(this.rows.getLine(i).get(j));
            }
        }
        return collector;
    }

    /**
     * Mark dirty
     */
    @Override
    public void invalidate() {
        // Reset cached
        this.kind = 0;
        this.stale = true;
        super.invalidate();
    }

    @Override
    public void draw(Page2 page) {
        // The marker is a line from the origin to a point 2 units further along x, drawn in dark
        // orange before the children; getOrigin may trigger a recalculation.
        final PointF2 axis = new PointF2(
                getOrigin().getX() + 2,
                getOrigin().getY());
        final PathNode path = PathNode.fromLine(
                getOrigin().copy(),
                axis.copy());
        path.setPen(new Pen(DrColor.DARK_ORANGE));
        page.add((ApsNode) path);

        for (ElementNode element : this) {
            element.getElement().draw(page);
        }
    }

    /**
     * Collect all non-graphic elements into the cached selection
     */
    public CandidateList collectSelection(int count, boolean sorted) {
        // The first call allocates the list; later calls clear and reset the same instance
        // instead.
        if (this.cachedSelection == null) {
            this.cachedSelection = new CandidateList(count, sorted);
        }
        else {
            this.cachedSelection.clear();
            this.cachedSelection.reset(count, sorted);
        }

        for (int i = 0; i < rowCount(); i++) {
            for (int j = 0; j < this.rows.getLine(i).size(); j++) {
                // GraphicElement items are left out; every other element of each row is added as a
                // node holding its row and position.
                final ElementNode item = new ElementNode(i, j, this.rows);
                if (!(item.getElement() instanceof GraphicElement)) {
                    this.cachedSelection.add(item);
                }
            }
        }

        this.cachedSelection.reset(count, sorted);

        return this.cachedSelection;
    }

    public void addRange(List<LayoutElement> elements) {
        // One bulk add, then the parents are set and a single invalidate runs, instead of the
        // per-element invalidation of addElement.
        this.rows.addAll(elements);

        for (LayoutElement element : elements) {
            element.setParent(this);
        }

        this.invalidate();
    }

    public boolean containsGroup() {
        boolean containsGroup = false;
        // Stops at the first TextBlockElement; breaking out leaves the cursor mid-way until the
        // next for-each resets it.
        for (final ElementNode e : this) {
            if (e.getElement() instanceof TextBlockElement) {
                containsGroup = true;
                break;
            }
        }
        return containsGroup;
    }

    public void insertElement(LayoutElement element) {
        // Delegates to rows.removeItem, so the element leaves its row; the cache is then marked
        // stale.
        this.rows.removeItem(element);
        this.invalidate();
    }

    public void clear() {
        // Only resets the iteration indices; the elements stay in the rows.
        this.rows.resetIndices();
    }

    // Restarts the iteration over the rows
    @Override
    public void reset() {
        this.rows.resetIndices();
    }

    public boolean advanceRow() {
        return this.rows.advanceLine();
    }

    public boolean hasCurrent() {
        return this.rows.advanceItem();
    }

    @Override
    public boolean hasNext() {
        // hasNext does the advancing: if advanceItem fails in the current row, advanceLine moves
        // on and advanceItem is tried again, repeating until advanceLine fails.
        boolean hasNext = this.rows.advanceItem();
        while (!hasNext && this.rows.advanceLine()) {
            hasNext = this.rows.advanceItem();
        }
        return hasNext;
    }

    public ElementIterator asSequence() {
        // Returns this group itself with its cursor reset, so the view and the group share one
        // position.
        ElementIterator sequentialView = this;
        sequentialView.clear();

        return sequentialView;
    }

    public EnumerableSource<ElementNode> iterator() {
        // A for-each calls this, so every loop over the group starts by resetting the shared
        // cursor, and nested loops over the same group disturb each other.
        EnumerableSource<ElementNode> enumerator = (EnumerableSource<ElementNode>) (this);
        enumerator.reset();
        return enumerator;
    }

    public boolean isFinished() {
        // Delegates to rows.removeWhitespace and returns its result.
        return this.rows.removeWhitespace();
    }

    public CandidateList selectWithin(RectangleF2 box) {
        // Runs the exact intersection test against a copy of the box.
        return selectIntersecting(box.copy(), true);
    }

    public ItemList extractWithin(RectangleF2 box) {
        // With isExact false, 2f is the minimum width and height of the intersection, so a node
        // overlapping the box by 3 by 1.5 is not taken. Each taken node's element is collected and
        // detached, then pruneEmpty drops nested groups left empty and empty rows.
        CandidateList selection = selectRegion(box.copy(), 2f, false);
        ItemList elements = new ItemList();
        for (ElementNode node : selection) {
            elements.add(node.getElement());
            node.detach();
        }

        pruneEmpty();

        return elements;
    }

    public CandidateList selectIntersecting(RectangleF2 box, boolean isExact) {
        // An empty box yields null rather than an empty list, so callers must check for it.
        if (box.isEmpty()) {
            return null;
        }

        CandidateList selection = new CandidateList();
        // The for-each below resets the cursor, so saveState and restoreState preserve the
        // position of any loop the caller is running over this group.
        this.rows.saveState();
        for (ElementNode node : this) {
            // A node qualifies when its bounds and the box intersect with a non-empty area; with
            // isExact it must also pass isOverlappingBoxes.
            if (!RectangleF2.intersect(node.getElement().getBounds().copy(), box.copy())
                    .copy()
                    .isEmpty() && (!isExact || isOverlappingBoxes(node.getElement().getBounds().copy(), box.copy()))) {
                selection.add(node);
            }
        }

        this.rows.restoreState();

        return selection;
    }

    public CandidateList selectNear(RectangleF2 box, float boxAreaRatioBelow) {
        // isExact is true, so nodes must pass isCloseTo with the given ratio.
        return selectRegion(box.copy(), boxAreaRatioBelow, true);
    }

    public CandidateList selectNearFlattened(RectangleF2 box, float boxAreaRatioBelow) {
        CandidateList flattenedSelection = new CandidateList();
        CandidateList selection = selectNear(box.copy(), boxAreaRatioBelow);
        for (ElementNode e : selection) {
            // A nested group is only searched when it was itself near the box, and it contributes
            // its own matches recursively, so no ElementGroup ends up in the result.
            if (e.getElement() instanceof ElementGroup) {
                // Flatten
                ElementGroup group = (ElementGroup) e.getElement();
                CandidateList expanded = group.selectNearFlattened(box.copy(), boxAreaRatioBelow);
                flattenedSelection.append(expanded);
            }
            else {
                flattenedSelection.add(e);
            }
        }

        return flattenedSelection;
    }

    /**
     * Both intersecting and contained elements
     */
    public CandidateList selectRegion(RectangleF2 box, float boxAreaRatio, boolean isExact) {
        if (box.isEmpty()) {
            return null;
        }

        CandidateList selection = new CandidateList();
        this.rows.saveState();
        for (ElementNode node : this) {
            final RectangleF2 intersection = RectangleF2.intersect(node.getElement().getBounds().copy(), box.copy())
                                                        .copy();
            if (!intersection.isEmpty()) {
                // isExact picks isCloseTo, a test relative to the box; otherwise isLargerThan, a
                // test on the absolute side lengths of the intersection.
                if (isExact && ElementGroup.isCloseTo(node, boxAreaRatio,
                        intersection.copy(),
                        box.copy()) ||
                        !isExact && isLargerThan(boxAreaRatio,
                                intersection.copy())) {
                    selection.add(node);
                }
            }
        }

        this.rows.restoreState();

        return selection;
    }

    private static boolean isCloseTo(ElementNode node, float boxAreaRatioBelow, RectangleF2 intersection, RectangleF2 box) {
        // Three ways to be close: the intersection covers more than the ratio of the box area, or
        // one box fully overlaps the other vertically (score exactly 1.0, tried in both argument
        // orders) while the horizontal overlap exceeds the ratio. Example: box 10 by 10,
        // intersection 6 by 10, ratio 0.5 gives 60 / 100 = 0.6 > 0.5, so the node is close.
        return area(intersection.copy()) / area(box.copy()) > boxAreaRatioBelow
                || (verticalOverlapOfBoxes(node.getElement().getBounds().copy(),
                box.copy()) == 1.0f &&
                horizontalOverlapOfBoxes(node.getElement().getBounds().copy(),
                        box.copy()) > boxAreaRatioBelow) ||
                (verticalOverlapOfBoxes(box.copy(),
                        node.getElement().getBounds().copy()) == 1.0f &&
                        horizontalOverlapOfBoxes(box.copy(),
                                node.getElement().getBounds().copy()) > boxAreaRatioBelow);
    }

    private static boolean isLargerThan(float boxAreaRatioBelow, RectangleF2 intersection) {
        // The ratio serves as a minimum side length: both sides of the intersection must be
        // strictly greater than it.
        return intersection.getWidth() > boxAreaRatioBelow && intersection.getHeight() > boxAreaRatioBelow;
    }

    public CandidateList findBefore(ElementNode current, float boxAreaRatio, float overlapThreshold) {
        // searchRow with isMatchAll false walks to lower row indices; isCorrection stops the walk
        // at the first row that yields any near element.
        return searchRow(current.getRowIndex(), current.getIndex(),
                boxAreaRatio, overlapThreshold,
                false, true);
    }

    public CandidateList findAfter(ElementNode current, float boxAreaRatio, float overlapThreshold) {
        // isMatchAll is false here as well, so the walk also goes to lower row indices; isAfter
        // makes it stop at the first row that is neither vertically close nor horizontally
        // overlapping.
        return searchAlongRows(current.getRowIndex(), current.getIndex(),
                boxAreaRatio, overlapThreshold,
                false, true, true);
    }

    public CandidateList findAllAfter(ElementNode current, float boxAreaRatio, float overlapThreshold) {
        // isMatchAll true walks to higher row indices and stops at the first row that is not
        // close; isCorrection stops it at the first row with matches.
        return searchAlongRows(current.getRowIndex(), current.getIndex(),
                boxAreaRatio, overlapThreshold,
                true, true, true);
    }

    public CandidateList findAllBefore(ElementNode current, float boxAreaRatio, float overlapThreshold) {
        // Walks to higher row indices like findAllAfter; because isMatchAll is already true, the
        // false isAfter flag leaves the stopping rule the same.
        return searchRow(current.getRowIndex(), current.getIndex(),
                boxAreaRatio, overlapThreshold,
                true, true);
    }

    /**
     * Search result extended by the nearby elements of the element's own row
     */
    public CandidateList findRowNeighborsBefore(ElementNode current, float boxAreaRatio, float overlapThreshold) {
        // isCorrection false: the forward walk collects from every close row until the first row
        // that is not close, or until the end.
        CandidateList collector = searchRow(current.getRowIndex(), current.getIndex(),
                boxAreaRatio, overlapThreshold, true, false);

        // Same-row neighbors come from indicesNear over the element's own row; the element itself
        // is skipped by its index.
        List<Integer> indices = indicesNear(current.getElement(), rowAt(current.getRowIndex()),
                overlapThreshold, boxAreaRatio);
        for (int i : indices) {
            if (i != current.getIndex()) {
                collector.append(new ElementNode(current.getRowIndex(), i, this.rows));
            }
        }

        return collector;
    }

    /**
     * Search result extended by the nearby elements of the element's own row
     */
    public CandidateList findRowNeighborsAfter(ElementNode current, float boxAreaRatio, float overlapThreshold) {
        // isMatchAll, isAfter and isCorrection are all false, so the backward walk passes over
        // rows that are not close and runs down to row 0, collecting from every close row.
        CandidateList collector = searchRow(current.getRowIndex(), current.getIndex(),
                boxAreaRatio, overlapThreshold, false, false);

        List<Integer> indices = indicesNear(current.getElement(), rowAt(current.getRowIndex()),
                overlapThreshold, boxAreaRatio);
        for (int i : indices) {
            if (i != current.getIndex()) {
                collector.append(new ElementNode(current.getRowIndex(), i, this.rows));
            }
        }

        return collector;
    }

    public CandidateList findNearestBefore(ElementNode node, float boxAreaRatio, float minOverlap) {
        // A null node yields null.
        if (node == null) {
            return null;
        }

        // isPrevious true limits candidates to elements whose right edge is at or left of the
        // node's right edge; isMark false scans all rows.
        return collectNeighbors(node.getRowIndex(), node.getIndex(), boxAreaRatio, minOverlap, true, false);
    }

    public CandidateList findNearestAfter(ElementNode node, float boxAreaRatio, float minOverlap) {
        if (node == null) {
            return null;
        }

        // isPrevious false instead requires candidates to start at or right of the node's left
        // edge.
        return collectNeighbors(node.getRowIndex(), node.getIndex(), boxAreaRatio, minOverlap, false, false);
    }

    /**
     * Remove empty groups
     */
    public boolean pruneEmpty() {
        // Nested groups are pruned depth first, then detached when they are left with no elements.
        for (ElementNode node : this) {
            if (node.getElement() instanceof ElementGroup) {
                ElementGroup group = (ElementGroup) node.getElement();
                group.pruneEmpty();
                if (!(group.elementCount() != 0)) {
                    node.detach();
                }
            }
        }

        this.invalidate();

        // Returns whatever removeEmptyLines reports after the empty rows are dropped.
        return this.rows.removeEmptyLines();
    }

    public ElementNode elementAt(int row, int index) {
        // No bounds check; the node only records the row and position.
        return new ElementNode(row, index, this.rows);
    }

    public void rewindRows() {
        this.rows.clear();
    }

    public boolean isEmpty() {
        // True when there are no rows or every row is empty.
        boolean isEmpty = true;
        for (int i = 0; i < this.rows.getLineCount(); i++) {
            if (this.rowAt(i).size() != 0) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    public void append(LayoutElement child) {
        // Called from a child group's attachToParent to fold that child into these rows' bounds.
        this.rows.updateBounds(child);
    }

    /**
     * Lays out the row bounds and reports this group to its parent group, if any
     */
    public void attachToParent() {
        // Row bounds are laid out before the parent is told; a non-null parent must be an
        // ElementGroup, since it is cast.
        this.rows.layoutBounds();

        if (this.getParent() != null) {
            ((ElementGroup) this.getParent()).append(this);
        }
    }

    public static int uniformKind(IItemCollection<ElementNode> collection) {
        boolean isFirst = true;
        // An empty collection gives 0; otherwise the first element's kind, or 8 as soon as one
        // kind differs. Example: kinds 3, 3, 5 give 8.
        int kind = 0;
        for (ElementNode node : collection) {
            if (isFirst) {
                isFirst = false;
                kind = node.getElement().getKind();
            }

            if (kind != node.getElement().getKind()) {
                // Elements of different kinds
                kind = 8;
                break;
            }
        }

        return kind;
    }

    public static PointF2 computeCenter(IItemCollection<ElementNode> collection) {
        float x = 0f;
        float y = 0f;
        float clusterSize = 0f;
        for (ElementNode node : collection) {
            final LayoutElement element = node.getElement();
            x += element.getCenter().getX();
            y += element.getCenter().getY();
            clusterSize++;
        }

        // Mean of the element centers: (0,0) and (4,2) give (2,1). For an empty collection 0f / 0f
        // gives NaN.
        return new PointF2(x / clusterSize, y / clusterSize);
    }

    public static float averageLengthOf(IItemCollection<ElementNode> collection) {
        float sumAvgLen = 0f;
        int count = 0;
        for (ElementNode node : collection) {
            sumAvgLen += node.getElement().getAverageLength();
            count++;
        }

        // Mean of the elements' average lengths; an empty collection divides 0f by 0 and gives
        // NaN.
        return sumAvgLen / count;
    }

    public static float computeFillRatio(IItemCollection<ElementNode> collection, float width, float height) {
        float filledArea = 0.0f;
        for (ElementNode node : collection) {
            final LayoutElement element = node.getElement();
            // Text lines count with their whole box area
            if (element instanceof TextLine) {
                filledArea += element.getBounds().getWidth() * element.getBounds().getHeight();
            }
            else {
                // Other elements count only their filled share: box area times their own fill
                // ratio.
                filledArea += element.getFillRatio() * element.getBounds().getWidth() * element.getBounds().getHeight();
            }
        }

        // Example: a 10 by 10 group holding a TextLine 5 by 2 and a child 4 by 5 with fill 0.5
        // gives (10 + 10) / 100 = 0.2; a zero group area gives 0 instead of a division.
        return width * height != 0 ? filledArea / (width * height) : 0f;
    }

    private CandidateList searchRow(int index, int element, float boxAreaRatioBelow,
                                    float verticalOverlap, boolean isMatchAll, boolean isCorrection) {
        // Same walk as searchAlongRows with isAfter false, so with isMatchAll false a row that is
        // not close is skipped rather than ending the walk.
        return searchAlongRows(index, element, boxAreaRatioBelow, verticalOverlap,
                isMatchAll, isCorrection, false);
    }

    /**
     * Walks the rows forward (isMatchAll) or backward and collects the elements near the matched one
     */
    private CandidateList searchAlongRows(int index, int element, float boxAreaRatioBelow,
                                          float overlapThreshold, boolean isMatchAll,
                                          boolean isCorrection, boolean isAfter) {
        CandidateList collector = new CandidateList();
        // The matched element and its row stay fixed: every visited row is compared against the
        // starting row, not against the row visited before it.
        final LayoutElement matchedElement = this.rowAt(index).getItem(element);
        int shift = 0;
        LineSegment current = this.rowAt(index);

        boolean isMatched;
        // Each pass moves one row; the loop ends once isMatched becomes false.
        do {
            isMatched = true;
            if (isMatchAll) {
                shift++;
            }
            else {
                shift--;
            }

            // Leaving the row range ends the walk.
            if (isMatchAll && index + shift < this.rowCount() ||
                    !isMatchAll && index + shift >= 0) {
                final LineSegment next = this.rowAt(index + shift);
                // Rows with no items or with empty bounds are passed over without ending the walk.
                if (next.size() != 0 &&
                        !next.getBounds().isEmpty()) // Skip empty rows
                {
                    // A row is close when its vertical overlap score with the starting row is at
                    // most the ratio, or when the two rows overlap horizontally.
                    if (verticalOverlapScore(current, next) <= boxAreaRatioBelow ||
                            hasHorizontalOverlap(current, next)) {
                        List<Integer> indices = indicesNear(matchedElement,
                                next,
                                overlapThreshold,
                                boxAreaRatioBelow);
                        if (indices.size() != 0) {
                            for (int i : indices) {
                                collector.add(new ElementNode(index + shift, i, this.rows));
                            }

                            // With isCorrection the walk ends at the first row that adds matches.
                            // Example: starting at row 3 and going down with matches in rows 2 and
                            // 1, only row 2 is kept; without isCorrection both are collected.
                            if (isCorrection) {
                                isMatched = false;
                            }
                        }
                    }
                    else if (isMatchAll || isAfter) {
                        // Reached only for a row that is not close: it ends the walk when
                        // isMatchAll or isAfter is set; otherwise the row is skipped.
                        isMatched = false;
                    }
                }
            }
            else {
                isMatched = false;
            }
        }
        while (isMatched);

        return collector;
    }

    /**
     * Find elements in close proximity
     */
    private CandidateList collectNeighbors(int index, int element,
                                                  float boxAreaRatio, float overlap,
                                                  boolean isPrevious, boolean isMark) {
        CandidateList collector = new CandidateList();
        // The matched element is read once; every element of every row is tested against it.
        final LayoutElement matched = this.rowAt(index).getItem(element);
        boolean foundAny = false;
        for (int i = 0; i < this.rowCount(); i++) {
            boolean isEnumeratable = this.rows.getLine(i).size() != 0;
            int j = 0;
            while (isEnumeratable) {
                // The matched element itself is skipped, using the same continuation rule as the
                // end of the loop.
                if (index == i && element == j) {
                    // Skip the matched element itself
                    isEnumeratable = isEnumeratable ? j + 1 < this.rows.getLine(i).size() : false;
                    j++;
                    continue;
                }

                final LayoutElement element2 = this.rowAt(i).getItem(j);
                // Placeholders are neither tested nor end the row.
                if (!element2.isPlaceholder()) {
                    // With isPrevious, the first element whose right edge passes the matched
                    // element's right edge ends the scan of that row, so the rest of the row is
                    // not examined.
                    isEnumeratable = !isPrevious || element2.getBounds().getRight() <= matched.getBounds().getRight();

                    if (isEnumeratable) {
                        boolean isSame;
                        // When either element is a TextLine, closeness means a horizontal gap
                        // smaller than one space of that TextLine's font, and the matched
                        // element's font takes precedence. Example: a space width of 4 accepts a
                        // gap of 3 but not a gap of 5.
                        if (matched instanceof TextLine) {
                            final float maxAllowedDistance = spaceWidth(((TextLine) matched).getFontMetrics());

                            isSame = horizontalGap(matched.getBounds().copy(), element2.getBounds().copy(),
                                    1.0d) <
                                    maxAllowedDistance;
                        }
                        else if (element2 instanceof TextLine) {
                            final float maxAllowedDistance = spaceWidth(((TextLine) element2).getFontMetrics());

                            isSame = horizontalGap(matched.getBounds().copy(), element2.getBounds().copy(),
                                    1.0d) <
                                    maxAllowedDistance;
                        }
                        else {
                            // For other elements: a vertical overlap, or an overlap score below
                            // the overlap argument.
                            isSame = hasVerticalOverlap(matched, element2) ||
                                    overlapScore(matched, element2) < overlap;
                        }

                        // Every candidate must also overlap horizontally or have a vertical
                        // overlap score within boxAreaRatio.
                        isSame = isSame &&
                                (hasHorizontalOverlap(matched, element2) ||
                                        verticalOverlapScore(matched, element2) <= boxAreaRatio);

                        // Without isPrevious, only elements starting at or right of the matched
                        // element's left edge qualify.
                        isSame = isSame && (isPrevious ||
                                element2.getBounds().getLeft() >= matched.getBounds().getLeft());
                        if (isSame) {
                            collector.add(new ElementNode(i, j, this.rows));
                            foundAny = true;
                            // isMark ends the row at the first hit and then the outer loop; both
                            // callers pass false.
                            if (isMark) {
                                break;
                            }
                        }
                    }
                }

                // Continue while another item exists in row i; once isEnumeratable is false it
                // stays false.
                isEnumeratable = isEnumeratable ? j + 1 < this.rows.getLine(i).size() : false;
                j++;
            }

            if (foundAny && isMark) {
                break;
            }
        }

        return collector;
    }

    private static List<Integer> indicesNear(LayoutElement element, LineSegment line,
                                                    float overlapThreshold, float maxDifference) {
        List<Integer> indices = new LinkedList<>();

        // Near or intersecting
        for (int i = 0; i < line.size(); i++) {
            final LayoutElement current = line.getItem(i);
            if (!(current instanceof GraphicElement)) {
                // GraphicElement items are skipped; an element qualifies when its vertical overlap
                // score with the reference is below maxDifference and it either overlaps
                // vertically or has an overlap score below overlapThreshold. The result holds
                // positions within the line.
                if (verticalOverlapScore(element, current) < maxDifference) {
                    if (hasVerticalOverlap(element, current)) {
                        indices.add(i);
                    }
                    else if (overlapScore(element, current) < overlapThreshold) {
                        indices.add(i);
                    }
                }
            }
        }

        return indices;
    }

    private void recalculate() {
        // stale is cleared first because updateFillRatio calls getBounds, which would otherwise
        // re-enter recalculate.
        this.stale = false;
        if (!this.isEmpty()) {
            // The update steps iterate this group, so the caller's cursor is saved before them and
            // restored after them.
            this.rows.saveState();
            // attachToParent lays out the row bounds, which updateFillRatio needs for its width
            // and height.
            this.attachToParent();
            this.updateCenter();
            this.updateAverageLength();
            this.updateOrigin();
            this.updateFillRatio();

            this.updateKind();
            this.rows.restoreState();
        }
        else {
            // An empty group gets fresh zero values; new PointF2 instances replace the cached
            // ones, so references handed out earlier keep their old values.
            this.center = new PointF2();
            this.averageLength = 0f;
            this.origin = new PointF2();
            this.fillRatio = 0f;
            this.kind = 0;
        }
    }

    private void updateCenter() {
        ElementGroup.computeCenter(this).copyTo(this.center);
    }

    private void updateAverageLength() {
        this.averageLength = ElementGroup.averageLengthOf(this);
    }

    private void updateOrigin() {
        if (this.rows.getLineCount() != 0 && this.rows.getLine(0).size() != 0) {
            // The origin is that of the first element of the first row; an empty first row throws
            // InvalidOperationException2.
            this.rows.getLine(0).get(0).getOrigin().copyTo(this.origin);
        }
        else {
            throw new InvalidOperationException2("Please report exception. Null reference while calculating Origin.");
        }
    }

    private void updateFillRatio() {
        // Uses this group's own bounds as the reference area.
        this.fillRatio = ElementGroup.computeFillRatio(this, this.getBounds().getWidth(), this.getBounds().getHeight());
    }

    private void updateKind() {
        this.kind = ElementGroup.uniformKind(this);
    }

    public int rowCount() {
        return this.rows.getLineCount();
    }

    public LineSegment rowAt(int index) {
        // Wraps the row for the LineSegment API.
        return new LineSegment(this.rows.getLine(index));
    }

    public void setRow(int y, LineSegment value) {
        // Replaces the items of row y with those of value.
        this.rows.setLine(y, value.getItems());
    }

    @Override
    public RectangleF2 getBounds() {
        // Lazy: the first call after an invalidation runs the full recalculation, row layout
        // included.
        if (this.stale) {
            this.recalculate();
        }

        return this.rows.getBounds();
    }

    @Override
    public String getText() {
        TextBuilder builder = new TextBuilder();
        // Element texts are joined directly; each row, the last one included, ends with a newline.
        // Example: rows "ab" and "c" give "ab\nc\n".
        for (int row = 0; row < this.rows.getLineCount(); row++) {
            for (LayoutElement e : this.rows.getLine(row)) {
                builder.append(e.getText());
            }
            builder.append("\n");
        }

        return builder.toString();
    }

    @Override
    public void printDebug() {
        for (int row = 0; row < this.rows.getLineCount(); row++) {
            for (LayoutElement e : this.rows.getLine(row)) {
                e.printDebug();
            }
        }

        // SegmentGroup instances print a different closing marker than plain groups.
        System.out.println(this instanceof SegmentGroup ? "</tb>" : "</GR>");
    }

    @Override
    public PointF2 getCenter() {
        if (this.stale) {
            this.recalculate();
        }

        return this.center;
    }

    @Override
    public float getAverageLength() {
        if (this.stale) {
            this.recalculate();
        }

        return this.averageLength;
    }

    @Override
    public PointF2 getOrigin() {
        if (this.stale) {
            this.recalculate();
        }

        return this.origin;
    }

    @Override
    public void copyOriginTo(PointF2 point) {
        // Overwrites the cached origin with the given point; the next recalculation replaces it
        // again.
        point.copyTo(this.origin);
    }

    @Override
    public float getFillRatio() {
        if (this.stale) {
            this.recalculate();
        }

        return this.fillRatio;
    }

    @Override
    public int getKind() {
        if (this.stale) {
            this.recalculate();
        }

        return this.kind;
    }

    public double totalWeight() {
        return this.rows.getSpacingPenalty();
    }

    public ElementNode lastElement() {
        // Element at the current cursor position.
        return this.rows.getCursor();
    }

    @Override
    public ElementNode current() {
        // next returns this without advancing, so hasNext must be called first to move the cursor.
        return this.rows.getCursor();
    }

    public int elementCount() {
        int count = 0;
        for (int i = 0; i < this.rows.getLineCount(); i++) {
            count += this.rows.getLine(i).size();
        }
        return count;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    /**
     * Largest box width over the rows
     */
    @Override
    public float getBoxWidth() {
        // A row replaces the running maximum when its absolute box width exceeds it, and the
        // signed width is what gets stored; with no rows the result is 0.
        float maxWidth = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < this.rowCount(); i++) {
            if (maxWidth < MathHelper.abs(this.rowAt(i).getBoxWidth())) {
                maxWidth = this.rowAt(i).getBoxWidth();
            }
        }

        return maxWidth == Float.NEGATIVE_INFINITY ? 0 : maxWidth;
    }

    /**
     * Common font name of the elements, or "Mixed"
     */
    @Override
    public String getFontName() {
        String fontName = "";
        if (!this.isEmpty()) {
            // Each element is compared ordinally with the first element's font name; any mismatch
            // yields "Mixed", and an empty group yields "".
            fontName = this.rowAt(0).getItem(0).getFontName();
            for (ElementNode element : this) {
                if (!StringHelper.isEqualOrdinal(fontName, element.getElement().getFontName())) {
                    fontName = "Mixed";
                    break;
                }
            }
        }

        return fontName;
    }

    /**
     * Average of the rows' baseline ratios
     */
    @Override
    public float getBaselineRatio() {
        float avgRatio = 0f;
        for (int i = 0; i < this.rowCount(); i++) {
            avgRatio += this.rowAt(i).getBaselineRatio();
        }

        // Example: rows with ratios 0.8 and 0.6 give 0.7; an empty group gives 0.
        return this.isEmpty() ? 0f : avgRatio / this.rowCount();
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public ElementGroup asGroup() {
        return this;
    }

    public LayoutFrame getFrame() {
        return null;
    }

    @Override
    public void remove() {
        // Removal through the iterator is not supported; elements leave through detach or
        // insertElement.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the cursor element; the advancing happens in hasNext.
        return this.current();
    }
}
