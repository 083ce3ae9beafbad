/*
 * Growable list that keeps its elements in an Object array plus a live count, and offers both an
 * indexed-list API (addItem, insertItem, removeAt, findAll, sortWith and others) and
 * java.util.List on the same storage. Insertions go through ensureCapacity and then shiftElements,
 * which grow the array and move the tail. Mutating calls bump a version counter. ListEnumerator
 * records that counter when it is created and throws once it changes, while ItemIterator and
 * ListIteratorImpl read the array directly without checking it. ListWrapper, returned by wrapList,
 * sends most operations to a supplied java.util.List and reports its own counter through
 * getVersion.
 */
package com.belvovio.metadata.internal.system.collections.Generic;

import com.belvovio.metadata.internal.core.net.interop.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.net.interop.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.net.interop.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.net.interop.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.net.interop.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.net.interop.internal.arrays.AnnotationFilter;
import com.belvovio.metadata.internal.core.net.interop.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.BitReverser;
import com.belvovio.metadata.internal.core.net.interop.internal.arrays.Comparison;
import com.belvovio.metadata.internal.core.net.interop.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.core.net.interop.internal.arrays.SyncLock;
import com.belvovio.metadata.internal.core.net.interop.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.net.interop.internal.iteration.EnumeratorSource;
import com.belvovio.metadata.internal.core.net.interop.internal.valuetypes.BaseObject;
import com.belvovio.metadata.internal.core.net.interop.system.ApiMarker;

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

/**
 * Invariant: count never exceeds items.length, and only slots 0..count-1 hold elements; methods
 * that scan or sort pass count as the bound so spare capacity slots are ignored.
 */
