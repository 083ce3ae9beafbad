/*
 * A growable list keeps its elements in slots 0 to count-1 of the array items, with a version
 * counter that every mutation raises. It offers two APIs: its own methods (addItem, insertItem,
 * removeAt, get_Item, find and so on) and java.util.List, whose methods mostly route through the
 * first set. Enumerator records the version when it is created and throws
 * InvalidOperationException from hasNext once the list has changed. WrappedList, built by
 * fromJavaList, copies a java.util.List into the inherited array but sends most calls to that
 * wrapped list, with its own version counter. ItemIterator and ListCursor read the outer array
 * directly for listIterator.
 */
package com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.metadata.internal.c.a.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentValidation;
import com.belvovio.metadata.internal.c.a.ms.System.ArrayBase;
import com.belvovio.metadata.internal.c.a.ms.System.ByteReader;
import com.belvovio.metadata.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.ms.System.Predicate;
import com.belvovio.metadata.internal.c.a.ms.System.active;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.IEnumerable;
import com.belvovio.metadata.internal.support.ms.lang.MemberwiseCloneBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class List2<T> implements Arrays2<T>, List
{
	/**
	 * Backing store: only slots below count hold elements, and its length is the capacity.
	 * ItemIterator and ListCursor read this field through the outer instance.
	 */
	private Object[] items;
	private int count;
	/**
	 * Mutators raise this counter, and Enumerator compares it against the value it recorded at
	 * creation. A single call may raise it by more than one.
	 */
	private int version;
	
	public List2() 
	{
		// Starts on the shared zero-length array. The first addItem sees count == length (0 == 0)
		// and grows it to 4 through ensureCapacity.
		items = EmptyArray;
	}

	/**
	 * Copies every element of source through addEnumerable, so the new list starts with the same
	 * order.
	 */
	public List2(ModuleContext<T> source)
	{
		if (source == null)
		{
			throw new ArgumentNullException("collection");
		}
		items = EmptyArray;
		addEnumerable(source);
	}

	public List2(int capacity) 
	{
		if (capacity < 0) 
		{
			throw new ArgumentOutOfRangeException("Parameter name: capacity");
		}
		items = new Object[capacity];
	}	
	
	/**
	 * Adopts the given array as the backing store without copying. getRange passes a freshly built
	 * array whose length equals count, so the new list starts full.
	 */
	private List2(T[] items, int count) 
	{
		this.items = items;
		this.count = count;
	}

	/**
	 * Enumerator reads the counter through this method, which lets WrappedList substitute its own
	 * counter.
	 */
	protected int getVersion() 
	{
		return version;
	}
		
	@Override
	public void addItem(T item)
	{
		if (count == items.length)
		{
			ensureCapacity(1);
		}
		
		items[count++] = item;
		version++;
	}
	
	/**
	 * Grows to the largest of double the current capacity, 4, and count+min. For example, with
	 * count 4, length 4 and min 1: num=5, max(max(8,4),5)=8.
	 */
	private void ensureCapacity(int min)
	{
		int num = count + min;
		if (num > items.length)
		{
			setCapacity(Math.max(Math.max(getCapacity() * 2, 4), num));
		}
	}

	/**
	 * Requires index >= 0, count >= 0 and index+count <= size. Masking to long keeps the sum from
	 * overflowing int. For example, index 2 and count 3 on a size of 4 gives 5 > 4, which throws.
	 */
	private void checkRange(int index, int count) 
	{
		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("Parameter name: index");
		}
		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("Parameter name: count");
		}

		if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (this.count & 0xFFFFFFFFL))
		{
			throw new ArgumentException("index and count exceed length of list");
		}
	}

	/**
	 * When the source is this list, iterating it while adding would raise version and make
	 * Enumerator.hasNext throw. The list is therefore snapshotted with toArray first and appended
	 * as an array.
	 */
	private void addEnumerable(ModuleContext<T> source)
	{
		if (source == this)
		{
			addRange((T[]) toArray());
			return;
		}
		Iterator<T> iterator = source.iterator();
		while (iterator.hasNext())
		{
			addItem(iterator.next());
		}
	}

	public void addRangeEnumerable(ModuleContext<T> source)
	{
		if (source == null)
		{
			throw new ArgumentNullException("collection");
		}
		addEnumerable(source);
		version++;
	}
		
	/**
	 * Appends each element in array order through addItem, then raises version once more.
	 */
	public void addRange(T[] collection)
	{
		if (collection == null)
		{
			throw new ArgumentNullException("collection");
		}

		for (Object t : collection) 
		{
			addItem((T)t);
		}
		version++;
	}

	/**
	 * Searches only the live range 0..count, never the spare capacity beyond it.
	 */
	public int binarySearch(T t) 
	{
		return ArgumentValidation.binarySearch(items, 0, count, t);
	}

	@Override
	public void clear() 
	{
		// Passes the whole array length rather than count, so spare slots are included too. The
		// capacity is kept.
		ArgumentValidation.clear(items, 0, items.length);
		count = 0;
		version++;
	}

	public void copyToTArray(T[] destArray, int destIndex)
	{
		ArrayBase.copyRange(ArrayBase.wrap(items), 0, ArrayBase.wrap(destArray), destIndex, count);
	}
		
	public boolean exists(Predicate<T> match)
	{
		checkMatch(match);
		return searchMatch(0, count, match) != -1;
	}

	/**
	 * Returns null when nothing matches, which a caller cannot tell apart from a matching null
	 * element.
	 */
	public T find(Predicate<T> match)
	{
		checkMatch(match);
		int index = searchMatch(0, count, match);
		return (index != -1) ? (T)items[index] : null;	
	}
	
	static <T> void checkMatch(Predicate<T> match)
	{
		if (match == null)
		{
			throw new ArgumentNullException("match");
		}
	}
	
	public List2<T> findAll(Predicate<T> match) 
	{
		checkMatch(match);
		return collectMatches(match);
	}
	
	/**
	 * Builds a new list holding the matching elements in their original order. This list is left
	 * unchanged.
	 */
	private List2<T> collectMatches(Predicate<T> match)
	{
		List2<T> result = new List2<>();
		for (int i = 0; i < count; i++)
		{
			if (match.invoke((T)items[i]))
			{
				result.addItem((T)items[i]);
			}
		}
		return result;
	}	
	
	public int findIndex(Predicate<T> match) 
	{
		checkMatch(match);
		return searchMatch(0, count, match);
	}
	
	/**
	 * startIndex may equal count. The search range is then empty and the result is -1.
	 */
	public int findIndexFrom(int startIndex, Predicate<T> match) 
	{
		checkMatch(match);
		checkIndex(startIndex);
		return searchMatch(startIndex, count - startIndex, match);
	}
	
	/**
	 * Linear scan over [startIndex, startIndex+n) that returns the first index whose element
	 * satisfies match, or -1.
	 */
	private int searchMatch(int startIndex, int n, Predicate<T> match) 
	{
		int endIndex = startIndex + n;
		for (int i = startIndex; i < endIndex; i++) 
		{
			if (match.invoke((T)items[i]))
	    	{
				return i;
	    	}
		}
		return -1;
	}
	
	public Enumerator<T> getEnumerator()
	{
		return new Enumerator<T>(this);
	}
	
	/**
	 * The result gets its own newly allocated array of exactly count elements, starting at index.
	 * Adding to or removing from it does not change this list.
	 */
	public List2<T> getRange(int index, int count) 
	{
		checkRange(index, count);
		Object[] items = new Object[count];
		ArrayBase.copyRange(ArrayBase.wrap(this.items), index, ArrayBase.wrap(items), 0, count);
		return new List2<T>((T[])items, count);
	}
	
	public int indexOfItem(T item)
	{
		return ArrayBase.indexOfTyped(items, item, 0, count);
	}

	/**
	 * A delta of +1 opens a gap at index by moving the tail right; a delta of -1 closes the slot
	 * at index. For a negative delta, index first moves past the removed slot. Example: count 5
	 * and removeAt(1) sets index to 2, copies slots 2..4 to 1..3, sets count to 4, then clears
	 * slot 4. For a positive delta, the caller must already have room.
	 */
	private void shiftItems(int index, int delta)
	{
		if (delta < 0)
		{
			index -= delta;
		}

		if (index < count)
		{
			ArrayBase.copyRange(ArrayBase.wrap(items), index, ArrayBase.wrap(items), index + delta, count - index);
		}
		count += delta;
		if (delta < 0)
		{
			ArgumentValidation.clear(items, count, -delta);
		}
	}

	/**
	 * Accepts index == count as a valid insertion point. removeAt and get_Item use stricter
	 * checks.
	 */
	private void checkIndex(int index)
	{
		if ((index < 0) || ((index & 0xFFFFFFFFL) > (count & 0xFFFFFFFFL)))
		{
			throw new ArgumentOutOfRangeException("Parameter name: index");
		}
	}
	
	@Override
	public void insertItem(int index, T item) 
	{
		checkIndex(index);
		// Grows before shifting, because shiftItems(index, 1) writes into the slot at count.
		if (count == items.length)
		{
			ensureCapacity(1);
		}

		shiftItems(index, 1);
		items[index] = item;
		version++;
	}

	@Override
	public int lastIndexOf(Object item) 
	{
		// The empty case returns early, so the start index passed on below is never -1.
		if (count == 0)
		{
			return -1;
		}
		return ArgumentValidation.lastIndexOf(items, item, count - 1, count);
	}
	
	/**
	 * Removes only the first element equal to item.
	 */
	public boolean removeItem(T item) 
	{
		int index = indexOfItem(item);
		if (index != -1)
		{
			removeAt(index);
		}
		return (index != -1);
	}

	/**
	 * Two-pointer compaction. The first loop finds the first match i; with no match, it returns 0
	 * without touching version. Then j scans the rest, and each kept element moves down to slot i.
	 * Example: [a,B,c,D,e] with B and D matching gives i=1; c goes to slot 1 and e to slot 2, so
	 * i=3 and j=5. Two slots are cleared from 3, count becomes 3, and 2 is returned.
	 */
	public int removeAllMatching(Predicate<T> match)
	{
		checkMatch(match);
		int index = 0;
		
		int i;
		for (i = 0; i < count && !match.invoke((T)items[i]); i++);
					
		if (i == count)
		{
			return 0;
		}		
		
		version++;
		
		int j;
		for (j = i + 1; j < count; j++) 
		{
			if (!match.invoke((T)items[j])) 
		    {
				items[i++] = items[j];
		    }
		}
		if (j - i > 0)
		{
			ArgumentValidation.clear(items, i, j - i);
		}
		count = i;
		return j - i;
	}

	@Override
	public void removeAt(int index) 
	{
		// Unlike checkIndex, this requires index < count, because the slot at count holds no
		// element.
		if ((index < 0) || ((index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL)))
		{
			throw new ArgumentOutOfRangeException("Parameter name: index");
		}
		shiftItems(index, -1);
		ArgumentValidation.clear(items, count, 1);
		version++;
	}

	/**
	 * Sorts only the live range, in natural order, so each element must be Comparable to the
	 * others.
	 */
	public void sort()
	{
		Arrays.sort((Object[])items, 0, count);
		version++;
	}

	@Override
	public void sort(Comparator comparator)
	{
		Arrays.sort((Object[])items, 0, count, comparator);
		version++;
	}
	
	/**
	 * Wraps the comparison in ArgumentValidation.ComparisonComparer so that Arrays.sort can use it
	 * on the live range.
	 */
	public void sortWith(final ByteReader comparison)
	{
		if (comparison == null)
		{
			throw new ArgumentNullException("comparison");
		}
		Arrays.sort((Object[])items, 0, count, new ArgumentValidation.ComparisonComparer(comparison));
		version++;
	}

	/**
	 * Follows the Collection.toArray(T[]) contract. A too-short array yields a new one of the same
	 * runtime type. Otherwise the elements are copied in, and when there is room, slot count is
	 * set to null. Example: length 5 and count 3 sets arrayForType[3] to null.
	 */
	@Override
	public Object[] toArray(Object[] arrayForType)
	{
		if (arrayForType.length < count)
		{
			return Arrays.copyOf(items, count, arrayForType.getClass());
		}
		System.arraycopy(items, 0, arrayForType, 0, count);
		if (arrayForType.length > count)
		{
			arrayForType[count] = null;
		}
		return arrayForType;
	}
		
	public int getCapacity() 
	{
		return items.length;
	}
	
	/**
	 * A value below count is rejected. Arrays.copyOf pads any larger array with nulls.
	 */
	public void setCapacity(int value)
	{
		if ((value & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL)) 
		{
			throw new ArgumentOutOfRangeException();
		}
		items = Arrays.copyOf(items, value);
	}
	
	@Override
	public int size() 
	{
		return count;
	}

	@Override
	public T get_Item(int index) 
	{
		// This one unsigned comparison also rejects negative indexes, because a negative int
		// masked to long is at least 2^31 and so above any count.
		if ((index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL))
		{
			throw new ArgumentOutOfRangeException("Parameter name: index");
		}
		return (T)items[index];
	}
	
	@Override
	public void set_Item(int i, T item)
	{
		// checkIndex lets i == count through, so it is rejected here as well. Writing can replace
		// an element but never append one.
		checkIndex(i);
		if (i == count)
		{
			throw new ArgumentOutOfRangeException("Parameter name: index");
		}
		items[i] = item;		
		version++;
	}
	
	public void copyTo(ArrayBase array, int arrayIndex) 
	{
		if (array == null)
		{
			throw new ArgumentNullException("array");
		}
		// Accepts only single-dimension arrays whose lower bound is 0.
		if ((array.getRank() > 1) || (array.getLowerBound(0) != 0)) 
		{
			throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
		}
		ArrayBase.copyRange(ArrayBase.wrap(items), 0, array, arrayIndex, count);
	}
	
	@Override
	public boolean isEmpty() 
	{
		return count == 0;
	}
	
	/**
	 * null is matched by reference; any other value is matched with its own equals against each
	 * live element.
	 */
	@Override
	public boolean contains(Object o) 
	{
		if (o == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (items[i] == null)
				{
					return true;
				}			
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (o.equals(items[i]))
				{
					return true;
				}			
			}
		}
		return false;
	}
	
	@Override
	public boolean containsItem(T object) 
	{
		if (object == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (items[i] == null)
				{
					return true;
				}			
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (object.equals(items[i]))
				{
					return true;
				}			
			}
		}
		return false;
	}
	
	@Override
	public Object[] toArray()
	{
		Object[] result = new Object[count];
		System.arraycopy(items, 0, result, 0, count);
		return result;
	}
	
	/**
	 * Returns true when count grew, and addItem always grows it.
	 */
	@Override
	public boolean add(Object o) 
	{
		int i = count;
		addItem((T)o);
		return i != count;
	}
	
	/**
	 * Returns whether count shrank, that is, whether an equal element was found and removed.
	 */
	@Override
	public boolean remove(Object o)
	{
		int i = count;
		removeItem((T)o);
		return i != count;
	}
	
	@Override
	public boolean containsAll(Collection collection)
	{
		Iterator<T> iterator = (Iterator)collection.iterator();
		while (iterator.hasNext())
		{
			T t = iterator.next();
			if (!contains(t))
			{
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean addAll(Collection collection)
	{
		int insertIndex = size();
		int i = size();
		// Iterating an ArrayList copy means that passing this list itself still works on a fixed
		// snapshot.
		Iterator<T> iterator = (Iterator) new ArrayList(collection).iterator();
		while (iterator.hasNext())
		{
			T t = iterator.next();
			insertItem(insertIndex++, t);
		}
		return i != size();
	}
	
	@Override
	public boolean addAll(int index, Collection collection)
	{
		// insertIndex advances after each insert, which keeps the collection's order. Example:
		// adding [x,y] at 1 into [a,b] gives [a,x,y,b].
		int insertIndex = index;
		int i = size();
		Iterator<T> iterator = (Iterator) new ArrayList(collection).iterator();
		while (iterator.hasNext())
		{
			T t = iterator.next();
			insertItem(insertIndex++, t);
		}
		return i != size();
	}
	
	@Override
	public boolean removeAll(Collection collection)
	{
		int i = size();
		Iterator iterator = collection.iterator();
		while (iterator.hasNext())
		{
			Object o = iterator.next();
			// Repeats remove until it reports nothing removed, so every occurrence of o is
			// dropped, not just the first.
			while (remove(o))
			{
			}
		}		
		return i != size();
	}

	@Override
	public boolean retainAll(Collection collection) 
	{
		int i = size();
		// Iterates a snapshot from toArray so that removals do not disturb the loop. Each remove
		// drops the first equal element, so duplicates are handled one per pass.
		for (Object o : toArray())
		{
			if (!collection.contains(o))
			{
				remove(o);
			}
		}		
		return i != size();
	}
	
	@Override
	public T get(int index) 
	{
		return get_Item(index);
	}
	
	@Override
	public Object set(int index, Object element)
	{
		// Reads the old value first; get_Item also rejects an out-of-range index before anything
		// is written.
		T t = get_Item(index);
		set_Item(index, (T)element);
		return t;
	}
	
	@Override
	public void add(int index, Object element) 
	{
		insertItem(index, (T)element);
	}
	
	@Override
	public T remove(int index) 
	{
		T t = (T)get_Item(index);
		removeAt(index);
		return t;
	}
	
	@Override
	public int indexOf(Object o) 
	{
		if (o == null)
		{
			for (int i = 0; i < count; i++)
			{
				if (items[i] == null)
				{
					return i;
				}			
			}
			return -1;
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (o.equals(items[i]))
				{
					return i;
				}			
			}
			return -1;
		}
	}
	
	@Override
	public ListIterator listIterator() 
	{
		return new ListCursor(0);
	}
	
	@Override
	public ListIterator listIterator(int index)
	{
		return new ListCursor(index);
	}
	
	/**
	 * Returns a copy made by getRange, not a view of this list. Its element count is
	 * toIndex-fromIndex.
	 */
	@Override
	public List<T> subList(int fromIndex, int toIndex)
	{
		return getRange(fromIndex, toIndex - fromIndex);
	}	
	
	/**
	 * A null list maps to null rather than to an empty wrapper.
	 */
	public static <T> List2<T> fromJavaList(List<T> list)
	{
		if(list == null)
		{
			return null;
		}
		return new WrappedList<T>(list);
	}	
	
	public static <T> List<T> toJavaList(List2<T> list)
	{
		return (List<T>)list;
	}
	
	@Override
	public Iterator iterator()
	{
		return getEnumerator();
	}
		
	/**
	 * index is the position of the next element to load, and current holds the element loaded
	 * last. index is 0 before the start, between 1 and size during enumeration, and size+1 after
	 * the end.
	 */
	public static class Enumerator<T> extends MemberwiseCloneBase implements GenericEnumerator<T>
	{
		private List2<T> list;
		private int index;
		private int version;
		private T current;
		
		/**
		 * cloneEnumerator uses this constructor; copyTo then overwrites the placeholder list.
		 */
		public Enumerator()
		{
			list = new List2<>();
		}

		Enumerator(List2<T> list)
		{
        	this();
        	this.list = list;
        	version = list.getVersion();
		}

		@Override
		public void dispose()
		{
		}

		@Override
		public boolean hasNext()
		{
			// hasNext is what advances the enumerator: it loads current and moves index. Calling
			// it twice in a row skips an element. For [a,b], the first call loads a (index 1), the
			// second loads b (index 2), and the third sets index to 3 and returns false.
			if (version == list.getVersion())
			{
				if (index < 0) 
				{
					return false;
				}
				if (index < list.size())
				{
					current = list.get_Item(index++);
					return true;
				}
                index = list.size() + 1;
				return false;
			}
            throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
		}

		@Override
		public T next()
		{
			// Valid only after a hasNext that returned true. Before the start (index 0) or after
			// the end (index size+1), it throws.
			if ((index <= 0) || (index >= (list.size() + 1)))
			{
				throw new InvalidOperationException("Enumeration has either not started or has already finished.");
			}			
			return current;
		}	
		
		@Override
		public void remove()
		{
			throw new active();
		}
			
		/**
		 * Copies all four fields. The destination shares the same list and continues from the same
		 * position.
		 */
		public void copyTo(Enumerator<T> destination)
		{
			destination.list = list;
			destination.index = index;
			destination.version = version;
			destination.current = current;				
		}
		
		public Enumerator<T> cloneEnumerator()
		{
			Enumerator<T> cloned = new Enumerator<>();
			copyTo(cloned);
			return cloned;
		}
		
		@Override
		public Object clone()
		{
			return cloneEnumerator();
		}
		
		private boolean sameState(Enumerator cloned)
		{
			// Two enumerators are equal when their list, position, version and current element all
			// match, which are the same fields hashCode combines.
			return ObjectUtils.equals(cloned.list, list)
            	&& cloned.index == index
            	&& cloned.version == version
            	&& ObjectUtils.equals(cloned.current, current);
		}		
		
		@Override
		public boolean equals(Object obj)
		{
			assert obj != null;
			if(ObjectUtils.referenceEquals(null, obj)) 
			{
				return false;
			}
			if(ObjectUtils.referenceEquals(this, obj)) 
			{
				return true;
			}
			if (obj instanceof Enumerator<?>)
			{
				return sameState((Enumerator<T>)obj);
			} 
			return false;
		}
		
		@Override
		public int hashCode()
		{
			int result = list != null ? list.hashCode() : 0;
			result = 31 * result + index;
			result = 31 * result + version;
			result = 31 * result + (current != null ? current.hashCode() : 0);
			return result;
		}	
		
        @Override
        public Object Clone()
        {
            return cloneEnumerator();
        }

        @Override
        public void CloneTo(Object dest)
        {
            copyTo((Enumerator<T>) dest);
        }
	}
	
	/**
	 * The constructor fills the inherited array, but nearly every override reads and writes the
	 * wrapped list instead. Changes made directly to the wrapped java.util.List are not counted in
	 * version.
	 */
	static class WrappedList<T> extends List2
	{
		private List<T> inner;
		/**
		 * Shadows List2.version. getVersion returns this field, so an Enumerator tracks changes
		 * made through the wrapper.
		 */
		private int version;
		
		public WrappedList() 
		{
			inner = new ArrayList<>();
		}
		
		public WrappedList(List<T> list) 
		{
			super(list.size());
			for (T item : list)
			{
				// Calls super.addItem because inner is still null at this point, and the
				// overriding addItem would dereference it.
				super.addItem(item);
			}
			inner = list;
		}

		@Override
		protected int getVersion() 
		{
			return version;
		}		
		
		@Override
		public void addRangeEnumerable(ModuleContext source)
		{
			if (source == null)
			{
				throw new ArgumentNullException("collection");
			}
			addEnumerable(source);
			version++;
		}
			
		@Override
		public void addRange(Object[] collection)
		{
			if (collection == null)
			{
				throw new ArgumentNullException("collection");
			}

			for (Object t : collection) 
			{
				addItem((T)t);
			}
			version++;
		}

		@Override
		public int binarySearch(Object t) 
		{
			// Searches an array snapshot of the wrapped list.
			return ArgumentValidation.binarySearch(inner.toArray(), 0, inner.size(), t);
		}		
		
		/**
		 * The parent's private checks compare against the inherited count, so these copies compare
		 * against the wrapped list's size.
		 */
		private void checkRange(int index, int count) 
		{
			if (index < 0)
			{
				throw new ArgumentOutOfRangeException("Parameter name: index");
			}
			if (count < 0)
			{
				throw new ArgumentOutOfRangeException("Parameter name: count");
			}

			if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (inner.size() & 0xFFFFFFFFL))
			{
				throw new ArgumentException("index and count exceed length of list");
			}
		}
		
		@Override
		public void copyToTArray(Object[] destArray, int destIndex)
		{
			ArrayBase.copyRange(ArrayBase.wrap(inner.toArray()), 0, ArrayBase.wrap(destArray), destIndex, inner.size());
		}
			
		@Override
		public boolean exists(Predicate match)
		{
			checkMatch(match);
			return searchMatch(0, inner.size(), match) != -1;
		}
		
		private int searchMatch(int startIndex, int n, Predicate<T> match) 
		{
			int endIndex = startIndex + n;
			for (int i = startIndex; i < endIndex; i++) 
			{
				if (match.invoke(inner.get(i)))
		    	{
					return i;
		    	}
			}
			return -1;
		}		
		
		static <T> void checkMatch(Predicate<T> match)
		{
			if (match == null)
			{
				throw new ArgumentNullException("match");
			}
		}

		@Override
		public Object find(Predicate match)
		{
			checkMatch(match);
			int index = searchMatch(0, inner.size(), match);
			return (index != -1) ? inner.get(index) : null;	
		}
		
		@Override
		public List2 findAll(Predicate match) 
		{
			checkMatch(match);
			return collectMatches(match);
		}
		
		private List2<T> collectMatches(Predicate<T> match)
		{
			List2<T> result = new List2<>();
			for (int i = 0; i < size(); i++)
			{
				if (match.invoke(inner.get(i)))
				{
					result.addItem(inner.get(i));
				}
			}
			return result;
		}	
		
		@Override
		public int findIndex(Predicate match) 
		{
			checkMatch(match);
			return searchMatch(0, inner.size(), match);
		}
		
		@Override
		public int findIndexFrom(int startIndex, Predicate match) 
		{
			checkMatch(match);
			checkIndex(startIndex);
			return searchMatch(startIndex, inner.size() - startIndex, match);
		}
		
		private void checkIndex(int index)
		{
			if ((index < 0) || ((index & 0xFFFFFFFFL) > (inner.size() & 0xFFFFFFFFL)))
			{
				throw new ArgumentOutOfRangeException("Parameter name: index");
			}
		}
		
		@Override
		public List2.Enumerator<T> getEnumerator()
		{
			return new List2.Enumerator<T>(this);
		}
		
		@Override
		public List2<T> getRange(int index, int count) 
		{
			checkRange(index, count);
			Object[] items = new Object[count];
			ArrayBase.copyRange(ArrayBase.wrap(inner.toArray()), index, ArrayBase.wrap(items), 0, count);
			// The returned list is a plain List2 holding a copy, detached from the wrapped list.
			return new List2<T>((T[])items, count);
		}
		
		@Override
		public int indexOfItem(Object item)
		{
			return inner.indexOf(item);
		}

		@Override
		public int lastIndexOf(Object item) 
		{
			if (inner.size() == 0)
			{
				return -1;
			}
			return ArgumentValidation.lastIndexOf(inner.toArray(), item, inner.size() - 1, inner.size());			
		}
		
		@Override
		public boolean removeItem(Object item) 
		{
			int index = indexOfItem(item);
			if (index != -1)
			{
				removeAt(index);
			}
			return (index != -1);
		}

		@Override
		public Object[] toArray(Object[] arrayForType)
		{
			return inner.toArray(arrayForType);
		}	
			
		@Override
		public int getCapacity() 
		{
			return inner.size();
		}
		
		/**
		 * Here capacity is the wrapped list's size. setCapacity leaves the contents alone and
		 * only reserves room when the wrapped list is an ArrayList.
		 */
		@Override
		public void setCapacity(int value)
		{
			if ((value & 0xFFFFFFFFL) < (inner.size() & 0xFFFFFFFFL)) 
			{
				throw new ArgumentOutOfRangeException();
			}
			if (inner instanceof ArrayList)
			{
				((ArrayList<T>) inner).ensureCapacity(value);
			}
		}

		@Override
		public int size() 
		{
			return inner.size();
		}

		@Override
		public T get_Item(int index) 
		{
			// Has no range check of its own, so a bad index fails with whatever the wrapped list's
			// get throws.
			return inner.get(index);
		}
		
		@Override
		public void copyTo(ArrayBase array, int arrayIndex) 
		{
			if (array == null)
			{
				throw new ArgumentNullException("array");
			}
			if ((array.getRank() > 1) || (array.getLowerBound(0) != 0)) 
			{
				throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
			}
			ArrayBase.copyRange(ArrayBase.wrap(inner.toArray()), 0, array, arrayIndex, inner.size());
		}
		
		@Override
		public boolean isEmpty() 
		{
			return size() == 0;
		}
		
		@Override
		public boolean contains(Object o) 
		{
			if (o == null)
			{
				for (int i = 0; i < inner.size(); i++)
				{
					if (get(i) == null)
					{
						return true;
					}			
				}
			}
			else
			{
				for (int i = 0; i < inner.size(); i++)
				{
					if (o.equals(get(i)))
					{
						return true;
					}			
				}
			}
			return false;
		}
		
		@Override
		public boolean containsItem(Object object) 
		{
			if (object == null)
			{
				for (int i = 0; i < inner.size(); i++)
				{
					if (inner.get(i) == null)
					{
						return true;
					}			
				}
			}
			else
			{
				for (int i = 0; i < inner.size(); i++)
				{
					if (object.equals(inner.get(i)))
					{
						return true;
					}			
				}
			}
			return false;
		}
		
		@Override
		public Object[] toArray()
		{
			return inner.toArray();
		}
		
		@Override
		public boolean add(Object o) 
		{
			// Each java.util.List mutator raises version before delegating, so even a call that
			// changes nothing counts as a modification.
			version++;
			return inner.add((T)o);
		}
		
		@Override
		public boolean remove(Object o)
		{
			version++;
			return inner.remove(o);
		}
		
		@Override
		public boolean containsAll(Collection collection)
		{
			return inner.containsAll(collection);
		}
		
		@Override
		public boolean addAll(Collection collection)
		{
			version++;
			return inner.addAll(collection);
		}
		
		@Override
		public boolean addAll(int index, Collection collection)
		{
			version++;
			return inner.addAll(index, collection);
		}
		
		@Override
		public boolean removeAll(Collection collection)
		{
			version++;
			return inner.removeAll(collection);
		}
	
		@Override
		public boolean retainAll(Collection collection) 
		{
			version++;
			return inner.retainAll(collection);
		}
		
		@Override
		public T get(int index) 
		{
			return inner.get(index);
		}
		
		@Override
		public Object set(int index, Object element)
		{
			version++;
			return inner.set(index, (T)element);
		}
		
		@Override
		public void add(int index, Object element) 
		{
			version++;
			inner.add(index, (T)element);
		}
		
		@Override
		public T remove(int index) 
		{
			version++;
			return inner.remove(index);
		}
		
		@Override
		public int indexOf(Object o) 
		{
			return inner.indexOf(o);
		}

		@Override
		public ListIterator listIterator() 
		{
			// Both list iterators and subList come straight from the wrapped list, so subList here
			// is a view rather than a copy.
			return inner.listIterator();
		}
		
		@Override
		public ListIterator listIterator(int index)
		{
			return inner.listIterator(index);
		}
		
		@Override
		public List<T> subList(int fromIndex, int toIndex)
		{
			return inner.subList(fromIndex, toIndex);
		}

		@Override
		public void addItem(Object item)
		{
			inner.add((T)item);
			version++;
		}
		
		@Override
		public void clear() 
		{
			inner.clear();
			version++;
		}

		@Override
		public void insertItem(int index, Object item) 
		{
			inner.add(index, (T)item);
			version++;
		}
		
		/**
		 * Uses the same compaction as the base class, written through inner.set. The leftover tail
		 * is then removed from the end, one element at a time.
		 */
		@Override
		public int removeAllMatching(Predicate match)
		{
			checkMatch(match);
			int index = 0;
			
			int i;
			for (i = 0; i < inner.size() && !match.invoke(inner.get(i)); i++);
						
			if (i == inner.size())
			{
				return 0;
			}		
			
			version++;
			
			int j;
			for (j = i + 1; j < inner.size(); j++) 
			{
				if (!match.invoke(inner.get(j))) 
			    {
					// Example: [a,B,c] with B matching gives i=1. c is set into slot 1, then one
					// element is removed from the end, leaving [a,c].
					inner.set(i++, inner.get(j));
			    }
			}
			if (j - i > 0)
			{
				for (int k = 0; k < j - i; k++)
				{
					inner.remove(inner.size() - 1);				
				}
			}
			return j - i;
		}
		
		@Override
		public void removeAt(int index) 
		{
			if ((index < 0) || ((index & 0xFFFFFFFFL) >= (inner.size() & 0xFFFFFFFFL)))
			{
				throw new ArgumentOutOfRangeException("Parameter name: index");
			}
			inner.remove(index);
			version++;
		}
		
		@Override
		public void sort()
		{
			// With a null comparator, Collections.sort uses the elements' natural ordering.
			Collections.sort(inner, null);
			version++;
		}

		@Override
		public void sort(Comparator comparer)
		{
			Collections.sort(inner, comparer);
			version++;
		}
		
		@Override
		public void sortWith(final ByteReader comparison)
		{
			if (comparison == null)
			{
				throw new ArgumentNullException("comparison");
			}
			// Adapts the comparison's invoke method to a Comparator for Collections.sort.
			Collections.sort(inner,  new Comparator<T>()
			{
				@Override
				public int compare(T o1, T o2) 
				{
					return comparison.invoke(o1, o2);
				}
				
			});
			version++;
		}
		
		@Override
		public void set_Item(int i, Object item)
		{
			checkIndex(i);
			if (i == inner.size())
			{
				throw new ArgumentOutOfRangeException("Parameter name: index");
			}
			inner.set(i, (T)item);		
			version++;
		}
		
		private void addEnumerable(ModuleContext<T> source)
		{
			if (source == this)
			{
				addRange((T[]) toArray());
				return;
			}
			Iterator<T> iterator = source.iterator();
			while (iterator.hasNext())
			{
				addItem(iterator.next());
			}
		}
		
		@Override
		public GenericEnumerator getGenericEnumerator() 
		{
			return getEnumerator();
		}
		
		@Override
		public IEnumerable getNonGenericEnumerator() 
		{
			return getEnumerator();
		}
		
		@Override
		public Iterator iterator()
		{
			return getEnumerator();
		}	
	}
	
    /**
     * cursor is the index next() will return. lastReturned is the slot last returned by next or
     * previous, or -1 after remove or add. No version check is made against the list.
     */
    private class ItemIterator<T> implements Iterator<T>
    {
        int cursor;
        int lastReturned = -1;

        @Override
        public boolean hasNext()
        {
            return cursor != List2.this.count;
        }

        @Override
        public T next()
        {
            int i = cursor;
            if (i >= List2.this.count)
            {
                throw new NoSuchElementException();
            }

            Object[] elementData = items;

            // Guards against the backing array having been replaced by a shorter one since count
            // was read.
            if (i >= elementData.length)
            {
                throw new ConcurrentModificationException();
            }
            cursor = i + 1;
            return (T)elementData[lastReturned = i];
        }

        @Override
        public void remove()
        {
            if (lastReturned < 0)
            {
                throw new IllegalStateException();
            }
            try
            {
                // The int argument selects remove(int index). The cursor then steps back, because
                // the following element has shifted into the removed slot.
                List2.this.remove(lastReturned);
                cursor = lastReturned;
                lastReturned = -1;
            }
            catch (IndexOutOfBoundsException ex)
            {
                throw new ConcurrentModificationException();
            }
        }

    }

    /**
     * Adds backward movement, set and add on top of ItemIterator. The cursor starts at the given
     * index, so the first next() returns that element.
     */
    private class ListCursor extends ItemIterator implements ListIterator
    {

        ListCursor(int index)
        {
            super();
            cursor = index;
        }

        @Override
        public boolean hasPrevious()
        {
            return cursor != 0;
        }

        @Override
        public int nextIndex()
        {
            return cursor;
        }

        @Override
        public int previousIndex()
        {
            return cursor - 1;
        }

        @Override
        public T previous()
        {
            // Moves the cursor back one slot and returns that element. It also records the slot in
            // lastReturned so that a following set or remove acts on it.
            int i = cursor - 1;
            if (i < 0)
            {
                throw new NoSuchElementException();
            }

            Object[] elementData = items;

            if (i >= elementData.length)
            {
                throw new ConcurrentModificationException();
            }
            cursor = i;
            return (T)elementData[lastReturned = i];
        }

        @Override
        public void set(Object object)
        {
            if (lastReturned < 0)
            {
                throw new IllegalStateException();
            }
            try
            {
                List2.this.set(lastReturned, object);
            }
            catch (IndexOutOfBoundsException ex)
            {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(Object object)
        {
            try
            {
                // Inserts at the cursor and steps past the new element. lastReturned is reset, so
                // set or remove throws IllegalStateException until the next call to next or
                // previous.
                int i = cursor;
                List2.this.add(i, object);
                cursor = i + 1;
                lastReturned = -1;
            }
            catch (IndexOutOfBoundsException ex)
            {
                throw new ConcurrentModificationException();
            }
        }

    }	
	
	/**
	 * Shared by every list created empty. Its zero length makes the first addItem replace it
	 * through ensureCapacity, so nothing is ever stored in it.
	 */
	static Object[] EmptyArray = new Object[0];	
	
	/**
	 * Both enumerator accessors return the same Enumerator type that iterator() returns.
	 */
	@Override
	public GenericEnumerator getGenericEnumerator() 
	{
		return getEnumerator();
	}
	
	@Override
	public IEnumerable getNonGenericEnumerator() 
	{
		return getEnumerator();
	}	
}
