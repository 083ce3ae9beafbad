/*
 * Keeps a list of LayoutCursor entries sorted lazily by a CategoryFunction comparator chosen by
 * sortMode and descending, and serves as its own iterator. Adding entries clears the sorted flag,
 * and reset or beginTraversal sorts before iterating. Two positions coexist: enumerator, used by
 * for-each loops through iterator, hasNext and next, and traversal, an ItemTraversal used by
 * current, hasPrevious and hasMore, which beginTraversal must create first. Because iterator
 * returns this, every for-each restarts the one shared enumerator.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.core.shared.runtime.internal.analysis.ItemAnalyzer;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;

import java.util.Comparator;

public class SortedItemList implements ElementIterator, IEnumerable<LayoutCursor>, IEnumerator
{
    private final ArrayList items = new ArrayList();
    /**
     * Null until reset or iterator runs and set back to null by sortBy and retainAll; hasNext and
     * nextItem dereference it, so they need a reset after those calls.
     */
    private IEnumerator<LayoutCursor> enumerator;
    private ItemTraversal traversal;
    private int sortMode = 0;
    private boolean descending;
    /**
     * Cleared by every add, insert or clear and set only when ensureSorted finishes; removals keep
     * it because they leave the order unchanged.
     */
    private boolean sorted;

    public SortedItemList()
    {
        sorted = false;
    }

    public SortedItemList(int index, boolean direction)
    {
        this.sortMode = index;
        this.descending = direction;
        sorted = false;
    }

    public void clear()
    {
        sorted = false;
        items.clear();
    }

    public boolean hasChildGroup()
    {
        boolean result = false;
        for (LayoutCursor pair : this)
        {
            if (pair.getItem() instanceof LineSequence) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Mean of ItemAnalyzer.bottomEdgeDistanceRatio between each iterated entry's item and item,
     * e.g. ratios 0.2 and 0.4 give 0.3; with nothing iterated it returns positive infinity rather
     * than dividing zero by zero.
     */
    public double averageMeasure(LayoutElement item)
    {
        double dist = 0;
        float count = 0;
        for (LayoutCursor pair : this)
        {
            count++;
            dist += ItemAnalyzer.bottomEdgeDistanceRatio(pair.getItem(), item);
        }
        return count == 0 ? Float.POSITIVE_INFINITY : dist / count;
    }

    @Override
    public IEnumerator<LayoutCursor> iterator()
    {
        IEnumerator<LayoutCursor> result = this;
        result.reset();
        enumerator.reset();
        return result;
    }

    public ElementIterator restart()
    {
        ElementIterator result = this;
        result.beginTraversal();
        return result;
    }

    public boolean isEmpty()
    {
        return items.size() == 0;
    }

    /**
     * Turns every iterated entry into an empty one through replaceWithEmpty.
     */
    public void resetItems()
    {
        for (LayoutCursor pair : this) { pair.replaceWithEmpty(); }
    }

    public void addItem(LayoutCursor pair)
    {
        items.add(pair);
        sorted = false;
    }

    /**
     * Removes each entry of the other list by equality; entries absent here are ignored.
     */
    public void removeAllFrom(SortedItemList items)
    {
        for (int i = items.count() - 1; i >= 0; i--)
        {
            removeItem((LayoutCursor) items.items.get(i));
        }
    }

    public void removeItem(LayoutCursor pair)
    {
        int idx = items.indexOf(pair);
        if (idx != -1) { items.remove(idx); }
    }

    public void removeAt(int offset)
    {
        items.remove(offset);
    }

    /**
     * Union of the bounds of every entry whose item is not an EmptyItem; while result is still
     * empty an item's bounds are copied in rather than unioned. With no such entries a new default
     * rectangle is returned.
     */
    public FloatRectangle unionBounds()
    {
        FloatRectangle result = new FloatRectangle();
        for (int i = 0; i < count(); i++)
        {
            if (itemAt(i).getItem() instanceof EmptyItem) {
                continue;
            }
            if (result.isEmpty()) { itemAt(i).getItem().getBounds().copyTo(result); continue; }
            FloatRectangle.union(result.copy(), itemAt(i).getItem().getBounds().copy()).copyTo(result);
        }
        return result;
    }

    public void insertFirst(LayoutCursor pair)
    {
        items.add(0, pair);
        sorted = false;
    }

    public boolean contains(LayoutCursor pair)
    {
        return items.contains(pair);
    }

    public boolean allSatisfied()
    {
        boolean result = true;
        for (int i = 0; i < count(); i++)
        {
            if (!itemAt(i).isValid()) { result = false; break; }
        }
        return result;
    }

    /**
     * Walks backwards so a removal at i does not shift the unvisited lower indexes; any removal
     * drops both positions, so iteration must restart.
     */
    public void retainAll(SortedItemList pairs)
    {
        boolean betterFound = false;
        for (int i = items.size() - 1; i >= 0; i--)
        {
            if (!pairs.items.contains(itemAt(i))) {
                items.remove(i);
                betterFound = true;
            }
        }
        if (betterFound) { enumerator = null; traversal = null; }
    }

    /**
     * Returns true if any entry was added; a null list adds nothing. A duplicate inside pairs is
     * added once, because the contains check sees the first copy.
     */
    public boolean unionWith(SortedItemList pairs)
    {
        if (pairs == null)
        {
            return false;
        }

        boolean result = false;
        for (int i = 0; i < pairs.items.size(); i++)
        {
            if (items.contains(pairs.itemAt(i)))
            {
                continue;
            }

            addItem(pairs.itemAt(i));
            result = true;
        }

        return result;
    }

    public boolean addIfAbsent(LayoutCursor pair)
    {
        boolean result = false;

        if (!items.contains(pair)) { addItem(pair); result = true; }

        return result;
    }

    @Override
    public void reset()
    {
        ensureSorted();
        enumerator = items.iterator();
        enumerator.reset();
    }

    @Override
    public void beginTraversal()
    {
        // Forces sort mode 0 while keeping the direction, so a list sorted another way is
        // re-sorted; the traversal wraps this list through iterator, which also restarts the
        // enumerator.
        if (sortMode != 0) { sortMode = 0; sorted = false; }
        ensureSorted();
        traversal = new ItemTraversal(this.iterator());
    }

    @Override
    public LayoutCursor current()
    {
        return traversal.current();
    }

    @Override
    public boolean hasNext()
    {
        // Returns false once the enumerator is exhausted; enumerator must already be set.
        boolean result = false;
        boolean enumNext = true;
        // advances past empty items, fixing up each visited cursor
        while (enumNext)
        {
            enumNext = enumerator.hasNext();
            if (enumNext) { enumerator.next().replaceZeroWidth(); }

            if (enumNext && !(enumerator.next().getItem() instanceof EmptyItem))
            {
                result = true; break;
            }
        }

        return result;
    }

    @Override
    public boolean hasPrevious()
    {
        return traversal.hasPrevious();
    }

    @Override
    public boolean hasMore()
    {
        return traversal.hasMore();
    }

    public void sortBy(int compareMode, boolean descend)
    {
        // Re-sorts only when unsorted or when mode or direction changed, and then drops both
        // positions because they point into the old order.
        if (!sorted || this.sortMode != compareMode || this.descending != descend)
        {
            sortMode = compareMode;
            descending = descend;
            enumerator = null;
            traversal = null;
            sorted = false;
            ensureSorted();
        }
    }

    public void sortAscending(int compareMode)
    {
        sortBy(compareMode, false);
    }

    public void ensureSorted()
    {
        if (!sorted)
        {
            Comparator<LayoutCursor> comparer;
            if (descending)
            {
                comparer = CategoryFunction.byDescending(sortMode);
            }
            else
            {
                comparer = CategoryFunction.byAscending(sortMode);
            }
            
            // If sorting throws the runtime's Exception it is swallowed and sorted stays false, so
            // the next call tries again.
            try
            {
                items.sort(comparer);
                sorted = true;
            }
            catch (com.belvovio.metadata.internal.core.shared.runtime.system.exceptions.Exception ex) { }
        }
    }

    public LayoutCursor nextItem()
    {
        return enumerator.next();
    }

    public LayoutCursor currentItem()
    {
        return traversal.current();
    }

    public int count()
    {
        return items.size();
    }

    public LayoutCursor itemAt(int i)
    {
        // Out-of-range indexes return null instead of throwing, so callers must test the result.
        if (i >= count() || i < 0)
        {
            return null;
        }
        return (LayoutCursor) items.get(i);
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return nextItem();
    }
}