@ApiMarker
public class ObjectList<T> implements IndexedList<T>, List<T>
{
	/**
	 * Private monitor returned by getSyncRoot; ListWrapper returns the wrapper itself instead.
	 */
	@SyncLock
	private final Object syncRoot = new Object();
	/**
	 * A for-each loop over this list therefore uses ListEnumerator and throws ArgumentException3
	 * if the list is changed during the loop.
	 */
	public Iterator iterator()
	{
		return getEnumerator();
	}
	/**
	 * Its length is the capacity.
	 */
	private Object[] items;
	private int count;
	/**
	 * Read by ListEnumerator through getVersion, which ListWrapper overrides to report its own
	 * counter.
	 */
	private int version;
	protected int getVersion()
	{
		return this.version;
	}
	/**
	 * Shared zero-length array for empty lists; no element is stored in it, because the first
	 * addItem or insertItem sees count == length and ensureCapacity replaces it.
	 */
	static Object[] EmptyArray = new Object[0];
	public ObjectList()
	{
		this.items = ObjectList.EmptyArray;
	}
	/**
	 * collection cannot be this list yet, so appendCollection simply adds each item in order.
	 */
	public ObjectList(Enumerable<T> collection)
	{
		if (collection == null)
		{
			throw new ArgumentNullException("collection");
		}
		this.items = ObjectList.EmptyArray;
		this.appendCollection(collection);
	}
	public ObjectList(int capacity)
	{
		if (capacity < 0)
		{
			throw new ArgumentException2("Parameter name: capacity");
		}
		this.items = new Object[capacity];
	}
	/**
	 * Adopts the argument as storage without copying, so later writes through either reference
	 * show up in both; a null array fails on items.length.
	 */
	public ObjectList(T[] items)
	{
		this.items = items;
		this.count = items.length;
	}
	/**
	 * Used by getRange to adopt a freshly filled array whose length equals count.
	 */
	private ObjectList(T[] items, int count)
	{
		this.items = items;
		this.count = count;
	}
	/**
	 * Grows only when full; because ensureCapacity at least doubles the capacity, repeated appends
	 * cost amortized constant time.
	 */
	@Override
	public void addItem(T item)
	{
		if (this.count == this.items.length)
		{
			this.ensureCapacity(1);
		}
		this.items[this.count++] = item;
		++this.version;
	}
	/**
	 * min is the number of extra slots needed. Example: capacity 4 and count 4 with min 1 gives
	 * newCapacity 5, so the new capacity is max(8, 4, 5) = 8; from an empty array the result is
	 * max(0, 4, 1) = 4.
	 */
	private void ensureCapacity(int min)
	{
		final int newCapacity = this.count + min;
		if (newCapacity > this.items.length)
		{
			this.setCapacity(Math.max(Math.max(this.getCapacity() * 2, 4), newCapacity));
		}
	}
	// Index and count are compared as unsigned values.
	private void checkRange(int index, int count)
	{
		// Both values are known non-negative after these checks, so the long sum cannot overflow;
		// e.g. index 3 and count 2 on a list of 4 gives 5 > 4 and throws.
		if (index < 0)
		{
			throw new ArgumentException2("Parameter name: index");
		}
		if (count < 0)
		{
			throw new ArgumentException2("Parameter name: count");
		}
		if ((index & 4294967295L) + (count & 4294967295L) > (this.count & 4294967295L))
		{
			throw new ArgumentException("index and count exceed length of list");
		}
	}
	/**
	 * Appending the list to itself takes a snapshot path, because iterating this list while
	 * addItem changes it would make its ListEnumerator throw on the next step.
	 */
	private void appendCollection(Enumerable<T> collection)
	{
		if (collection == this)
		{
			this.insertRangeFromThis(this.count);
			return;
		}
		for (final T item : collection)
		{
			this.addItem(item);
		}
	}
	/**
	 * The extra increment also covers the self-append path, where insertRangeFromThis leaves
	 * version unchanged.
	 */
	public void addCollection(Enumerable<T> collection)
	{
		if (collection == null)
		{
			throw new ArgumentNullException("collection");
		}
		this.appendCollection(collection);
		++this.version;
	}
	/**
	 * Elements are appended in array order; a null array is rejected before anything is added.
	 */
	public void addRange(T[] collection)
	{
		if (collection == null)
		{
			throw new ArgumentNullException("collection");
		}
		final Object[] array = collection;
		for (final Object item : array)
		{
			this.addItem((T)item);
		}
		++this.version;
	}
	/**
	 * Only the live range 0..count is searched, so spare capacity slots are never compared.
	 */
	public int binarySearch(T value)
	{
		return BitReverser.binarySearch(this.items, 0, this.count, value);
	}
	/**
	 * The whole backing array, not only the live range, is passed to BitReverser.clear; items is
	 * not reassigned, so the capacity is kept.
	 */
	@Override
	public void clear()
	{
		BitReverser.clear(this.items, 0, this.items.length);
		this.count = 0;
		++this.version;
	}
	/**
	 * Copies count elements to the start of array; spare capacity slots are not copied.
	 */
	public void copyTo(T[] array)
	{
		SystemArray.copyArrayRange(this.items, 0, array, 0, this.count);
	}
	@Override
	public void copyToTArray(T[] array, int arrayIndex)
	{
		SystemArray.copyArrayRange(this.items, 0, array, arrayIndex, this.count);
	}
	static <T> void requireMatch(AnnotationFilter<T> match)
	{
		if (match == null)
		{
			throw new ArgumentNullException("match");
		}
	}
	/**
	 * Returns null both when nothing matches and when the matching element is itself null;
	 * findIndex tells these apart.
	 */
	public T find(AnnotationFilter<T> match)
	{
		requireMatch(match);
		final int i = this.findIndexFrom(0, this.count, match);
		return (i != -1) ? ((T)this.items[i]) : null;
	}
	public ObjectList<T> findAll(AnnotationFilter<T> match)
	{
		requireMatch(match);
		return this.collectMatches(match);
	}
	/**
	 * The result is a new, independent ObjectList that keeps the source order of the matching
	 * elements.
	 */
	private ObjectList<T> collectMatches(AnnotationFilter<T> match)
	{
		final ObjectList<T> list = new ObjectList<T>();
		for (int i = 0; i < this.count; ++i)
		{
			if (match.matches((T)this.items[i]))
			{
				list.addItem((T)this.items[i]);
			}
		}
		return list;
	}
	public int findIndex(AnnotationFilter<T> match)
	{
		requireMatch(match);
		return this.findIndexFrom(0, this.count, match);
	}
	/**
	 * Callers always pass 0 and the current count, so no range check is done here.
	 */
	private int findIndexFrom(int startIndex, int count, AnnotationFilter<T> match)
	{
		final int end = startIndex + count;
		for (int i = startIndex; i < end; ++i)
		{
			if (match.matches((T)this.items[i]))
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * The loop rereads count on every pass, so items that action appends to this list are visited
	 * too.
	 */
	public void forEach(ItemHandler<T> action)
	{
		if (action == null)
		{
			throw new ArgumentNullException("action");
		}
		for (int i = 0; i < this.count; ++i)
		{
			action.handle((T)this.items[i]);
		}
	}
	/**
	 * Each call makes a fresh enumerator that records the current version.
	 */
	public ListEnumerator<T> getEnumerator()
	{
		return new ListEnumerator<T>(this);
	}
	/**
	 * Returns an independent copy; e.g. getRange(1, 2) on [a, b, c, d] yields a new list [b, c]
	 * with capacity 2.
	 */
	public ObjectList<T> getRange(int index, int count)
	{
		this.checkRange(index, count);
		final Object[] newItems = new Object[count];
		SystemArray.copyArrayRange(this.items, index, newItems, 0, count);
		return new ObjectList<T>((T[])newItems, count);
	}
	public int indexOfItem(T value)
	{
		return SystemArray.indexOf(this.items, value, 0, this.count);
	}
	/**
	 * checkIndex admits startIndex == count, which searches an empty range.
	 */
	public int indexOf(T value, int startIndex)
	{
		this.checkIndex(startIndex);
		return SystemArray.indexOf(this.items, value, startIndex, this.count - startIndex);
	}
	// Moves the tail starting at index by count positions; a negative count closes a gap.
	private void shiftElements(int index, int count)
	{
		// For removal the source moves count slots past index, so the tail slides left onto index.
		// Example: index 1 and count -1 with 4 items copies slots 2..3 into 1..2, sets count to 3
		// and clears slot 3. For insertion the tail moves right and slot index is left for the
		// caller.
		if (count < 0)
		{
			index -= count;
		}
		// When index equals count there is no tail to move, as for an insert at the end.
		if (index < this.count)
		{
			SystemArray.copyArrayRange(this.items, index, this.items, index + count, this.count - index);
		}
		this.count += count;
		if (count < 0)
		{
			BitReverser.clear(this.items, this.count, -count);
		}
	}
	/**
	 * Allows index == count, the valid position for inserting at the end; negative values are
	 * rejected.
	 */
	private void checkIndex(int index)
	{
		if (index < 0 || (index & 4294967295L) > (this.count & 4294967295L))
		{
			throw new ArgumentException2("Parameter name: index");
		}
	}
	/**
	 * Capacity must be grown before shiftElements, which writes one slot past the current count.
	 */
	@Override
	public void insertItem(int index, T value)
	{
		this.checkIndex(index);
		if (this.count == this.items.length)
		{
			this.ensureCapacity(1);
		}
		this.shiftElements(index, 1);
		this.items[index] = value;
		++this.version;
	}
	/**
	 * The contents are snapshotted before growing and shifting, because shifting overwrites
	 * elements that still have to be copied. Example: [a, b] inserted at 1 shifts b to slot 3,
	 * giving [a, b, ?, b], and the copy of [a, b] into slot 1 yields [a, a, b, b]. The version is
	 * bumped by the callers, not here.
	 */
	void insertRangeFromThis(int index)
	{
		final Object[] buf = new Object[this.count];
		this.copyToTArray((T[])buf, 0);
		this.ensureCapacity(this.count);
		this.shiftElements(index, buf.length);
		SystemArray.copyObjects(SystemArray.wrap(buf), 0, SystemArray.wrap(this.items), index, buf.length);
	}
	public void insertCollection(int index, Enumerable<T> collection)
	{
		if (collection == null)
		{
			throw new ArgumentNullException("collection");
		}
		this.checkIndex(index);
		if (collection == this)
		{
			this.insertRangeFromThis(index);
		}
		else
		{
			this.insertEach(index, collection);
		}
		++this.version;
	}
	/**
	 * index advances with each item, so the inserted items keep their source order.
	 */
	private void insertEach(int index, Enumerable<T> collection)
	{
		for (final T item : collection)
		{
			this.insertItem(index++, item);
		}
	}
	/**
	 * An empty list returns early, so the last-index argument count - 1 is never -1.
	 */
	@Override
	public int lastIndexOf(Object value)
	{
		if (this.count == 0)
		{
			return -1;
		}
		return BitReverser.lastIndexOf(this.items, value, this.count - 1, this.count);
	}
	/**
	 * Removes only the first occurrence found by indexOfItem.
	 */
	@Override
	public boolean removeItem(T value)
	{
		final int index = this.indexOfItem(value);
		if (index != -1)
		{
			this.removeAt(index);
		}
		return index != -1;
	}
	/**
	 * Compacts in place. The first loop finds the first match; the second copies each survivor
	 * down to parameter, the next free slot. Example: [a, X, b, X] removing X gives i = 1, b is
	 * moved to slot 1, the loop ends with j = 4 and parameter = 2, slots 2..3 are cleared, and 2
	 * is returned.
	 */
	public int removeAllMatching(AnnotationFilter<T> match)
	{
		requireMatch(match);
		int i = 0;
		while (i < this.count)
		{
			if (match.matches((T)this.items[i]))
			{
				break;
			}
			++i;
		}
		// With no match the method returns before touching version, so open enumerators stay
		// valid.
		if (i == this.count)
		{
			return 0;
		}
		++this.version;
		int j;
		int parameter;
		for (j = 1 + (parameter = i); j < this.count; ++j)
		{
			if (!match.matches((T)this.items[j]))
			{
				this.items[parameter++] = this.items[j];
			}
		}
		// j - parameter is the number of removed elements, and also the length of the now-unused
		// tail.
		if (j - parameter > 0)
		{
			BitReverser.clear(this.items, parameter, j - parameter);
		}
		this.count = parameter;
		return j - parameter;
	}
	/**
	 * Unlike checkIndex, index == count is rejected here because no element is stored there.
	 */
	@Override
	public void removeAt(int index)
	{
		if (index < 0 || (index & 4294967295L) >= (this.count & 4294967295L))
		{
			throw new ArgumentException2("Parameter name: index");
		}
		this.shiftElements(index, -1);
		BitReverser.clear(this.items, this.count, 1);
		++this.version;
	}
	/**
	 * A count of 0 passes checkRange and leaves both the contents and the version unchanged.
	 */
	public void removeRange(int index, int count)
	{
		this.checkRange(index, count);
		if (count > 0)
		{
			this.shiftElements(index, -count);
			BitReverser.clear(this.items, this.count, count);
			++this.version;
		}
	}
	public void reverse()
	{
		BitReverser.reverse(this.items, 0, this.count);
		++this.version;
	}
	public void reverse(int index, int count)
	{
		this.checkRange(index, count);
		BitReverser.reverse(this.items, index, count);
		++this.version;
	}
	/**
	 * Natural ordering is used, so the elements must be Comparable or Arrays.sort throws
	 * ClassCastException.
	 */
	public void sort()
	{
		Arrays.sort(this.items, 0, this.count);
		++this.version;
	}
	@Override
	public void sort(Comparator<? super T> comparator)
	{
		Arrays.sort(this.items, 0, this.count, (Comparator)comparator);
		++this.version;
	}
	/**
	 * The Comparison is wrapped in a BitReverser.ComparatorAdapter so that Arrays.sort can use it.
	 */
	public void sortWith(Comparison<T> comparer)
	{
		if (comparer == null)
		{
			throw new ArgumentNullException("comparison");
		}
		Arrays.sort(this.items, 0, this.count, new BitReverser.ComparatorAdapter(comparer));
		++this.version;
	}
	/**
	 * Follows the List.toArray contract: if the argument is too small, a new array of its runtime
	 * type is returned; otherwise it is filled in place and, if longer, gets a null after the last
	 * element (e.g. length 5 with 3 elements sets slot 3 to null).
	 */
	@Override
	public <T> T[] toArray(T[] array)
	{
		if (array.length < this.count)
		{
			return (T[])Arrays.copyOf(this.items, this.count, (Class<? extends T[]>)array.getClass());
		}
		System.arraycopy(this.items, 0, array, 0, this.count);
		if (array.length > this.count)
		{
			array[this.count] = null;
		}
		return array;
	}
	public int getCapacity()
	{
		return this.items.length;
	}
	/**
	 * Values below count are rejected so that no element is lost; any accepted value, even the
	 * current capacity, allocates a new array through Arrays.copyOf.
	 */
	public void setCapacity(int value)
	{
		if ((value & 4294967295L) < (this.count & 4294967295L))
		{
			throw new ArgumentException2();
		}
		this.items = Arrays.copyOf(this.items, value);
	}
	@Override
	public int size()
	{
		return this.count;
	}
	/**
	 * A negative index masks to a large unsigned value, so it fails the same check as index >=
	 * count.
	 */
	@Override
	public T get_Item(int index)
	{
		if ((index & 4294967295L) >= (this.count & 4294967295L))
		{
			throw new ArgumentException2("Parameter name: index");
		}
		return (T)this.items[index];
	}
	/**
	 * checkIndex admits index == count, so that case is rejected separately; only existing slots
	 * can be replaced.
	 */
	@Override
	public void set_Item(int index, T t)
	{
		this.checkIndex(index);
		if ((long)index == this.count)
		{
			throw new ArgumentException2("Parameter name: index");
		}
		this.items[index] = t;
		++this.version;
	}
	public Object getSyncRoot()
	{
		return this.syncRoot;
	}
	/**
	 * Only single-dimension, zero-based targets are accepted before count elements are copied at
	 * arrayIndex.
	 */
	public void copyToArray(SystemArray array, int arrayIndex)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array");
		}
		if (array.getRank() > 1 || array.getLowerBound(0) != 0)
		{
			throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
		}
		SystemArray.copyObjects(SystemArray.wrap(this.items), 0, array, arrayIndex, this.count);
	}
	@Override
	public boolean isEmpty()
	{
		return this.count == 0;
	}
	/**
	 * A null argument is matched by reference; any other value is matched through its own equals,
	 * called on the argument.
	 */
	@Override
	public boolean contains(Object obj)
	{
		if (obj == null)
		{
			for (int i = 0; i < this.count; ++i)
			{
				if (this.items[i] == null)
				{
					return true;
				}
			}
			return false;
		}
		for (int i = 0; i < this.count; ++i)
		{
			if (obj.equals(this.items[i]))
			{
				return true;
			}
		}
		return false;
	}
	public boolean containsItem(T value)
	{
		if (value == null)
		{
			for (int i = 0; i < this.count; ++i)
			{
				if (this.items[i] == null)
				{
					return true;
				}
			}
			return false;
		}
		for (int i = 0; i < this.count; ++i)
		{
			if (value.equals(this.items[i]))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Copies exactly count elements, so the result carries no spare capacity.
	 */
	@Override
	public Object[] toArray()
	{
		final Object[] array = new Object[this.count];
		System.arraycopy(this.items, 0, array, 0, this.count);
		return array;
	}
	/**
	 * Always returns true, since addItem always stores one element.
	 */
	@Override
	public boolean add(T v)
	{
		final int lastCount = this.count;
		this.addItem(v);
		return lastCount != this.count;
	}
	/**
	 * Success is judged by comparing the counts; the unchecked cast does not reject objects of
	 * other types at run time.
	 */
	@Override
	public boolean remove(Object o)
	{
		final int lastCount = this.count;
		this.removeItem((T)o);
		return lastCount != this.count;
	}
	@Override
	public boolean containsAll(Collection<?> c)
	{
		for (final Object obj : c)
		{
			if (!this.contains(obj))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * c is copied into an ArrayList first, so adding this list to itself iterates a fixed snapshot
	 * rather than a list that grows.
	 */
	@Override
	public boolean addAll(Collection<? extends T> c)
	{
		int index = this.size();
		final int lastCount = this.size();
		for (final T v : new ArrayList<T>(c))
		{
			this.insertItem(index++, v);
		}
		return lastCount != this.size();
	}
	/**
	 * Items are inserted at increasing positions, so they keep c's order; each insertItem call
	 * validates its own index.
	 */
	@Override
	public boolean addAll(int index, Collection<? extends T> c)
	{
		int i = index;
		final int lastCount = this.size();
		for (final T v : new ArrayList<T>(c))
		{
			this.insertItem(i++, v);
		}
		return lastCount != this.size();
	}
	@Override
	public boolean removeAll(Collection<?> c)
	{
		final int lastCount = this.size();
		for (final Object obj : c)
		{
			// Each element of c removes every occurrence from this list.
			while (this.remove(obj))
			{
			}
		}
		return lastCount != this.size();
	}
	/**
	 * The loop runs over a toArray snapshot, so removals do not disturb it. Each remove deletes
	 * the first equal element, so duplicates are removed one per snapshot entry: [a, b, a] with c
	 * = {b} becomes [b, a] and then [b].
	 */
	@Override
	public boolean retainAll(Collection<?> c)
	{
		final int lastCount = this.size();
		for (final Object obj : this.toArray())
		{
			if (!c.contains(obj))
			{
				this.remove(obj);
			}
		}
		return lastCount != this.size();
	}
	@Override
	public T get(int index)
	{
		return this.get_Item(index);
	}
	/**
	 * The old value is read first, so an invalid index throws from get_Item before anything is
	 * written.
	 */
	@Override
	public T set(int index, T element)
	{
		final T prevElem = this.get_Item(index);
		this.set_Item(index, element);
		return prevElem;
	}
	@Override
	public void add(int index, T element)
	{
		this.insertItem(index, element);
	}
	/**
	 * The element is read before removal so it can be returned; get_Item rejects a bad index
	 * first.
	 */
	@Override
	public T remove(int index)
	{
		final T e = this.get_Item(index);
		this.removeAt(index);
		return e;
	}
	@Override
	public int indexOf(Object o)
	{
		if (o == null)
		{
			for (int i = 0; i < this.count; ++i)
			{
				if (this.items[i] == null)
				{
					return i;
				}
			}
			return -1;
		}
		for (int i = 0; i < this.count; ++i)
		{
			if (o.equals(this.items[i]))
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * ListIteratorImpl reads items and count directly and does not check version.
	 */
	@Override
	public ListIterator listIterator()
	{
		return new ListIteratorImpl(0);
	}
	@Override
	public ListIterator listIterator(int index)
	{
		return new ListIteratorImpl(index);
	}
	// Returns a copy of the range, not a view.
	@Override
	public List<T> subList(int fromIndex, int toIndex)
	{
		// toIndex - fromIndex is the count; toIndex below fromIndex gives a negative count, which
		// checkRange rejects.
		return this.getRange(fromIndex, toIndex - fromIndex);
	}
	/**
	 * A null list gives null; otherwise the list is adapted, not copied, for the operations
	 * ListWrapper overrides.
	 */
	public static <T> ObjectList<T> wrapList(List<T> list)
	{
		if (list == null)
		{
			return null;
		}
		return new ListWrapper<T>(list);
	}
	/**
	 * ObjectList already implements List, so the same object is returned under the wider type.
	 */
	public static <T> List<T> asList(ObjectList<T> list)
	{
		return list;
	}
	@Override
	public Enumerator getGenericEnumerator()
	{
		return this.getEnumerator();
	}
	@Override
	public EnumeratorSource getEnumeratorBase()
	{
		return this.getEnumerator();
	}
	// Delegates to a backing java.util.List.
	static class ListWrapper<T> extends ObjectList<T>
	{
		/**
		 * The overridden operations read and write this list.
		 */
		private final List<T> wrapped;
		/**
		 * Returned by getVersion in place of the base counter, so ListEnumerator sees only changes
		 * made through overridden members.
		 */
		private int version4;
		public ListWrapper()
		{
			this.wrapped = new ArrayList<T>();
		}
		/**
		 * The inherited array is also filled, through super.addItem, before wrapped is assigned;
		 * the overridden addItem could not be used here because wrapped is still null.
		 */
		public ListWrapper(List<T> wrapped)
		{
			super(wrapped.size());
			for (final T item : wrapped)
			{
				super.addItem(item);
			}
			this.wrapped = wrapped;
		}
		@Override
		protected int getVersion()
		{
			return this.version4;
		}
		/**
		 * Appends to wrapped only; the inherited array is not touched.
		 */
		@Override
		public void addItem(T item)
		{
			this.wrapped.add(item);
			++this.version4;
		}
		@Override
		public void addCollection(Enumerable<T> collection)
		{
			if (collection == null)
			{
				throw new ArgumentNullException("collection");
			}
			this.appendCollection(collection);
			++this.version4;
		}
		@Override
		public void addRange(T[] collection)
		{
			if (collection == null)
			{
				throw new ArgumentNullException("collection");
			}
			final Object[] array = collection;
			for (final Object item : array)
			{
				this.addItem((T)item);
			}
			++this.version4;
		}
		/**
		 * The search runs on a toArray snapshot of wrapped.
		 */
		@Override
		public int binarySearch(T value)
		{
			return BitReverser.binarySearch(this.wrapped.toArray(), 0, this.wrapped.size(), value);
		}
		@Override
		public void clear()
		{
			this.wrapped.clear();
			++this.version4;
		}
		/**
		 * Same checks as the base checkRange, measured against wrapped.size().
		 */
		private void checkRange(int index, int count)
		{
			if (index < 0)
			{
				throw new ArgumentException2("Parameter name: index");
			}
			if (count < 0)
			{
				throw new ArgumentException2("Parameter name: count");
			}
			if ((index & 4294967295L) + (count & 4294967295L) > (this.wrapped.size() & 4294967295L))
			{
				throw new ArgumentException("index and count exceed length of list");
			}
		}
		@Override
		public void copyTo(T[] array)
		{
			SystemArray.copyArrayRange(this.wrapped.toArray(), 0, array, 0, this.wrapped.size());
		}
		@Override
		public void copyToTArray(T[] array, int arrayIndex)
		{
			SystemArray.copyArrayRange(this.wrapped.toArray(), 0, array, arrayIndex, this.wrapped.size());
		}
		private int findIndexFrom(int startIndex, int count, AnnotationFilter<T> match)
		{
			final int end = startIndex + count;
			for (int i = startIndex; i < end; ++i)
			{
				if (match.matches(this.wrapped.get(i)))
				{
					return i;
				}
			}
			return -1;
		}
		static <T> void requireMatch2(AnnotationFilter<T> match)
		{
			if (match == null)
			{
				throw new ArgumentNullException("match");
			}
		}
		@Override
		public T find(AnnotationFilter<T> match)
		{
			requireMatch2(match);
			final int i = this.findIndexFrom(0, this.wrapped.size(), match);
			return (i != -1) ? this.wrapped.get(i) : null;
		}
		@Override
		public ObjectList<T> findAll(AnnotationFilter<T> match)
		{
			requireMatch2(match);
			return this.collectMatches2(match);
		}
		/**
		 * The result is a plain ObjectList, not another wrapper.
		 */
		private ObjectList<T> collectMatches2(AnnotationFilter<T> match)
		{
			final ObjectList<T> list = new ObjectList<T>();
			for (int count = this.size(), i = 0; i < count; ++i)
			{
				if (match.matches(this.wrapped.get(i)))
				{
					list.addItem(this.wrapped.get(i));
				}
			}
			return list;
		}
		@Override
		public int findIndex(AnnotationFilter<T> match)
		{
			requireMatch2(match);
			return this.findIndexFrom(0, this.wrapped.size(), match);
		}
		/**
		 * Like checkIndex, this allows index == size for inserting at the end.
		 */
		private void validateIndex(int index)
		{
			if (index < 0 || (index & 4294967295L) > (this.wrapped.size() & 4294967295L))
			{
				throw new ArgumentException2("Parameter name: index");
			}
		}
		@Override
		public void forEach(ItemHandler<T> action)
		{
			if (action == null)
			{
				throw new ArgumentNullException("action");
			}
			for (int count = this.wrapped.size(), i = 0; i < count; ++i)
			{
				action.handle(this.wrapped.get(i));
			}
		}
		@Override
		public ListEnumerator<T> getEnumerator()
		{
			return new ListEnumerator<T>(this);
		}
		/**
		 * Copies from a toArray snapshot into a new, independent ObjectList.
		 */
		@Override
		public ObjectList<T> getRange(int index, int count)
		{
			this.checkRange(index, count);
			final Object[] newItems = new Object[count];
			SystemArray.copyObjects(SystemArray.wrap(this.wrapped.toArray()), index, SystemArray.wrap(newItems), 0, count);
			return new ObjectList<T>((T[])newItems, count);
		}
		@Override
		public int indexOfItem(T value)
		{
			return this.wrapped.indexOf(value);
		}
		@Override
		public int indexOf(T value, int startIndex)
		{
			this.validateIndex(startIndex);
			return SystemArray.indexOf(this.wrapped.toArray(), value, startIndex, this.wrapped.size() - startIndex);
		}
		@Override
		public int lastIndexOf(Object value)
		{
			if (this.wrapped.size() == 0)
			{
				return -1;
			}
			return BitReverser.lastIndexOf(this.wrapped.toArray(), value, this.wrapped.size() - 1, this.wrapped.size());
		}
		@Override
		public boolean removeItem(T value)
		{
			final int index = this.indexOfItem(value);
			if (index != -1)
			{
				this.removeAt(index);
			}
			return index != -1;
		}
		@Override
		public <T1> T1[] toArray(T1[] array)
		{
			return this.wrapped.toArray(array);
		}
		/**
		 * Reports the size, since a general List exposes no capacity.
		 */
		@Override
		public int getCapacity()
		{
			return this.wrapped.size();
		}
		/**
		 * Only an ArrayList can be pre-sized; for other List types the call does nothing after the
		 * range check.
		 */
		@Override
		public void setCapacity(int value)
		{
			if ((value & 4294967295L) < (this.wrapped.size() & 4294967295L))
			{
				throw new ArgumentException2();
			}
			if (this.wrapped instanceof ArrayList)
			{
				((ArrayList<T>) this.wrapped).ensureCapacity(value);
			}
		}
		@Override
		public int size()
		{
			return this.wrapped.size();
		}
		/**
		 * Bounds checking is left to wrapped.get.
		 */
		@Override
		public T get_Item(int index)
		{
			return this.wrapped.get(index);
		}
		@Override
		public void set_Item(int index, T t)
		{
			this.validateIndex(index);
			if ((long)index == this.wrapped.size())
			{
				throw new ArgumentException2("Parameter name: index");
			}
			this.wrapped.set(index, t);
			++this.version4;
		}
		@Override
		public Object getSyncRoot()
		{
			return this;
		}
		@Override
		public void copyToArray(SystemArray array, int arrayIndex)
		{
			if (array == null)
			{
				throw new ArgumentNullException("array");
			}
			if (array.getRank() > 1 || array.getLowerBound(0) != 0)
			{
				throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
			}
			SystemArray.copyObjects(SystemArray.wrap(this.wrapped.toArray()), 0, array, arrayIndex, this.wrapped.size());
		}
		@Override
		public boolean isEmpty()
		{
			return this.size() == 0;
		}
		@Override
		public boolean contains(Object obj)
		{
			final int count = this.wrapped.size();
			if (obj == null)
			{
				for (int i = 0; i < count; ++i)
				{
					if (this.get(i) == null)
					{
						return true;
					}
				}
				return false;
			}
			for (int j = 0; j < count; ++j)
			{
				if (obj.equals(this.get(j)))
				{
					return true;
				}
			}
			return false;
		}
		@Override
		public boolean containsItem(T item)
		{
			final int count = this.wrapped.size();
			if (item == null)
			{
				for (int i = 0; i < count; ++i)
				{
					if (this.wrapped.get(i) == null)
					{
						return true;
					}
				}
				return false;
			}
			for (int j = 0; j < count; ++j)
			{
				if (item.equals(this.wrapped.get(j)))
				{
					return true;
				}
			}
			return false;
		}
		@Override
		public Object[] toArray()
		{
			return this.wrapped.toArray();
		}
		/**
		 * version4 is bumped before the call, so it changes even when wrapped.add returns false or
		 * throws.
		 */
		@Override
		public boolean add(T item)
		{
			++this.version4;
			return this.wrapped.add(item);
		}
		@Override
		public boolean remove(Object o)
		{
			++this.version4;
			return this.wrapped.remove(o);
		}
		@Override
		public boolean containsAll(Collection<?> c)
		{
			return this.wrapped.containsAll(c);
		}
		@Override
		public boolean addAll(Collection<? extends T> c)
		{
			++this.version4;
			return this.wrapped.addAll(c);
		}
		@Override
		public boolean addAll(int index, Collection<? extends T> c)
		{
			++this.version4;
			return this.wrapped.addAll(index, c);
		}
		@Override
		public boolean removeAll(Collection<?> c)
		{
			++this.version4;
			return this.wrapped.removeAll(c);
		}
		@Override
		public boolean retainAll(Collection<?> c)
		{
			++this.version4;
			return this.wrapped.retainAll(c);
		}
		@Override
		public T get(int index)
		{
			return this.wrapped.get(index);
		}
		@Override
		public T set(int index, T element)
		{
			++this.version4;
			return this.wrapped.set(index, element);
		}
		@Override
		public void add(int index, T element)
		{
			++this.version4;
			this.wrapped.add(index, element);
		}
		@Override
		public T remove(int index)
		{
			++this.version4;
			return this.wrapped.remove(index);
		}
		@Override
		public int indexOf(Object o)
		{
			return this.wrapped.indexOf(o);
		}
		/**
		 * These iterators come from wrapped and are not version-checked by ListEnumerator.
		 */
		@Override
		public ListIterator listIterator()
		{
			return this.wrapped.listIterator();
		}
		@Override
		public ListIterator listIterator(int index)
		{
			return this.wrapped.listIterator(index);
		}
		/**
		 * Unlike the base class, this returns wrapped's own subList, which the List contract
		 * defines as a view.
		 */
		@Override
		public List<T> subList(int fromIndex, int toIndex)
		{
			return this.wrapped.subList(fromIndex, toIndex);
		}
		@Override
		public void insertItem(int index, T item)
		{
			this.wrapped.add(index, item);
			++this.version4;
		}
		/**
		 * Inserting the wrapper into itself copies it to an array first, so the loop never reads
		 * elements it is inserting.
		 */
		@Override
		public void insertCollection(int index, Enumerable<T> collection)
		{
			if (collection == null)
			{
				throw new ArgumentNullException("collection");
			}
			if (index < 0 || (index & 4294967295L) > (this.wrapped.size() & 4294967295L))
			{
				throw new ArgumentException2("Parameter name: index");
			}
			int id = index;
			if (collection == this)
			{
				final Object[] array = new Object[this.size()];
				this.copyTo((T[])array);
				for (final Object item : array)
				{
					this.wrapped.add(id++, (T)item);
				}
			}
			else
			{
				// Other collections are read through their generic enumerator, and each item goes
				// to the next position so source order is kept.
				final Iterator<T> iterator = collection.getGenericEnumerator();
				while (iterator.hasNext())
				{
					final T item2 = iterator.next();
					this.wrapped.add(id++, item2);
				}
			}
			++this.version4;
		}
		/**
		 * Same compaction as the base class, but through wrapped.get and set; then the surplus
		 * tail is dropped one element at a time from the end. Example: [a, X, b] removing X moves
		 * b to slot 1, then removes the last element, giving [a, b] and returning 1.
		 */
		@Override
		public int removeAllMatching(AnnotationFilter<T> match)
		{
			requireMatch2(match);
			int i = 0;
			final int count = this.wrapped.size();
			while (i < count)
			{
				if (match.matches(this.wrapped.get(i)))
				{
					break;
				}
				++i;
			}
			if (i == count)
			{
				return 0;
			}
			++this.version4;
			int j;
			int parameter;
			for (j = 1 + (parameter = i); j < count; ++j)
			{
				if (!match.matches(this.wrapped.get(j)))
				{
					this.wrapped.set(parameter++, this.wrapped.get(j));
				}
			}
			if (j - parameter > 0)
			{
				for (int k = 0; k < j - parameter; ++k)
				{
					this.wrapped.remove(this.wrapped.size() - 1);
				}
			}
			return j - parameter;
		}
		@Override
		public void removeAt(int index)
		{
			if (index < 0 || (index & 4294967295L) >= (this.wrapped.size() & 4294967295L))
			{
				throw new ArgumentException2("Parameter name: index");
			}
			this.wrapped.remove(index);
			++this.version4;
		}
		/**
		 * Removing at the same index count times deletes the consecutive block that starts there,
		 * because each removal shifts the rest left.
		 */
		@Override
		public void removeRange(int index, int count)
		{
			this.checkRange(index, count);
			if (count > 0)
			{
				for (int i = 0; i < count; ++i)
				{
					this.wrapped.remove(index);
				}
				++this.version4;
			}
		}
		@Override
		public void reverse()
		{
			this.reverse(0, this.size());
		}
		/**
		 * Two-pointer swap; e.g. index 0 and count 4 swaps positions (0, 3) and then (1, 2), and a
		 * count of 0 or 1 swaps nothing.
		 */
		@Override
		public void reverse(int index, int count)
		{
			this.checkRange(index, count);
			for (int i = index, j = index + count - 1; i < j; ++i, --j)
			{
				final T temp = this.wrapped.get(i);
				this.wrapped.set(i, this.wrapped.get(j));
				this.wrapped.set(j, temp);
			}
			++this.version4;
		}
		/**
		 * Collections.sort with a null comparator sorts by natural ordering.
		 */
		@Override
		public void sort()
		{
			Collections.sort(this.wrapped, null);
			++this.version4;
		}
		@Override
		public void sort(Comparator<? super T> comparer)
		{
			Collections.sort((List<T>)this.wrapped, (Comparator<? super T>)comparer);
			++this.version4;
		}
		@Override
		public void sortWith(final Comparison<T> comparison)
		{
			if (comparison == null)
			{
				throw new ArgumentNullException("comparison");
			}
			Collections.sort(this.wrapped, new Comparator<T>()
			{
				@Override
				public int compare(T x, T y)
				{
					return comparison.compare(x, y);
				}
			});
			++this.version4;
		}
		@Override
		public Enumerator getGenericEnumerator()
		{
			return this.getEnumerator();
		}
		@Override
		public EnumeratorSource getEnumeratorBase()
		{
			return this.getEnumerator();
		}
		/**
		 * A self-append becomes an insert at the end, which takes the snapshot path in
		 * insertCollection.
		 */
		private void appendCollection(Enumerable<T> collection)
		{
			if (collection == this)
			{
				this.insertCollection(this.size(), collection);
				return;
			}
			for (final T item : collection)
			{
				this.addItem(item);
			}
		}
		@Override
		public Iterator iterator()
		{
			return this.getEnumerator();
		}
	}
	/**
	 * Cursor over an ObjectList with a protocol unlike java.util iterators: hasNext moves the
	 * cursor and caches the element, and next only returns that cached element. index is 0 before
	 * the first step, one past the current element while iterating, and size + 1 once exhausted.
	 */
	@ApiMarker
	public static class ListEnumerator<T> extends BaseObject implements Enumerator<T>
	{
		private ObjectList<T> source;
		private int index;
		private int version;
		private T current;
		/**
		 * The placeholder source is replaced by the other constructor and by copyStateTo.
		 */
		public ListEnumerator()
		{
			this.source = new ObjectList<T>();
		}
		ListEnumerator(ObjectList<T> source)
		{
			this();
			this.source = source;
			this.version = source.getVersion();
		}
		@Override
		public void dispose()
		{
		}
		// Advances to the next element; next() then returns it.
		@Override
		public boolean hasNext()
		{
			// Any change since creation throws, even one that keeps the size, such as set_Item or
			// sort.
			if (this.version == this.source.getVersion())
			{
				if (this.index < 0)
				{
					return false;
				}
				if (this.index < this.source.size())
				{
					// The post-increment leaves index one past current; after the first true
					// hasNext, index is 1 and current is element 0.
					this.current = this.source.get_Item(this.index++);
					return true;
				}
				// Parking index at size + 1 makes next reject further reads and keeps later
				// hasNext calls false.
				this.index = this.source.size() + 1;
				return false;
			}
			else
			{
				throw new ArgumentException3("Collection was modified; enumeration operation may not execute.");
			}
		}
		/**
		 * Calling next twice without hasNext in between returns the same element again; index 0
		 * (not started) and size + 1 (finished) are rejected.
		 */
		@Override
		public T next()
		{
			if (this.index <= 0 || this.index >= this.source.size() + 1)
			{
				throw new ArgumentException3("Enumeration has either not started or has already finished.");
			}
			return this.current;
		}
		@Override
		public void remove()
		{
			throw new NotSupportedException();
		}
		/**
		 * The source list is shared, not copied; only the cursor state is duplicated.
		 */
		public void copyStateTo(ListEnumerator<T> enumerator)
		{
			enumerator.source = this.source;
			enumerator.index = this.index;
			enumerator.version = this.version;
			enumerator.current = this.current;
		}
		public ListEnumerator<T> copy()
		{
			final ListEnumerator<T> enumerator = new ListEnumerator<T>();
			this.copyStateTo(enumerator);
			return enumerator;
		}
		@Override
		public Object clone()
		{
			return this.copy();
		}
		private boolean stateEquals(ListEnumerator obj)
		{
			return AnnotationTypeMatcher.objectEquals(obj.source, this.source) && obj.index == this.index && obj.version == this.version && AnnotationTypeMatcher.objectEquals(obj.current, this.current);
		}
		@Override
		public boolean equals(Object obj)
		{
			assert obj != null;
			return !AnnotationTypeMatcher.referenceEquals(null, obj) && (AnnotationTypeMatcher.referenceEquals(this, obj) || (obj instanceof ListEnumerator && this.stateEquals((ListEnumerator)obj)));
		}
		/**
		 * Uses the same four fields that stateEquals compares.
		 */
		@Override
		public int hashCode()
		{
			int result = 0;
			result = 31 * result + ((this.source != null) ? this.source.hashCode() : 0);
			result = 31 * result + this.index;
			result = 31 * result + this.version;
			result = 31 * result + ((this.current != null) ? this.current.hashCode() : 0);
			return result;
		}
		@Override
		public Object Clone()
		{
			return this.copy();
		}
		/**
		 * value must be a ListEnumerator, or the cast throws ClassCastException.
		 */
		@Override
		public void CloneTo(Object value)
		{
			this.copyStateTo((ListEnumerator)value);
		}
	}
	/**
	 * Java-style iterator over the outer list's live slots with no version check. lastReturned is
	 * -1 until an element is returned and again after remove or add, which guards remove and set.
	 */
	private class ItemIterator<T> implements Iterator<T>
	{
		int index;
		int lastReturned;
		public ItemIterator()
		{
			this.lastReturned = -1;
		}
		@Override
		public boolean hasNext()
		{
			return this.index != ObjectList.this.count;
		}
		@Override
		public T next()
		{
			final int i = this.index;
			if (i >= ObjectList.this.count)
			{
				throw new NoSuchElementException();
			}
			final Object[] elementData = ObjectList.this.items;
			// A cursor past the array length means the list was changed underneath the iterator.
			if (i >= elementData.length)
			{
				throw new ConcurrentModificationException();
			}
			this.index = i + 1;
			return (T) elementData[this.lastReturned = i];
		}
		@Override
		public void remove()
		{
			if (this.lastReturned < 0)
			{
				throw new IllegalStateException();
			}
			try
			{
				// An int argument selects the outer remove(int) overload. index then steps back to
				// the removed slot, so the next call returns the element that slid into it.
				ObjectList.this.remove(this.lastReturned);
				this.index = this.lastReturned;
				this.lastReturned = -1;
			}
			catch (IndexOutOfBoundsException ex)
			{
				throw new ConcurrentModificationException();
			}
		}
	}
	/**
	 * Adds backward movement, set and add, sharing index and lastReturned with ItemIterator; the
	 * start position is not validated here.
	 */
	private class ListIteratorImpl extends ItemIterator<T> implements ListIterator<T>
	{
		ListIteratorImpl(int start)
		{
			this.index = start;
		}
		@Override
		public boolean hasPrevious()
		{
			return this.index != 0;
		}
		@Override
		public int nextIndex()
		{
			return this.index;
		}
		@Override
		public int previousIndex()
		{
			return this.index - 1;
		}
		/**
		 * The cursor moves back first and that element is returned, so a following next returns
		 * the same element again.
		 */
		@Override
		public T previous()
		{
			final int i = this.index - 1;
			if (i < 0)
			{
				throw new NoSuchElementException();
			}
			final Object[] elementData = ObjectList.this.items;
			if (i >= elementData.length)
			{
				throw new ConcurrentModificationException();
			}
			return (T) elementData[this.lastReturned = (this.index = i)];
		}
		/**
		 * Replaces the last returned element through the outer set, which also bumps the list
		 * version.
		 */
		@Override
		public void set(T object)
		{
			if (this.lastReturned < 0)
			{
				throw new IllegalStateException();
			}
			try
			{
				ObjectList.this.set(this.lastReturned, object);
			}
			catch (IndexOutOfBoundsException ex)
			{
				throw new ConcurrentModificationException();
			}
		}
		/**
		 * Inserts at the cursor and steps past the new element, so a following next returns the
		 * element that was at the cursor before.
		 */
		@Override
		public void add(T object)
		{
			try
			{
				final int i = this.index;
				ObjectList.this.add(i, object);
				this.index = i + 1;
				this.lastReturned = -1;
			}
			catch (IndexOutOfBoundsException ex)
			{
				throw new ConcurrentModificationException();
			}
		}
	}
}
