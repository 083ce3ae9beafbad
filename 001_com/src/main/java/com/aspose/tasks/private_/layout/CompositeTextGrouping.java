/*
 * Holds child groupings in an ElementStorage grid of rows and cells, each addressed by a Cell of
 * row, column and storage. Adding, removing or pruning children invalidates this node and its
 * ancestors. The geometry getters then rebuild center, average width and height, first-child
 * origin and level in recalculateOrigin. Traversal uses the storage cursor: start resets it,
 * hasNext advances until the storage reports ready, and nextElement reads the current cell. On top
 * of this sit spatial queries (intersecting, near, row-neighbour searches) that return
 * SortedNodeLists of Cells, plus static aggregators that BasicTextGrouping also uses.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.collections.ElementIterable;
import com.aspose.tasks.private_.collections.ElementIterator;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.geometry.Relations;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CompositeTextGrouping extends TextGroupingBase implements GroupingView, ElementIterable<Cell> {
	/**
	 * Starts true so the first geometry read always computes the layout.
	 */
	private boolean dirtyLayout = true;
	private int maxLevel = 0;
	/**
	 * Reused by every buildRows call, so a list returned earlier is cleared and refilled by the
	 * next call.
	 */
	protected SortedNodeList rowList;
	protected final ElementStorage storage = new ElementStorage();
	/**
	 * Holds the mean center of the children, which getCenterPoint returns; the first child's
	 * origin lives in originPoint instead.
	 */
	private PointF2 origin = new PointF2();
	private float averageWidth;
	private PointF2 originPoint = new PointF2();
	private float averageHeight;

	/**
	 * The child's parent is set to this so its own invalidations reach here; always returns true.
	 */
	public boolean addChild(TextGroupingBase element) {
		storage.add(element);
		element.setParent(this);
		this.invalidate();
		return true;
	}

	/**
	 * Walks the source's cells and re-parents each node to this grouping through addChild.
	 */
	public void addAllChildren(CompositeTextGrouping source) {
        for (Iterator iterator = source.iterator(); iterator.hasNext(); ) {
            Cell cell = (Cell) iterator.next();
            addChild(cell.getNode());
        }
	}

	/**
	 * maxLevel is reset at once, but the other cached values stay as they are until the next
	 * getter triggers recalculateOrigin.
	 */
	@Override
	public void invalidate() {
		this.maxLevel = 0;
		this.dirtyLayout = true;
		super.invalidate();
	}

	/**
	 * Makes one Cell per storage slot, skipping EmptyPageElement placeholders, then applies the
	 * sort once all cells are appended.
	 */
	public SortedNodeList buildRows(int sortColumn, boolean ascending) {
		if (rowList == null)
			rowList = new SortedNodeList(sortColumn, ascending);
		else {
			rowList.clearItems();
			rowList.setSort(sortColumn, ascending);
		}

		for (int rowIndex = 0; rowIndex < getRowCount(); ++rowIndex) {
			for (int cellIndex = 0; cellIndex < storage.rowAt(rowIndex).size(); ++cellIndex) {
				Cell cell = new Cell(rowIndex, cellIndex, this.storage);
				if (!(cell.getNode() instanceof EmptyPageElement))
					rowList.appendItem(cell);
			}
		}

		rowList.setSort(sortColumn, ascending);
		return rowList;
	}

	public void addChildren(List<TextGroupingBase> children) {
		storage.addAll(children);
		for (TextGroupingBase c : children) {
			c.setParent(this);
		}
		this.invalidate();
	}

	/**
	 * True as soon as any direct child is an EmptyNode; nested composites are not searched.
	 */
	public boolean containsLineBreak() {
		boolean result = false;
        for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
            Cell cell = (Cell) iterator.next();
            if (cell.getNode() instanceof EmptyNode) {
                result = true;
                break;
            }
        }
		return result;
	}

	public void removeChild(TextGroupingBase child) {
		storage.remove(child);
		this.invalidate();
	}

	@Override
	public void rewind() {
		storage.reset();
	}

	@Override
	public void start() {
		storage.reset();
	}

	/**
	 * Advances the storage cursor, so calling it moves the traversal forward.
	 */
	@Override
	public boolean isReady() {
		return storage.advance();
	}

	@Override
	public boolean isDone() {
		return storage.isReady();
	}

	/**
	 * Advances past slots until the storage reports a ready element or can advance no further;
	 * nextElement only reads storage.current, so this call is what moves the cursor.
	 */
	@Override
	public boolean hasNext() {
		boolean ready = storage.isReady();
		while (!ready) {
			if (!storage.advance())
				break;
			ready = storage.isReady();
		}
		return ready;
	}

	/**
	 * Rewinds the shared storage cursor and returns this object, not a separate view.
	 */
	public GroupingView getGroupView() {
        GroupingView view = this;
		view.rewind();
		return view;
	}

	@Override
	public ElementIterator<Cell> openIterator() {
        ElementIterator<Cell> iterator = this;
		iterator.start();
		return iterator;
	}

	public boolean isEmptyStorage() {
		return storage.isEmpty();
	}

	/**
	 * The one-argument form keeps only cells whose bounds lie entirely inside the query bounds.
	 */
	public SortedNodeList findIntersecting(Bounds bounds) {
		return findIntersecting(bounds.normalized(), true);
	}

	/**
	 * Empty query bounds give null, not an empty list. A cell qualifies when its normalized bounds
	 * intersect the query and, if insideOnly is set, lie inside it.
	 */
	public SortedNodeList findIntersecting(Bounds bounds, boolean insideOnly) {
		if (bounds.isEmpty())
			return null;

		SortedNodeList result = new SortedNodeList();
		// The batch brackets the full traversal; the for-each below calls iterator(), which resets
		// the storage cursor.
		this.storage.beginBatch();
		for (Cell cell : this) {
			if (!Bounds.intersect(cell.getNode().getBounds().normalized(), bounds.normalized()).normalized().isEmpty()
					&& (!insideOnly || Relations.isInside(cell.getNode().getBounds().normalized(), bounds.normalized()))) {
				result.appendItem(cell);
			}
		}
		this.storage.endBatch();
		return result;
	}

	public SortedNodeList findNear(Bounds bounds, float ratio) {
		return findNearFiltered(bounds.normalized(), ratio, true);
	}

	/**
	 * Flattens the near results: a composite hit is searched recursively with the same bounds and
	 * ratio, and its leaf results are merged in instead of the composite itself.
	 */
	public SortedNodeList findNearAll(Bounds bounds, float ratio) {
		SortedNodeList result = new SortedNodeList();
		SortedNodeList near = this.findNear(bounds.normalized(), ratio);
		// A null from findNear (empty bounds) becomes an empty list here, unlike the other search
		// methods.
		if (near == null)
			return result;
        for (Iterator iterator = near.iterator(); iterator
                .hasNext(); ) {
            Cell c = (Cell) iterator.next();
            if (c.getNode() instanceof CompositeTextGrouping) {
                result.addMissing(((CompositeTextGrouping) c.getNode()).findNearAll(
                        bounds.normalized(), ratio));
            }
            else {
                result.appendItem(c);
            }
        }
		return result;
	}

	/**
	 * Empty bounds give null. A cell must first overlap the query at all. With
	 * includeElementOverlaps the relative isNearBy test decides; without it, the overlap must
	 * exceed ratio in both width and height in absolute units.
	 */
	public SortedNodeList findNearFiltered(Bounds bounds, float ratio, boolean includeElementOverlaps) {
		if (bounds.isEmpty())
			return null;

		SortedNodeList result = new SortedNodeList();
		this.storage.beginBatch();
        for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
            Cell e = (Cell) iterator.next();
            Bounds overlap = Bounds.intersect(e.getNode().getBounds().normalized(), bounds.normalized()).normalized();
            if (!overlap.isEmpty() &&
                    ((includeElementOverlaps &&
                            isNearBy(e, ratio, overlap.normalized(), bounds.normalized()) ||
                            !includeElementOverlaps && isLargeEnough(ratio, overlap.normalized())))) {
                result.appendItem(e);
            }
        }
		this.storage.endBatch();
		return result;
	}

	/**
	 * True when the overlap area exceeds ratio of the query area. It is also true when either box
	 * has coverage 1.0 of the other and their ratioOfOverlap exceeds ratio.
	 */
	private static boolean isNearBy(Cell e, float ratio, Bounds overlap, Bounds bounds) {
		return (Relations.size(overlap.normalized()) / Relations.size(bounds.normalized()) > ratio) ||
				Relations.coverage(e.getNode().getBounds().normalized(), bounds.normalized()) == 1.0f &&
						Relations.ratioOfOverlap(e.getNode().getBounds().normalized(), bounds.normalized()) > ratio
				||
				Relations.coverage(bounds.normalized(), e.getNode().getBounds().normalized()) == 1.0f &&
						Relations.ratioOfOverlap(bounds.normalized(), e.getNode().getBounds().normalized()) > ratio
				;
	}

	/**
	 * Absolute size test: with ratio 2, an overlap of 3 by 1 fails because its height is not above
	 * 2.
	 */
	private static boolean isLargeEnough(float ratio, Bounds overlap) {
		return overlap.getWidth() > ratio && overlap.getHeight() > ratio;
	}

	/**
	 * Searches rows after c's row for aligned cells, stops at the first row that yields any, and
	 * ends at a non-adjacent row.
	 */
	public SortedNodeList findAllNeighbors(Cell c, float widthRatio, float heightRatio) {
		return findNeighborsAcross(c.getRow(), c.getColumn(), widthRatio, heightRatio, true, true, true);
	}

	/**
	 * Same as findAllNeighbors but walks rows before c's row.
	 */
	public SortedNodeList findLeftNeighbors(Cell c, float widthRatio, float heightRatio) {
		return findNeighborsAcross(c.getRow(), c.getColumn(), widthRatio, heightRatio, false, true, true);
	}

	/**
	 * Walks rows after c's row and stops at the first row with matches; a non-adjacent row ends
	 * the walk because forward is set.
	 */
	public SortedNodeList findRightNeighbors(Cell c, float widthRatio, float heightRatio) {
		return findNeighborsInRow(c.getRow(), c.getColumn(), widthRatio, heightRatio, true, true);
	}

	/**
	 * Collects aligned cells from every later row without stopping at the first match. Aligned
	 * cells from c's own row, other than c, are then put at the front.
	 */
	public SortedNodeList findUpNeighbors(Cell c, float widthRatio, float heightRatio) {
		SortedNodeList result = findNeighborsInRow(c.getRow(), c.getColumn(), widthRatio, heightRatio, true, false);
        for (Iterator iterator = collectMatches(c.getNode(), getRow(c.getRow()), heightRatio, widthRatio).iterator(); iterator
                .hasNext(); ) {
            int intValue = (Integer) iterator.next();
            if (intValue != c.getColumn()) {
                result.addFirst(new Cell(c.getRow(), intValue, this.storage));
            }
        }
		return result;
	}

	/**
	 * Like findUpNeighbors, but the row walk goes to earlier rows; since acrossObjects is false,
	 * it skips non-adjacent rows instead of stopping.
	 */
	public SortedNodeList findDownNeighbors(Cell c, float widthRatio, float heightRatio) {
		SortedNodeList result = findNeighborsInRow(c.getRow(), c.getColumn(), widthRatio, heightRatio, false, false);
        for (Iterator iterator = collectMatches(c.getNode(), getRow(c.getRow()), heightRatio, widthRatio).iterator(); iterator
                .hasNext(); ) {
            int intValue = (Integer) iterator.next();
            if (intValue != c.getColumn()) {
                result.addFirst(new Cell(c.getRow(), intValue, this.storage));
            }
        }
		return result;
	}

	/**
	 * A null cell gives null. Otherwise all rows are scanned and the scan ends after the first
	 * cell that passes every test.
	 */
	public SortedNodeList findLeftNearest(Cell c, float widthRatio, float heightRatio) {
		if (c == null)
			return null;
		return findNeighbors(c.getRow(), c.getColumn(), widthRatio, heightRatio, true, false);
	}

	public SortedNodeList findRightNearest(Cell c, float widthRatio, float heightRatio) {
		if (c == null)
			return null;
		return findNeighbors(c.getRow(), c.getColumn(), widthRatio, heightRatio, false, false);
	}

	/**
	 * Recurses depth-first. A nested composite left with no elements is removed from storage
	 * during the traversal. The result is whatever pruneEmpty reports after the rows are
	 * compacted.
	 */
	public boolean recalculateLayout() {
        for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
            Cell cell = (Cell) iterator.next();
            if (cell.getNode() instanceof CompositeTextGrouping) {
                CompositeTextGrouping composite = (CompositeTextGrouping) cell.getNode();
                composite.recalculateLayout();
                if (composite.getElementCount() == 0) cell.removeFromStorage();
            }
        }
		// This grouping and its parent chain are invalidated so the cached layout is recomputed.
		this.invalidate();
		return this.storage.pruneEmpty();
	}

	public Cell getRef(int row, int column) {
		return new Cell(row, column, this.storage);
	}

	public void clearStorage() {
		storage.clear();
	}

	/**
	 * Also true when there are no rows at all.
	 */
	public boolean isAllEmpty() {
		boolean result = true;
		for (int rowIndex = 0; rowIndex < storage.rowCount(); ++rowIndex) {
			if (getRow(rowIndex).size() != 0) {
				result = false;
				break;
			}
		}
		return result;
	}

	public void attachChild(TextGroupingBase element) {
		storage.attach(element);
	}

	/**
	 * After the storage detaches, this node is handed back to its parent through attachChild; a
	 * non-null parent must be a CompositeTextGrouping or the cast fails.
	 */
	public void detach() {
		storage.detach();
		if (this.getParent() != null) {
			((CompositeTextGrouping) this.getParent()).attachChild(this);
		}
	}

	/**
	 * Returns the shared level when every element has the same one, 8 as soon as two differ, and 0
	 * for an empty source; e.g. levels 2, 2, 3 give 8.
	 */
	public static int computeMaxLevel(ElementIterable<Cell> source) {
		int level = 0;
		boolean initialized = true;
        for (Iterator iterator = source.openIterator(); iterator.hasNext(); ) {
            Cell element = (Cell) iterator.next();
            if (initialized) {
                level = element.getNode().getLevel();
                initialized = false;
            }
            // elements of differing levels
            if (level != element.getNode().getLevel()) {
                level = 8;
                break;
            }
        }
		return level;
	}

	/**
	 * Arithmetic mean of the elements' center points.
	 */
	public static PointF2 computeCenter(ElementIterable<Cell> source) {
		float totalX = 0;
		float totalY = 0;
		float count = 0;
        for (Iterator iterator = source.openIterator(); iterator.hasNext(); ) {
            Cell cell = (Cell) iterator.next();
            TextGroupingBase item = cell.getNode();
            totalX += item.getCenterPoint().getX();
            totalY += item.getCenterPoint().getY();
            count++;
        }
		return new PointF2(totalX / count, totalY / count);
	}

	/**
	 * Mean of the element widths, e.g. widths 10 and 30 give 20.
	 */
	public static float computeAverageWidth(ElementIterable<Cell> source) {
		float aw = 0;
		int count = 0;
        for (Iterator iterator = source.openIterator(); iterator.hasNext(); ) {
            Cell element = (Cell) iterator.next();
            aw += element.getNode().getWidth();
            count++;
        }
		return aw / count;
	}

	/**
	 * Sums each element's area weighted by its metric and divides by the given width times height,
	 * returning 0 when that product is 0. For two text items of metric 0.5 and size 10 by 4 in a
	 * 20 by 4 group: 0.5·40·2 / 80 = 0.5.
	 */
	public static float computeAverageHeight(ElementIterable<Cell> source, float width, float height) {
		float totalArea = 0;
        for (Iterator iterator = source.openIterator(); iterator.hasNext(); ) {
            Cell cell = (Cell) iterator.next();
            TextGroupingBase item = cell.getNode();
            // Image elements count their full area with weight 1, since no metric is applied to
            // them.
            if (item instanceof ImageElement)
                totalArea += item.getBounds().getWidth() * item.getBounds().getHeight();
            else
                totalArea += item.getMetric() * item.getBounds().getWidth() * item.getBounds().getHeight();
        }
		return width * height != 0 ? totalArea / (width * height) : 0;
	}

	// Scans all rows for elements adjacent to the element at (row, column).
	private SortedNodeList findNeighbors(int row, int column, float widthRatio, float heightRatio,
	                                     boolean forward, boolean firstOnly) {
		// Each row is scanned from column 0, skipping the cell at (row, column) and
		// EmptyPageElement slots. A cell matches when it is left of current or within heightRatio
		// horizontally, and above it or within widthRatio vertically.
		SortedNodeList results = new SortedNodeList();
		TextGroupingBase current = this.getRow(row).getNodeAt(column);
		boolean foundOne = false;
		for (int ri = 0; ri < getRowCount(); ri++) {
			boolean hasNext = this.storage.rowAt(ri).size() != 0;
			for (int ci = 0; hasNext; ci++) {
				if (!(row == ri && column == ci)) {
					TextGroupingBase adjacent = getRow(ri).getNodeAt(ci);
					if (!(adjacent instanceof EmptyPageElement)) {
						// Going forward, the first non-placeholder cell whose bounds level exceeds
						// the current one's ends the scan of this row, because hasNext stays false
						// at the loop test.
						hasNext = forward ? adjacent.getBounds().getLevel() <= current.getBounds().getLevel() : true;
						if (hasNext) {
							boolean sizeRelationFound = Relations.isLeftOf(current, adjacent) ||
									Relations.horizontalGap(current, adjacent) < heightRatio;
							boolean rowRelationFound = Relations.isAbove(current, adjacent) ||
									Relations.verticalGap(current, adjacent) <= widthRatio;
							// Backward searches also require the candidate's right edge to reach
							// at least current's right edge.
							boolean containsFound = forward ? true : adjacent.getBounds().getRight() >= current.getBounds().getRight();
							if (sizeRelationFound && rowRelationFound && containsFound) {
								results.appendItem(new Cell(ri, ci, storage));
								foundOne = true;
								if (firstOnly)
									break;
							}
						}
					}
				}
				// Ends the row once its last column is reached or an earlier step cleared hasNext.
				hasNext = hasNext && ci + 1 < storage.rowAt(ri).size();
			}
			// The inner break leaves only the column loop, so this second check is needed to stop
			// the row loop too.
			if (foundOne && firstOnly)
				break;
		}
		return results;
	}

	private SortedNodeList findNeighborsInRow(int row, int column, float widthRatio, float heightRatio, boolean forward,
	                                          boolean firstOnly) {
		return this.findNeighborsAcross(row, column, widthRatio, heightRatio, forward, firstOnly, false);
	}

	/**
	 * Steps one row at a time away from row, up or down by forward, and stops at either end of the
	 * grid. Empty rows, or rows with empty bounds, are passed over. An adjacent row contributes
	 * all cells aligned with current. A non-adjacent row ends the walk when forward or
	 * acrossObjects is set; otherwise the walk skips it.
	 */
	private SortedNodeList findNeighborsAcross(int row, int column, float widthRatio, float heightRatio,
	                                           boolean forward, boolean firstOnly, boolean acrossObjects) {
		SortedNodeList results = new SortedNodeList();
		TextGroupingBase current = this.getRow(row).getNodeAt(column);
		int workingRow = row;
		ElementRow rowAbove = this.getRow(workingRow);
		do {
			boolean conditionsNotBreached = true;
			if (forward)
				workingRow++;
			else
				workingRow--;
			if (forward && workingRow >= this.getRowCount() || !forward && workingRow < 0)
				conditionsNotBreached = false;
			else {
				ElementRow rowBelow = this.getRow(workingRow);
				if (!(rowBelow.size() == 0 || rowBelow.getBounds().isEmpty())) {
					// Adjacency is judged against the starting row, since rowAbove is never
					// reassigned inside the loop.
					boolean foundAdjacency = Relations.verticalGap(rowAbove, rowBelow) <= widthRatio ||
							Relations.isAbove(rowAbove, rowBelow);
					if (foundAdjacency) {
						List newAdjacentColumns = collectMatches(current, rowBelow, heightRatio, widthRatio);
						boolean alignmentMatchesFound = newAdjacentColumns.size() != 0;
						if (alignmentMatchesFound) {
                            for (Iterator iterator = newAdjacentColumns.iterator(); iterator
                                    .hasNext(); ) {
                                int c = (Integer) iterator.next();
                                results.appendItem(new Cell(workingRow, c, storage));
                            }
							// With firstOnly the walk stops after the first row that yields
							// matches, not after the first cell.
							if (firstOnly)
								conditionsNotBreached = false;
						}
					} else {
						if (forward || acrossObjects)
							conditionsNotBreached = false;
					}
				}
			}
		} while (conditionsNotBreached);
		return results;
	}

	/**
	 * Every call site passes its heightRatio as widthRatio here and its widthRatio as heightRatio.
	 * So the caller's widthRatio limits the vertical gap and its heightRatio limits the horizontal
	 * gap, matching findNeighbors.
	 */
	private static List<Integer> collectMatches(TextGroupingBase current, ElementRow row, float widthRatio,
	                                            float heightRatio) {
		LinkedList<Integer> newAdjacentColumns = new LinkedList<Integer>();
		for (int columnIndex = 0; columnIndex < row.size(); ++columnIndex) {
			TextGroupingBase c = row.getNodeAt(columnIndex);
			if (c instanceof EmptyPageElement)
				continue;
			boolean overlapsHorizontally = Relations.verticalGap(current, c) < heightRatio;
			if (overlapsHorizontally) {
				if (Relations.isLeftOf(current, c)) {
					newAdjacentColumns.add(columnIndex);
				} else if (Relations.horizontalGap(current, c) < widthRatio)
					newAdjacentColumns.add(columnIndex);
			}
		}
		return newAdjacentColumns;
	}

	/**
	 * The flag is cleared first so that getBounds, called from recalculateAverageHeight, does not
	 * re-enter this method.
	 */
	private void recalculateOrigin() {
		this.dirtyLayout = false;
		if (!isAllEmpty()) {
			this.storage.beginBatch();
			// Steps run in this order inside one storage batch; recalculateOriginPoint needs row 0
			// to hold at least one child.
			detach();
			recalculateRowsAndCells();
			recalculateAverageWidth();
			recalculateOriginPoint();
			recalculateAverageHeight();
			recalculateMaxLevel();
			this.storage.endBatch();
		} else {
			origin = new PointF2();
			averageWidth = 0;
			originPoint = new PointF2();
			averageHeight = 0;
			maxLevel = 0;
		}
	}

	private void recalculateRowsAndCells() {
		CompositeTextGrouping.computeCenter(this).assign(origin);
	}

	private void recalculateAverageWidth() {
		averageWidth = CompositeTextGrouping.computeAverageWidth(this);
	}

	private void recalculateOriginPoint() {
		// Copies the first child's origin into originPoint; if row 0 is empty, even though other
		// rows hold children, it throws.
		if (storage.rowCount() != 0 && storage.rowAt(0).size() != 0) {
            ((TextGroupingBase) storage.rowAt(0).get(0)).getOrigin().assign(originPoint);
            return;
		}
		throw new ArgumentNullException("Please report exception. Null reference while calculating Origin.");
	}

	private void recalculateAverageHeight() {
		averageHeight = CompositeTextGrouping.computeAverageHeight(this, getBounds().getWidth(), getBounds()
				.getHeight());
	}

	private void recalculateMaxLevel() {
		maxLevel = CompositeTextGrouping.computeMaxLevel(this);
	}

	public int getRowCount() {
		return storage.rowCount();
	}

	public ElementRow getRow(int row) {
		return new ElementRow(storage.rowAt(row));
	}

	/**
	 * The bounds themselves come from storage; recalculation here only refreshes the other cached
	 * values.
	 */
	@Override
	public Bounds getBounds() {
		if (this.dirtyLayout)
			recalculateOrigin();
		return storage.getBounds();
	}

	/**
	 * Each row's child texts are joined directly, and every row, the last included, ends with a
	 * newline; e.g. rows a,b and c give "ab\nc\n".
	 */
	@Override
	public String getText() {
		TextBuilder builder = new TextBuilder();
		for (int r = 0; r < storage.rowCount(); ++r) {
            for (Iterator iterator = storage.rowAt(r).iterator(); iterator.hasNext(); ) {
                TextGroupingBase child = (TextGroupingBase) iterator.next();
                builder.append(child.getText());
            }
			builder.append("\n");
		}
		return builder.toString();
	}

	@Override
	public PointF2 getCenterPoint() {
		if (dirtyLayout)
			recalculateOrigin();
		return origin;
	}

	@Override
	public float getWidth() {
		if (dirtyLayout)
			recalculateOrigin();
		return averageWidth;
	}

	@Override
	public PointF2 getOrigin() {
		if (dirtyLayout)
			recalculateOrigin();
		return originPoint;
	}

	/**
	 * Writes the point into originPoint, but while the layout is dirty the next getOrigin
	 * recomputes and replaces it.
	 */
	@Override
	public void setOrigin(PointF2 point) {
        point.assign(this.originPoint);
    }

	@Override
	public float getHeight() {
		if (dirtyLayout)
			recalculateOrigin();
		return averageHeight;
	}

	@Override
	public int getLevel() {
		if (dirtyLayout)
			recalculateOrigin();
		return maxLevel;
	}

	public double getStorageCount() {
		return this.storage.count();
	}

	@Override
	public Cell current() {
		return storage.current();
	}

	@Override
	public Cell nextElement() {
		return storage.current();
	}

	/**
	 * Counts every stored slot in every row, including any EmptyPageElement entries that buildRows
	 * leaves out.
	 */
	public int getElementCount() {
		int count = 0;
		for (int r = 0; r < storage.rowCount(); r++) {
			count += storage.rowAt(r).size();
		}
		return count;
	}

	/**
	 * Walks the rows and adopts a row's signed metric whenever its absolute value exceeds the
	 * current result; 0 when there are no rows.
	 */
	@Override
	public float getMetric() {
		float result = Float.NEGATIVE_INFINITY;
		for (int r = 0; r < this.getRowCount(); ++r) {
			if (result < MathUtil.abs(this.getRow(r).getMetric()))
				result = this.getRow(r).getMetric();
		}
		return result == Float.NEGATIVE_INFINITY ? 0 : result;
	}

	/**
	 * The font of the first cell in row 0 is the reference. "Mixed" is returned once any element's
	 * font differs by StringFormatter.isSameName, and an empty string when everything is empty.
	 */
	@Override
	public String getFontName() {
		String name = "";
		if (!this.isAllEmpty()) {
			name = this.getRow(0).getNodeAt(0).getFontName();
            for (Iterator iterator = this.openIterator(); iterator.hasNext(); ) {
                Cell cell = (Cell) iterator.next();
                if (!StringFormatter.isSameName(name, cell.getNode().getFontName())) {
                    name = "Mixed";
                    break;
                }
            }
		}
		return name;
	}

	@Override
	public boolean isDisplayable() {
		return true;
	}

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextElement();
    }

    @Override
    public Iterator iterator() {
        return openIterator();
    }
}
