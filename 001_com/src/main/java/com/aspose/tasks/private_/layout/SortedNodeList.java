/*
 * Keeps a list of cells that is sorted lazily by a chosen key and direction, and is iterated
 * through itself: createIterator and iterator() sort, build a fresh iterator over the items, and
 * return this object. The sorted flag records whether the current order is valid; appends and
 * inserts clear it. A second walk, the cursor behind getCurrent, advance and nextFromBuffer, is
 * built by reset over the same list.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.SortFailedException;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.spatial.Relations;
import com.aspose.tasks.private_.collections.ElementIterable;
import com.aspose.tasks.private_.collections.ElementIterator;
import com.aspose.tasks.private_.collections.ElementList;

import java.util.Comparator;
import java.util.Iterator;

public class SortedNodeList implements GroupingView, ElementIterator, ElementIterable<Cell> {
    private final ElementList items = new ElementList();
    /**
     * The cursor is null after setSort, or after a removeNotIn that removed something, so
     * getCurrent, advance and nextFromBuffer need reset or restart first.
     */
    private PlanePointer cursor;
    /**
     * This is the only iteration state. Every for-each over this object rewinds it, so a loop over
     * the list nested inside another loop over the same list restarts the outer loop.
     */
    private ElementIterator<Cell> iterator;
    private int sortKey = 0;
    private boolean descending;
    private boolean sorted;

    public SortedNodeList() {
        sorted = false;
    }

    public SortedNodeList(int key, boolean descending) {
        sortKey = key;
        this.descending = descending;
        sorted = false;
    }

    public void clearItems() {
        sorted = false;
        items.clear();
    }

    public boolean containsGroup() {
        boolean found = false;

        for (Cell cell : this) {
            if (cell.getShape() instanceof Block) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Returns the mean Relations.distance from each cell's shape to target: distances 2 and 4 give
     * 3. An empty list gives positive infinity.
     */
    public double averageDistance(TextGroupingBase target) {
        double total = 0;
        float count = 0;

        for (Cell cell : this) {
            count++;
            total += Relations.distance(cell.getShape(), target);
        }

        return count == 0 ? Double.POSITIVE_INFINITY : total / count;
    }

    @Override
    public ElementIterator<Cell> createIterator() {
        SortedNodeList iterator = this;
        iterator.rewind();
        iterator.iterator.rewind();
        return iterator;
    }

    public GroupingView restart() {
        GroupingView view = this;
        view.reset();
        return view;
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    public void disposeAll() {
        for (Cell cell : this) {
            cell.dispose();
        }
    }

    public void appendItem(Cell cell) {
        items.add(cell);
        sorted = false;
    }

    /**
     * Removes from this list each item of other, walking other from its last item to its first.
     * Items that are not present are ignored.
     */
    public void addAllReversed(SortedNodeList other) {
        for (int i = other.size() - 1; i >= 0; i--) {
            removeItem((Cell) other.items.get(i));
        }
    }

    /**
     * Only the first occurrence is removed. Removal keeps the remaining order, so sorted is left
     * unchanged.
     */
    public void removeItem(Cell cell) {
        int index = items.indexOf(cell);
        if (index != -1) {
            items.remove(index);
        }
    }

    public void removeAt(int index) {
        items.remove(index);
    }

    /**
     * Shapes that are EmptyPageElement are skipped, and items are read in storage order without
     * sorting. If no other shape is present, the result stays empty.
     */
    public Bounds unionBounds() {
        Bounds union = new Bounds();

        for (int i = 0; i < size(); i++) {
            if (!(getItem(i).getShape() instanceof EmptyPageElement)) {
                if (union.isEmpty()) {
                    getItem(i).getShape().getBounds().copyTo(union);
                } else {
                    Bounds.union(union.copy(), getItem(i).getShape().getBounds().copy()).copyTo(union);
                }
            }
        }

        return union;
    }

    public void addFirst(Cell cell) {
        items.add(0, cell);
        sorted = false;
    }

    public boolean containsItem(Cell cell) {
        return items.contains(cell);
    }

    public void removeNotIn(SortedNodeList other) {
        int changed = 0;

        for (int i = items.size() - 1; i >= 0; i--) {
            if (!other.items.contains(getItem(i))) {
                items.remove(i);
                changed = 1;
            }
        }

        if (changed != 0) {
            iterator = null;
            cursor = null;
        }
    }

    /**
     * A duplicate inside other is added once, since contains sees the earlier append.
     */
    public boolean addMissing(SortedNodeList other) {
        if (other == null) {
            return false;
        }

        boolean added = false;

        for (int i = 0; i < other.items.size(); i++) {
            if (!items.contains(other.getItem(i))) {
                appendItem(other.getItem(i));
                added = true;
            }
        }

        return added;
    }

    public boolean addIfAbsent(Cell cell) {
        if (!items.contains(cell)) {
            appendItem(cell);
            return true;
        }

        return false;
    }

    @Override
    public void rewind() {
        sortItems();
        iterator = items.createIterator();
        iterator.rewind();
    }

    @Override
    public void reset() {
        // Reset always goes back to sort key 0 and sorts again when the key changed.
        if (sortKey != 0) {
            sorted = false;
        }
        // descending is kept, so a descending list stays descending on key 0. The new cursor is
        // built over a freshly rewound iterator.
        sortKey = 0;
        sortItems();
        cursor = new PlanePointer(createIterator());
    }

    @Override
    public Cell getCurrent() {
        return cursor.getCurrent();
    }

    /**
     * Returns false once the underlying iterator reports no more entries. While entries remain, it
     * marks the entry from next() as visited and keeps looping as long as next() yields a cell
     * whose shape is an EmptyPageElement.
     */
    @Override
    public boolean hasNext() {
        boolean found = false;

        while (true) {
            boolean hasNext = iterator.hasNext();
            if (hasNext) {
                iterator.next().markVisited();
            }

            if (!hasNext || (iterator.next().getShape() instanceof EmptyPageElement)) {
                if (!hasNext) {
                    break;
                }

                continue;
            }

            found = true;
            break;
        }

        return found;
    }

    @Override
    public boolean advance() {
        return cursor.advance();
    }

    @Override
    public boolean nextFromBuffer() {
        return cursor.nextFromBuffer();
    }

    /**
     * Does nothing when the list is already sorted by the same key and direction. Otherwise it
     * drops both iteration states and sorts again.
     */
    public void setSort(int key, boolean desc) {
        if (!sorted || sortKey != key || descending != desc) {
            sortKey = key;
            descending = desc;
            iterator = null;
            cursor = null;
            sorted = false;
            sortItems();
        }
    }

    public void setSortKey(int key) {
        setSort(key, false);
    }

    /**
     * A SortFailedException leaves sorted false, so the next call tries the sort again.
     */
    public void sortItems() {
        if (sorted) {
            return;
        }

        Comparator comparator;
        if (descending) {
            comparator = PlanePointerComparers.getReverseComparer(sortKey);
        } else {
            comparator = PlanePointerComparers.getComparer(sortKey);
        }

        try {
            items.sort(comparator);
            sorted = true;
        } catch (SortFailedException ex) {
            // the list stays unsorted
        }
    }

    public Cell nextItem() {
        return iterator.next();
    }

    public int size() {
        return items.size();
    }

    /**
     * An out-of-range index gives null instead of an exception.
     */
    public Cell getItem(int index) {
        if (index < size() && index >= 0) {
            return (Cell) items.get(index);
        }

        return null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextItem();
    }

    @Override
    public Iterator iterator() {
        return createIterator();
    }
}
