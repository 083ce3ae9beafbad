/*
 * Holds BlockReader items keyed by integer index for a ContextHolder owner, whose document sets
 * how many indices exist. With an owner, the count is one slot per field plus one per nested item
 * across all modules. getAt and the iterator create missing items on demand and attach them.
 * reindexAfter shifts stored indices when a field's slots move, and copyFor deep-copies the items
 * for another owner.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.engine.words.internal.ConnectorMap;
import com.belvovio.metadata.internal.core.engine.words.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ItemCollection implements Iterable<BlockReader>
{
	ItemCollection(ContextHolder owner)
	{
		this.owner = owner;
	}

	/**
	 * Storage is sparse: an index may have no entry until getAt creates one.
	 */
	private ConnectorMap<BlockReader> items = new ConnectorMap<BlockReader>();
	private ContextHolder owner = null;

    @Override
    public Iterator<BlockReader> iterator() { return new ItemIterator(this); }

	final ItemCollection copyFor(ContextHolder newOwner)
	{
		ItemCollection copy = new ItemCollection(newOwner);

		if (items.getCount() == 0)
			return copy;
		for (BlockReader item : items.getValues())
		{
			// Each deep copy keeps its original index in the new collection.
			copy.items.add(item.getIndex(), item.deepCopy());
		}
		return copy;
	}

	/// <summary>
	/// Links specified item to collection.
	/// </summary>
	final void attach(BlockReader item)
	{
		// Replaces any item already stored at the same index.
		items.set(item.getIndex(), item);
		item.setOwner(owner);
	}

	/// <summary>
	/// Gets the item stored under the given index.
	/// </summary>
	final BlockReader get(int index)
	{
		return items.get(index);
	}

	/// <summary>
	/// Clear all items.
	/// </summary>
	final void clear()
	{
		items.clear();
	}

	final void reindexAfter(FormulaException target)
	{
		// Shifts the indices of items at or after the target by one; items past the
		// target's nested range are shifted further by the number of its nested items.
		IndexRange range = findRange(target);
		int start = range.getStart();
		int last = range.getEnd() >= 0 ? range.getEnd() - 1 : -1;
		// Example: take three fields where the first has two nested items and the target is the
		// second, with three. findRange gives start 1 and end 5, so last is 4 and size is 3.
		// Indices 1 to 3 move up by one, and indices 4 and above move up by four.
		int size = target.getNestedItems().size();

		ArrayList<BlockReader> tempList = CollectionUtil.toArrayList(items.getValues());
		// Descending order moves the highest index first, so each slot is already free when an
		// item is re-added higher up. It also lets the loop stop at the first index below start.
		Collections.sort(tempList, new IndexOrderComparator(true));
		for (BlockReader item : tempList)
		{
			int currPos = item.getIndex();
			if (currPos < start)
			{
				break;
			}
			int nextPos = currPos + 1;
			if (last >= 0 && currPos >= last)
			{
				nextPos += size;
			}
			items.remove(currPos);
			item.setIndex(nextPos);
			items.add(nextPos, item);
		}
	}

	/**
	 * The start is the target's position counting fields only. The end is the number of nested
	 * items in the fields before it plus the total field count, or -1 when the target has no
	 * nested items.
	 */
	private IndexRange findRange(FormulaException node)
	{
		IndexRange range = new IndexRange();

		int i = 0;
		int x = 0;
		for (DocumentModel2 mod : owner.getDocument().getModules())
		{
			for (FormulaException f : mod.getFields())
			{
				FormulaException field = f;
				if (field == node)
				{
					range.setStart(i);
					range.setEnd(x);
				}
				++i;
				x += field.getNestedItems().size();
			}
		}
		range.setEnd(node.getNestedItems().size() > 0 ? range.getEnd() + i : -1);

		return range;
	}

	/// <summary>
	/// Gets the number of items in the collection.
	/// </summary>
	public int getCount()
	{
		if (owner == null)
			return items.getCount();

		int count = 0;
		for (DocumentModel2 mod : owner.getDocument().getModules())
		{
			for (FormulaException f : mod.getFields())
			{
				count += 1 + f.getNestedItems().size();
			}
		}

		return count;
	}

	/// <summary>
	/// Gets the item at the given 0-based index, creating it if it is not present yet.
	/// </summary>
	public BlockReader getAt(int index)
	{
		// The upper bound comes from getCount, so with an owner it follows the document rather
		// than the stored items.
		if (index < 0 || index >= getCount())
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");

		if (items.containsKey(index) == false)
		{
			BlockReader item = new BlockReader();
			item.setIndex(index);
			attach(item);
		}
		return items.get(index);
	}

	final Iterable<BlockReader> values()
	{
		return items.getValues();
	}

	static final class ItemIterator implements Iterator
	{
        private ItemCollection collection;
        private int count;
		private int position = -1;

		ItemIterator(ItemCollection collection)
		{
			this.collection = collection;
			count = collection.getCount();
		}

        /**
         * Each call advances the position, so hasNext must be called exactly once before each
         * next. The count is fixed when the iterator is created.
         */
        @Override
        public final boolean hasNext()
		{
			++position;
			if (position < count)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		private BlockReader current() { return collection.getAt(position); }

        @Override
        public final void remove() { throw new UnsupportedOperationException(); }

        @Override
        public final Object next() { return current(); }
    }

	static final class IndexOrderComparator implements Comparator
	{
		IndexOrderComparator(boolean descending)
		{
			this.descending = descending;
		}

		private boolean descending;
		
		private int compareItems(BlockReader a, BlockReader b)
		{
			int sign = descending ? -1 : 1;

			// Nulls sort before items in ascending order and after them when descending.
			if (a == null)
			{
				if (b == null)
					return 0;

				return -1 * sign;
			}
			if (b == null)
				return 1 * sign;

			return 1 * sign * TypeCaster.compare(a.getIndex(), b.getIndex());
		}

        @Override
        public final int compare(Object o1, Object o2) { return compareItems((BlockReader)o1, (BlockReader)o2); }		
	}

	static final class IndexRange
	{
		private int start;

		final int getStart()
		{
			return start;
		}
		final void setStart(int value)
		{
			start = value;
		}

		private int end;

		final int getEnd()
		{
			return end;
		}
		final void setEnd(int value)
		{
			end = value;
		}

		IndexRange()
		{
			start = -1;
			end = -1;
		}
	}
}
