/*
 * Provides a growable, array-backed generic list that offers a predicate-and-range API and the
 * java.util.List interface over the same storage. Elements live in items[0, size). Inserts go
 * through ensureCapacity and then shiftItems; removals go through shiftItems with a negative
 * shift. Range arguments are validated by checkRange or checkIndex before any array access.
 * Mutating methods increment version, which the nested Enumerator snapshots so that iterating
 * after a change throws InvalidOperationException. WrappedJavaList, returned by fromJava,
 * overrides the public operations to act on a held java.util.List and reports its own counter
 * through getVersion, so the same Enumerator works over it.
 */
package com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic;

import com.belvovio.metadata.internal.core.adapters.net.internal.lang.Action;
import com.belvovio.metadata.internal.core.adapters.net.internal.lang.ArrayUtils;
import com.belvovio.metadata.internal.arrays2.AsyncPredicate;
import com.belvovio.metadata.internal.core.adapters.net.internal.lang.BitOrFunction;
import com.belvovio.metadata.internal.core.adapters.net.internal.lang.Comparison;
import com.belvovio.metadata.internal.core.adapters.net.internal.lang.Disposable;
import com.belvovio.metadata.internal.core.adapters.net.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.core.adapters.net.internal.lang.SystemArray;
import com.belvovio.metadata.internal.core.adapters.net.internal.structs.Struct;
import com.belvovio.metadata.internal.core.adapters.net.system.collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.metadata.internal.core.adapters.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.adapters.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapters.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.adapters.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.adapters.net.system.exceptions.NotImplementedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Two families of method names, such as addItem/add and get_Item/get, reach the same items array
 * and size, so a change made through either family is seen by the other.
 */
public class List<T> implements IGenericList<T>, java.util.List<T> {
    /**
     * Shared zero-length array given to lists built without a capacity. No write can reach it: the
     * first addItem finds size equal to its length of zero, so it grows into a new array before
     * storing anything.
     */
    static Object[] EMPTY = new Object[0];
    /**
     * Floor for the first growth. With capacity 0, ensureCapacity(1) picks max(max(0 * 2, 4), 1) =
     * 4.
     */
    private final static int DEFAULT_CAPACITY = 4;

    /**
     * Backing store whose length is the capacity. Only slots below size hold elements. At runtime
     * it is an Object[] cast to T[], so it must never be handed out where a typed array is
     * expected.
     */
    private T[] items;
    private int size;
    /**
     * Mutation counter that the Enumerator compares with its snapshot. ItemIterator and
     * ItemListIterator do not read it.
     */
    private int version;

    public List() {
        items = (T[])EMPTY;
    }

    /**
     * Elements are appended one at a time through addItem, so the array starts from the shared
     * empty array and grows by doubling as needed.
     */
    public List(IGenericEnumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        items = (T[])EMPTY;
        addEnumerable(collection);
    }

    /**
     * A capacity of 0 allocates a new zero-length array rather than reusing EMPTY, but the first
     * growth still goes to 4.
     */
    public List(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: capacity");
        }

        items = (T[])new Object[capacity];
    }

    /**
     * Adopts data as the backing array without copying it, so count must not exceed data.length
     * and the caller must not keep using the array. getRange passes a freshly filled array.
     */
    private List(T[] data, int count) {
        items = data;
        size = count;
    }

    /**
     * Overridable so that WrappedJavaList can expose its own counter to the Enumerator instead of
     * this field.
     */
    protected int getVersion() {
        return version;
    }

    @Override
    public void addItem(T item)
    {
        // Growth happens only when every slot is in use. ensureCapacity(1) then at least doubles
        // the array, which keeps repeated appends cheap on average.
        if (size == items.length) {
            ensureCapacity(1);
        }

        items[size++] = item;
        ++version;
    }

    /**
     * min is how many slots beyond size must fit. The new capacity is the largest of twice the
     * current capacity, DEFAULT_CAPACITY and size + min. For example, capacity 4 and size 4 with
     * min 1 gives max(8, 4, 5) = 8, while size 10 and capacity 10 with min 10 gives max(20, 4, 20)
     * = 20.
     */
    private void ensureCapacity(int min){
        int newSize = size + min;
        if (newSize > items.length) {
            setCapacity(Math.max(Math.max(getCapacity() * 2, DEFAULT_CAPACITY), newSize));
        }
    }

    /**
     * Requires index >= 0, count >= 0 and index + count <= size. The sum is taken in long after
     * masking, so it cannot wrap. For example, index 1 with count Integer.MAX_VALUE would overflow
     * to a negative int, but as a long it is 2147483648, which exceeds size and throws
     * ArgumentException.
     */
    private void checkRange(int index, int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }

        if (((long)(index) & 0xFFFFFFFFL) + ((long)(count) & 0xFFFFFFFFL) > ((long)(size) & 0xFFFFFFFFL)) {
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    /**
     * Self-appending is routed to insertSelf because iterating this list yields an Enumerator.
     * That Enumerator would throw on its next hasNext after the first addItem bumped version.
     */
    private void addEnumerable(IGenericEnumerable<T> enumerable)
    {
        if (enumerable == this) {
            insertSelf(size);
            return;
        }
        Iterator<T> it = enumerable.iterator();
        while (it.hasNext()) {
            addItem(it.next());
        }
    }

    /**
     * version is bumped once more after the per-item bumps. For a self-append it is the only bump,
     * because insertSelf does not touch version. An empty collection still changes version.
     */
    public void addRange(IGenericEnumerable<T> collection)
    {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        addEnumerable(collection);
        ++version;
    }

    /**
     * Entries are appended in array order. Null entries are stored like any other value.
     */
    public void addRange(T[] collection)
    {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        for (Object obj : collection) {
            addItem((T)obj);
        }

        ++version;
    }

    /**
     * Passes this list itself to ReadOnlyCollection; no elements are copied here.
     */
    public ReadOnlyCollection<T> asReadOnly()
    {
        return new ReadOnlyCollection<T>(this);
    }

    /**
     * Only items[0, size) is searched, so unused capacity never takes part. The list must already
     * be ordered the way ArrayUtils.binarySearch expects.
     */
    public int binarySearch(T item)
    {
        return ArrayUtils.binarySearch(items, 0, size, item);
    }

    public int binarySearch(T item, Comparator<T> comparer)
    {
        return ArrayUtils.binarySearch(items, 0, size, item, comparer);
    }

    /**
     * The range is validated first. ArrayUtils receives the start index and count, not an end
     * index.
     */
    public int binarySearch(int index, int count, T item, Comparator<T> comparer)
    {
        checkRange(index, count);
        return ArrayUtils.binarySearch(items, index, count, item, comparer);
    }

    /**
     * Clears the whole backing array, not just the used part, and keeps the capacity.
     */
    @Override
    public void clear()
    {
        ArrayUtils.clear(items, 0, items.length);
        size = 0;
        version++;
    }

    /**
     * Writes straight into the new list's items and then sets its size, so addItem and growth are
     * skipped. The result has capacity exactly size and version 0. For a size of 3, the converter
     * runs on indexes 0, 1 and 2 in order, and the new list holds 3 elements in 3 slots.
     */
    public <TOutput> List<TOutput> convertAll(BitOrFunction<T, TOutput> converter)
    {
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        List<TOutput> list = new List<TOutput>(size);
        for (int i = 0; i < size; i++) {
            list.items[i] = converter.apply(items[i]);
        }

        list.size = size;
        return list;
    }

    /**
     * Copies size elements to the start of array. The destination must have room for all of them.
     */
    public void copyTo(T[] array)
    {
        SystemArray.copyElements(SystemArray.wrap(items), 0, SystemArray.wrap(array), 0, size);
    }

    /**
     * Same as copyTo, but starts writing at arrayIndex in the destination.
     */
    @Override
    public void copyToTArray(T[] array, int arrayIndex){
        SystemArray.copyElements(SystemArray.wrap(items), 0, SystemArray.wrap(array), arrayIndex, size);
    }

    /**
     * Only the source window is validated here. Checking the destination bounds is left to
     * SystemArray.copyElements.
     */
    public void copyTo(int index, T[] array, int arrayIndex, int count)
    {
        this.checkRange(index, count);
        SystemArray.copyElements(SystemArray.wrap(items), index, SystemArray.wrap(array), arrayIndex, count);
    }

    /**
     * A linear scan that stops at the first element the predicate accepts.
     */
    public boolean exists(AsyncPredicate<T> match)
    {
        requireMatch(match);
        return indexOfMatch(0, size, match) != -1;
    }

    /**
     * Returns null when nothing matches, which cannot be told apart from a stored null element
     * that matched.
     */
    public T find(AsyncPredicate<T> match)
    {
        requireMatch(match);
        int index = indexOfMatch(0, size, match);
        return index != -1 ? items[index] : null;
    }

    /**
     * Shared null check for every predicate-taking method of this class. WrappedJavaList declares
     * its own static copy.
     */
    static <T> void requireMatch(AsyncPredicate<T> match)
    {
        if (match == null) {
            throw new ArgumentNullException("match");
        }
    }

    public List<T> findAll(AsyncPredicate<T> match)
    {
        requireMatch(match);
        return collectMatches(match);
    }

    /**
     * Builds a new list through addItem, keeping the original order. The result does not share its
     * array with this list.
     */
    private List<T> collectMatches(AsyncPredicate<T> match)
    {
        List<T> list = new List<T>();
        for (int i = 0; i < size; i++) {
            if (match.evaluate(items[i])) {
                list.addItem(items[i]);
            }
        }
        return list;
    }

    public int findIndex(AsyncPredicate<T> match)
    {
        requireMatch(match);
        return indexOfMatch(0, size, match);
    }

    /**
     * checkIndex accepts startIndex == size. That gives a count of 0, so the search returns -1
     * without evaluating the predicate.
     */
    public int findIndex(int startIndex, AsyncPredicate<T> match)
    {
        requireMatch(match);
        checkIndex(startIndex);
        return indexOfMatch(startIndex, size - startIndex, match);
    }

    public int findIndex(int startIndex, int count, AsyncPredicate<T> match)
    {
        requireMatch(match);
        checkRange(startIndex, count);
        return indexOfMatch(startIndex, count, match);
    }

    /**
     * Scans [start, start + count) and returns an absolute index. Callers validate the window
     * before calling.
     */
    private int indexOfMatch(int start, int count, AsyncPredicate<T> match)
    {
        int end = start + count;
        for (int j = start; j < end; j++) {
            if (match.evaluate(items[j])) {
                return j;
            }
        }

        return -1;
    }

    /**
     * Returns null when nothing matches. Otherwise it returns the last matching element, read back
     * through get_Item.
     */
    public T findLast(AsyncPredicate<T> match)
    {
        requireMatch(match);
        int index = lastIndexOfMatch(0, size, match);
        return index == -1 ? null : get_Item(index);
    }

    public int findLastIndex(AsyncPredicate<T> match)
    {
        requireMatch(match);
        return lastIndexOfMatch(0, size, match);
    }

    /**
     * Searches backward over [0, startIndex], that is, startIndex + 1 elements. With startIndex 3,
     * the predicate sees indexes 3, 2, 1 and 0 in that order.
     */
    public int findLastIndex(int startIndex, AsyncPredicate<T> match)
    {
        requireMatch(match);
        checkIndex(startIndex);
        return lastIndexOfMatch(0, startIndex + 1, match);
    }

    /**
     * The window is the count elements ending at startIndex. With startIndex 5 and count 3, start
     * = 3 and indexes 5, 4, 3 are tested. A count too large for startIndex yields a negative
     * start, which checkRange rejects as a bad index.
     */
    public int findLastIndex(int startIndex, int count, AsyncPredicate<T> match)
    {
        requireMatch(match);
        int start = startIndex - count + 1;
        checkRange(start, count);
        return lastIndexOfMatch(start, count, match);
    }

    /**
     * end is decremented before each read, so the first element tested is start + count - 1 and
     * the last is start. A count of 0 returns -1 without calling the predicate.
     */
    private int lastIndexOfMatch(int start, int count, AsyncPredicate<T> match)
    {
        int end = start + count;
        while (end != start) {
            if (match.evaluate(items[--end])) {
                return end;
            }
        }
        return -1;
    }

    /**
     * Actions run in index order. The loop rereads size and items on each pass and does no version
     * check.
     */
    public void forEach(Action<T> action)
    {
        if (action == null) {
            throw new ArgumentNullException("action");
        }

        for (int i = 0; i < size; i++) {
            action.invoke(items[i]);
        }
    }

    /**
     * Returns the version-checking Enumerator rather than ItemIterator, so for-each loops over
     * this list throw if the list changes during the loop.
     */
    @Override
    public Enumerator<T> iterator()
    {
        return new Enumerator<T>(this);
    }

    /**
     * Copies the window into a new array and adopts it through the private constructor. The result
     * is independent of this list and has capacity exactly count.
     */
    public List<T> getRange(int index, int count)
    {
        checkRange(index, count);

        T[] range = (T[])new Object[count];
        SystemArray.copyElements(SystemArray.wrap(items), index, SystemArray.wrap(range), 0, count);
        return new List<T>(range, count);
    }

    /**
     * Searches items[0, size), passing a start index and a count to SystemArray.findIndexInRange.
     */
    @Override
    public int indexOfItem(T item)
    {
        return SystemArray.findIndexInRange(items, item, 0, size);
    }

    /**
     * index may equal size, in which case the count passed on is 0.
     */
    public int indexOf(T item, int index)
    {
        checkIndex(index);
        return SystemArray.findIndexInRange(items, item, index, size - index);
    }

    /**
     * Applies the same three checks as checkRange, except that the range overflow case throws
     * ArgumentOutOfRangeException here instead of ArgumentException.
     */
    public int indexOf(T item, int index, int count)
    {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }

        if (((long)(index) & 0xFFFFFFFFL) + ((long)(count) & 0xFFFFFFFFL) > ((long)(size) & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index and count exceed length of list");
        }
        return ArrayUtils.indexOf(items, item, index, count);
    }

    /**
     * Moves the tail by delta and adjusts size. A positive delta opens delta empty slots at index,
     * and the caller must have ensured capacity for size + delta. A negative delta closes a gap of
     * -delta slots that starts at index. For example, with size 6, index 1 and delta -2, index
     * becomes 3, items[3..5] move to items[1..3], size becomes 4, and items[4..5] are cleared.
     */
    private void shiftItems(int index, int delta)
    {
        if (delta < 0) {
            index -= delta;
        }
        // Source and target are the same array and overlap whenever the shift is shorter than the
        // tail. When index equals size, there is nothing to move.
        if (index < size) {
            SystemArray.copyElements(SystemArray.wrap(items), index, SystemArray.wrap(items), index + delta, size - index);
        }

        size += delta;
        // Vacated slots past the new size are passed to ArrayUtils.clear.
        if (delta < 0) {
            ArrayUtils.clear(items, size, -delta);
        }
    }

    /**
     * Accepts 0 through size inclusive, so the end of the list counts as a valid position for an
     * insert. A negative index fails the first test, so the masked comparison only ever sees
     * non-negative values.
     */
    private void checkIndex(int index) {
        if (index < 0 || ((long)(index) & 0xFFFFFFFFL) > ((long)(size) & 0xFFFFFFFFL))
        {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
    }

    /**
     * For example, inserting x at 1 into [a, b, c] moves b and c up one slot and stores x, giving
     * [a, x, b, c].
     */
    @Override
    public void insertItem(int index, T item)
    {
        checkIndex(index);

        if (size == items.length) {
            ensureCapacity(1);
        }

        shiftItems(index, 1);
        items[index] = item;
        ++version;
    }

    /**
     * Snapshots the current contents first, because shiftItems will move the same region that must
     * be copied in. For example, with [a, b] and index 1: the copy is [a, b], the shift gives [a,
     * _, _, b], and filling the gap gives [a, a, b, b]. Callers bump version.
     */
    void insertSelf(int index)
    {
        Object[] copy = new Object[size];
        copyToTArray((T[])copy, 0);
        ensureCapacity(size);
        shiftItems(index, copy.length);
        SystemArray.copyElements(SystemArray.wrap(copy), 0, SystemArray.wrap(items), index, copy.length);
    }

    public void insertRange(int index, IGenericEnumerable<T> collection)
    {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        checkIndex(index);
        if (collection == this) {
            insertSelf(index);
        } else {
            insertEnumerable(index, collection);
        }

        version++;
    }

    /**
     * Each element goes to the next consecutive position, which keeps the source order. Every
     * insertItem shifts the tail, so the cost grows with the number of inserted elements times the
     * number of elements after index.
     */
    private void insertEnumerable(int index, IGenericEnumerable<T> enumerable)
    {
        for (Object obj : enumerable) {
            insertItem(index++, (T)obj);
        }
    }

    /**
     * An empty list returns early, because the search would otherwise start at index -1. Otherwise
     * it searches backward from size - 1 over all size elements.
     */
    @Override
    public int lastIndexOf(Object item)
    {
        if (size == 0) {
            return -1;
        }

        return ArrayUtils.lastIndexOf(items, item, size - 1, size);
    }

    /**
     * Searches backward from index down to 0, which covers index + 1 elements.
     */
    public int lastIndexOf(T item, int index)
    {
        checkIndex(index);
        return ArrayUtils.lastIndexOf(items, item, index, index + 1);
    }

    /**
     * Rejects a negative index, a negative count and a window that would start before 0. For
     * example, index 2 with count 4 gives 2 - 4 + 1 = -1 and throws.
     */
    public int lastIndexOf(T item, int index, int count)
    {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", index, "index is negative");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", count, "count is negative");
        }

        if (index - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("cound", count, "count is too large");
        }
        return ArrayUtils.lastIndexOf(items, item, index, count);
    }

    /**
     * Removes only the first occurrence found by indexOfItem. The return value reports whether one
     * was found.
     */
    @Override
    public boolean removeItem(T item)
    {
        int indexOfItem = indexOfItem(item);
        if (indexOfItem != -1) {
            removeAt(indexOfItem);
        }

        return indexOfItem != -1;
    }

    /**
     * The first loop finds the first matching element; if there is none, it returns 0 and version
     * is unchanged. Then first becomes the write position and next the read position, and elements
     * the predicate rejects are copied down. For [1, 2, 3, 4, 5] with an even-number predicate:
     * first stops at 1, 3 is copied to slot 1, 4 is skipped, and 5 is copied to slot 2. That
     * leaves next = 5 and first = 3, so 2 slots are cleared, size becomes 3 and the list is [1, 3,
     * 5]. The predicate runs once per element.
     */
    public int removeAll(AsyncPredicate<T> match)
    {
        requireMatch(match);
        int removedCount = 0;
        int unused = 0;
        int first = 0;
        while (first < size) {
            if (match.evaluate(items[first])) {
                break;
            }

            first += 1;
        }

        if (first == size) {
            return 0;
        }

        version += 1;
        int next = first + 1;
        for (next = first + 1; next < size; next += 1) {
            if (!match.evaluate(items[next])) {
                items[first++] = items[next];
            }
        }

        if (next - first > 0) {
            ArrayUtils.clear(items, first, next - first);
        }

        size = first;
        return next - first;
    }

    /**
     * Valid indexes are 0 through size - 1. shiftItems(index, -1) closes the gap and lowers size
     * before the slot at the new size is cleared.
     */
    @Override
    public void removeAt(int index)
    {
        if (index < 0 || ((long)(index) & 0xFFFFFFFFL) >= ((long)(size) & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        shiftItems(index, -1);
        ArrayUtils.clear(items, size, 1);
        version++;
    }

    /**
     * A count of 0 passes validation and leaves the list and version untouched.
     */
    public void removeRange(int index, int count)
    {
        checkRange(index, count);

        if (count > 0) {
            shiftItems(index, -count);
            ArrayUtils.clear(items, size, count);
            ++version;
        }
    }

    /**
     * Reverses only items[0, size), so unused capacity is not touched.
     */
    public void reverse()
    {
        ArrayUtils.reverse(items, 0, size);
        ++version;
    }

    public void reverse(int index, int count)
    {
        checkRange(index, count);
        ArrayUtils.reverse(items, index, count);
        ++version;
    }

    /**
     * Sorts items[0, size) by natural ordering, so the elements must be mutually Comparable or
     * Arrays.sort throws ClassCastException. The object sort of Arrays is stable.
     */
    public void sort()
    {
        Arrays.sort(items, 0, size);
        ++version;
    }

    /**
     * Arrays.sort treats a null comparator as natural ordering, so null is accepted here.
     */
    @Override
    public void sort(Comparator<? super T> comparer)
    {
        Arrays.sort(items, 0, size, comparer);
        ++version;
    }

    /**
     * Unlike the Comparator overload, a null comparison is rejected. A non-null comparison is
     * adapted to a Comparator through ArrayUtils.ComparisonAdapter.
     */
    public void sort(Comparison<T> comparison)
    {
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }

        Arrays.sort(items, 0, size, new ArrayUtils.ComparisonAdapter(comparison));
        ++version;
    }

    /**
     * Converts (index, count) to the exclusive end index + count that Arrays.sort expects.
     */
    public void sort(int index, int count, Comparator<T> comparer)
    {
        checkRange(index, count);
        Arrays.sort(items, index, index + count, comparer);
        ++version;
    }

    /**
     * Follows the java.util.Collection contract. If array is shorter than size, a new array of the
     * same runtime type and length size is returned. Otherwise the elements are copied in, and the
     * slot after the last one is set to null when there is room. The method's type parameter T
     * hides the class's T.
     */
    @Override
    public <T> T[] toArray(T[] array) {
        if (array.length < size) {
            return (T[]) Arrays.copyOf(items, size, array.getClass());
        } else {
            System.arraycopy(items, 0, array, 0, size);
            if (array.length > size)
                array[size] = null;
            return array;
        }
    }

    /**
     * Reallocates so that capacity equals size. An empty list ends up with a new zero-length
     * array.
     */
    public void trimExcess()
    {
        setCapacity(size);
    }

    public boolean trueForAll(AsyncPredicate<T> match)
    {
        requireMatch(match);
        for (int i = 0; i < size; i++) {
            if (!match.evaluate(items[i])) {
                return false;
            }
        }

        return true;
    }

    public int getCapacity() {
        return items.length;
    }

    /**
     * Rejects a value below size. Arrays.copyOf truncates or pads with nulls, and since the value
     * is at least size, no element is dropped. The array is reallocated even when value equals the
     * current length.
     */
    public void setCapacity(int value)
    {
        if (((long)(value) & 0xFFFFFFFFL) < ((long)(size) & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException();
        }

        items = Arrays.copyOf(items, value);
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * A single unsigned comparison rejects both negative and too-large indexes. For example, -1
     * masks to 4294967295, which is at least any size, so it throws.
     */
    @Override
    public T get_Item(int index)
    {
        if (((long)(index) & 0xFFFFFFFFL) >= ((long)(size) & 0xFFFFFFFFL)) {

            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        return items[index];
    }

    /**
     * checkIndex lets index == size through, so that case is rejected separately. Assignment never
     * grows the list.
     */
    @Override
    public void set_Item(int index, T value)
    {
        checkIndex(index);
        if (((long)index) == ((long)size)) {

            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        items[index] = value;
        version++;
    }

    /**
     * Only single-dimension arrays with lower bound 0 are accepted. Destination bounds are checked
     * by SystemArray.copyElements.
     */
    public void copyTo(SystemArray array, int arrayIndex)
    {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
        }

        SystemArray.copyElements(SystemArray.wrap(items), 0, array, arrayIndex, size);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public boolean isSynchronized() {
        return false;
    }

    /**
     * No separate lock object exists; the list itself is returned.
     */
    public Object getSyncRoot() {
        return this;
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isEmpty() {
    return size == 0;
}

    /**
     * A null argument is matched by identity. Otherwise o.equals decides, so the argument's equals
     * method drives the comparison.
     */
    @Override
    public boolean contains(Object o) {
    if (o == null) {
        for (int i = 0; i < size; i++)
            if (items[i]==null)
                return true;
        return false;
    } else {
        for (int i = 0; i < size; i++)
            if (o.equals(items[i]))
                return true;
        return false;
    }
}

    /**
     * The same search as contains, typed to the element type.
     */
    @Override
    public boolean containsItem(T o) {
    if (o == null) {
        for (int i = 0; i < size; i++)
            if (items[i]==null)
                return true;
        return false;
    } else {
        for (int i = 0; i < size; i++)
            if (o.equals(items[i]))
                return true;
        return false;
    }
}

    /**
     * The returned array is new and has length size, so writing to it does not affect the list.
     */
    @Override
    public Object[] toArray() {
    // Return a copy
    Object[] copy = new Object[size];
    System.arraycopy(items, 0, copy, 0, size);
    return copy;
}

    /**
     * addItem always raises size by one, so this returns true whenever addItem returns.
     */
    @Override
    public boolean add(T t) {
    int oldSize = size;
    addItem(t);
    return oldSize != size;
}

    /**
     * The cast to T is unchecked and erased, so any Object is accepted. Only the first equal
     * element is removed, and the size comparison reports whether one was.
     */
    @Override
    public boolean remove(Object o) {
    int oldSize = size;
    removeItem((T)o);
    return oldSize != size;
}

    /**
     * Each element goes through contains. An empty c returns true.
     */
    @Override
    public boolean containsAll(Collection<?> c) {
    for (java.lang.Object o : c) {
        if (! contains(o))
            return false;
    }
    return true;
}

    /**
     * c.toArray() is taken before inserting, so adding this list to itself stops after the
     * original elements. Each insert goes at the current end, so nothing shifts. The result is
     * false only when c is empty.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
    int ind = size();
    int oldSize = size();
    for (java.lang.Object o : c.toArray()) {
        insertItem(ind++, (T) o);
    }
    return oldSize != size();
}

    /**
     * The first insertItem validates index. Consecutive positions keep c's order, and the snapshot
     * makes self-insertion finish.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
    int ind = index;
    int oldSize = size();
    for (java.lang.Object o : c.toArray()) {
        insertItem(ind++, (T) o);
    }
    return oldSize != size();
}

    /**
     * Each remove call rescans from the start, so the work grows with the number of matches times
     * the list size.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
    int oldSize = size();
    // Each element of c removes every matching occurrence from this list.
    for (java.lang.Object o : c) {
        while (remove(o)) {
        }
    }
    return oldSize != size();
}

    /**
     * Iterates over a snapshot so that removals do not disturb the loop. Each snapshot entry that
     * c lacks removes one equal element. For example, [a, b, a] with c = {b} removes a twice and
     * leaves [b].
     */
    @Override
    public boolean retainAll(Collection<?> c) {
    int oldSize = size();
    for(Object o : toArray()) {
        if(!c.contains(o)) {
            remove(o);
        }
    }
    return oldSize != size();
}

    @Override
    public T get(int index) {
        return get_Item(index);
    }

    /**
     * get_Item both reads the previous value and rejects a bad index before set_Item runs.
     */
    @Override
    public T set(int index, T element) {
        T prevValue = get_Item(index);
        set_Item(index, element);
        return prevValue;
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    @Override
    public T remove(int index) {
        // The element is read before removeAt shifts it out.
        T prevValue = get_Item(index);
        removeAt(index);
        return prevValue;
    }

    /**
     * A linear equals-based scan of its own, unlike indexOfItem, which goes through
     * SystemArray.findIndexInRange.
     */
    @Override
    public int indexOf(Object o) {
    if (o == null) {
        for (int i = 0; i < size; i++)
            if (items[i] == null)
                return i;
    } else {
        for (int i = 0; i < size; i++)
            if (o.equals(items[i]))
                return i;
    }
    return -1;
}

    /**
     * The result is a raw ListIterator over this list's array, starting before the first element.
     */
    @Override
    public ListIterator listIterator() {
        return new ItemListIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ItemListIterator(index);
    }

    /**
     * Built from getRange, so the result is an independent copy and later changes to either list
     * do not reach the other. A toIndex below fromIndex gives a negative count, which checkRange
     * rejects.
     */
    @Override
    public java.util.List<T> subList(int fromIndex, int toIndex) {
        return getRange(fromIndex, toIndex - fromIndex);
    }

    /**
     * A null list passes through as null. Otherwise the caller's list is wrapped, not copied.
     */
    public static <T> List<T> fromJava(java.util.List<T> list) {
        if (list == null)
            return null;
        return new WrappedJavaList<>(list);
    }

    /**
     * List already implements java.util.List, so the same object is returned.
     */
    public static <T> java.util.List<T> toJava(List<T> list) {
        return list;
    }

    /**
     * A cursor-style enumerator. hasNext advances and loads current, and next only returns
     * current, so two next calls in a row return the same element. index 0 means not started; 1
     * through size means current holds the element at index - 1; size + 1 means finished.
     */
    public static class Enumerator<T> extends Struct<Enumerator<T>> implements Disposable, IGenericEnumerator<T>
    {
        private List<T> list;
        private int index;
        private int version;
        /**
         * The element loaded by the latest successful hasNext.
         */
        private T current;

        /**
         * Starts with an empty list so that a clone target has a non-null list before CloneTo
         * overwrites every field.
         */
        public Enumerator(){
            list = new List<T>();
        }

        /**
         * Snapshots the version through getVersion, so the subclass's own counter is used when the
         * list is a WrappedJavaList.
         */
        Enumerator(List<T> l)
        {
            this();
            list = l;
            version = l.getVersion();
        }

        @Override
        public void dispose()
        {
        }

        private void checkVersion()
        {
            if (version != list.getVersion()) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        /**
         * For [a, b]: the first call loads a and sets index to 1; the second loads b and sets
         * index to 2; the third sets index to 3 and returns false. A changed list version throws
         * instead.
         */
        @Override
        public boolean hasNext()
        {
            if (version == list.getVersion()) {
                if (index < 0) {
                    return false;
                }

                if (index < list.size()) {
                    current = list.get_Item(index++);
                    return true;
                }

                index = list.size() + 1;
                return false;
            }

            throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
        }


        /**
         * Returns to the not-started state. current keeps the old element until hasNext loads a
         * new one.
         */
        @Override
        public void reset()
        {
            checkVersion();
            index = 0;
        }

        /**
         * Valid only after a true hasNext and before the end is reached. It does not compare
         * versions.
         */
        @Override
        public T next() {
            if (index <= 0 || index >= list.size() + 1) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished.");
            }
            return current;
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        /**
         * Copies all four fields. The clone shares the same list, not a copy of it.
         */
        @Override
        public void CloneTo(com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator<T> that)
        {
            that.list = list;
            that.index = index;
            that.version = version;
            that.current = current;
        }

        /**
         * Creates an empty enumerator and then overwrites its state through CloneTo.
         */
        @Override
        public com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator<T> Clone()
        {
            com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator<T> later1 = new com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator<T>();
            CloneTo(later1);
            return later1;
        }

        @Override
        public Object clone()
        {
            return this.Clone();
        }

        /**
         * Enumerators are equal when list, position, version snapshot and current element all
         * match.
         */
        private boolean sameState(com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator that)
        {
            return (ObjectUtils.equals(that.list, this.list)) && (that.index == this.index) && (that.version == this.version) && (ObjectUtils.equals(that.current, this.current));
        }

        /**
         * With assertions enabled, a null argument fails the assert before the null check runs.
         * Without them, null returns false.
         */
        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator)) {
                return false;
            }
            return this.sameState((com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator)obj);
        }

        /**
         * obj1 must not be null, since its instance equals is called.
         */
        public static boolean equals(com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator obj1, com.belvovio.metadata.internal.core.adapters.net.system.collections.Generic.List.Enumerator obj2)
        {
            return obj1.equals(obj2);
        }

        /**
         * Combines the same four fields that sameState compares, using multiplier 31 and 0 for a
         * null list or element.
         */
        @Override
        public int hashCode()
        {
            return 31 * (31 * (31 * ((list != null) ? list.hashCode() : 0) + index) + version) + ((current != null) ? current.hashCode() : 0);
        }
    }

    /**
     * An inner class that reads the outer list's items and size directly, and writes through the
     * outer set and add.
     */
    private class ItemListIterator extends ItemIterator<T> implements ListIterator<T> {
        ItemListIterator(int index) {
            super();
            cursor = index;
        }

        @Override
        public boolean hasPrevious() {
            return cursor != 0;
        }

        @Override
        public int nextIndex() {
            return cursor;
        }

        @Override
        public int previousIndex() {
            return cursor - 1;
        }

        /**
         * Steps the cursor back and records the index, so a following set or remove acts on that
         * element. The length check throws ConcurrentModificationException if the array has been
         * shrunk below the cursor.
         */
        @Override
        public T previous() {
            int i = cursor - 1;
            if (i < 0)
                throw new NoSuchElementException();
            Object[] elementData = items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            cursor = i;
            lastReturned = i;
            return (T) elementData[i];
        }

        /**
         * Requires a prior next or previous with no add or remove since.
         */
        @Override
        public void set(T o) {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                List.this.set(lastReturned, o);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * The new element goes before the cursor, and the cursor moves past it. lastReturned is
         * reset, so set or remove needs another next or previous first.
         */
        @Override
        public void add(T o) {
            try {
                int i = cursor;
                List.this.add(i, o);
                cursor = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Checks no version. hasNext compares against the outer size at each call, and the type
     * parameter T hides the outer one.
     */
    private class ItemIterator<T> implements Iterator<T> {
        int cursor;       // index of next element to return
        int lastReturned = -1; // index of last element returned;

        @Override
        public boolean hasNext() {
            return cursor != size;
        }

        /**
         * Reads the outer array at the time of the call. The length check guards against an array
         * shrunk below the cursor.
         */
        @Override
        public T next() {
            int i = cursor;
            if (i >= size)
                throw new NoSuchElementException();
            Object[] elementData = items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            cursor = i + 1;
            lastReturned = i;
            return (T)elementData[i];
        }

        /**
         * After the removal, the cursor moves back to lastReturned because later elements have
         * shifted down one slot. For example, after next returned index 2, the cursor is 3; remove
         * deletes index 2 and sets the cursor to 2, so the element that moved into slot 2 comes
         * next.
         */
        @Override
        public void remove() {
            if (lastReturned < 0)
                throw new IllegalStateException();

            try {
                List.this.remove(lastReturned);
                cursor = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    // List whose operations are delegated to a wrapped java.util.List.
    static class WrappedJavaList<T> extends List<T> {
        /**
         * The list that the overrides below read and write. The constructor taking a
         * java.util.List stores the caller's list itself, so changes show up on both sides.
         */
        private java.util.List<T> wrapped;
        /**
         * Mutation counter for this wrapper, returned by getVersion. The overrides bump it instead
         * of the base version. Changes made directly to the wrapped list by other code do not bump
         * it.
         */
        private int version3;

        public WrappedJavaList() {
            this.wrapped = new ArrayList<T>();
        }

        /**
         * super.addItem is called explicitly because the overriding addItem would dereference
         * wrapped, which is still null at this point. The copy placed in the inherited array is
         * not what the overrides here read.
         */
        public WrappedJavaList(java.util.List<T> list) {
            super(list.size());
            for (T item : list) {
                super.addItem(item);
            }
            this.wrapped = list;
        }

        /**
         * wrapped is set before addEnumerable because the addItem override appends to it.
         */
        public WrappedJavaList(IGenericEnumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            wrapped = new ArrayList<T>();
            addEnumerable(collection);
        }

        /**
         * The capacity becomes the ArrayList's initial capacity. The inherited array stays at the
         * shared empty array.
         */
        public WrappedJavaList(int capacity) {
            if (capacity < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: capacity");
            }
            wrapped = new ArrayList<T>(capacity);
        }

        @Override
        protected int getVersion() {
            return version3;
        }

        /**
         * version3 is bumped once more after the per-item bumps made by addItem.
         */
        @Override
        public void addRange(IGenericEnumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            addEnumerable(collection);
            ++version3;
        }

        @Override
        public void addRange(T[] collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            for (Object obj : collection) {
                addItem((T) obj);
            }

            ++version3;
        }

        @Override
        public ReadOnlyCollection<T> asReadOnly() {
            return new ReadOnlyCollection<T>(this);
        }

        /**
         * Each call searches a fresh toArray snapshot of the wrapped list.
         */
        @Override
        public int binarySearch(T item) {
            return ArrayUtils.binarySearch(wrapped.toArray(), 0, wrapped.size(), item);
        }

        @Override
        public int binarySearch(T item, Comparator<T> comparer) {
            return ArrayUtils.binarySearch(wrapped.toArray(), 0, wrapped.size(), item, comparer);
        }

        @Override
        public int binarySearch(int index, int count, T item, Comparator<T> comparer) {
            checkRange(index, count);
            return ArrayUtils.binarySearch(wrapped.toArray(), index, count, item, comparer);
        }

        /**
         * The same checks as the base checkRange, but measured against wrapped.size().
         */
        private void checkRange(int index, int count) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            if (count < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: count");
            }

            if (((long)(index) & 0xFFFFFFFFL) + ((long)(count) & 0xFFFFFFFFL) > ((long)(wrapped.size()) & 0xFFFFFFFFL)) {
                throw new ArgumentException("index and count exceed length of list");
            }
        }

        /**
         * The result is a plain List filled by writing into its items array, not a wrapper.
         */
        @Override
        public <TOutput> List<TOutput> convertAll(BitOrFunction<T, TOutput> converter) {
            if (converter == null) {
                throw new ArgumentNullException("converter");
            }

            List<TOutput> list = new List<TOutput>(wrapped.size());
            for (int i = 0; i < wrapped.size(); i++) {
                list.items[i] = converter.apply(get_Item(i));
            }

            list.size = wrapped.size();
            return list;
        }

        @Override
        public void copyTo(T[] array) {
            SystemArray.copyElements(SystemArray.wrap(wrapped.toArray()), 0, SystemArray.wrap(array), 0, wrapped.size());
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex){
            SystemArray.copyElements(SystemArray.wrap(wrapped.toArray()), 0, SystemArray.wrap(array), arrayIndex, wrapped.size());
        }

        @Override
        public void copyTo(int index, T[] array, int arrayIndex, int count) {
            this.checkRange(index, count);
            SystemArray.copyElements(SystemArray.wrap(wrapped.toArray()), index, SystemArray.wrap(array), arrayIndex, count);
        }

        @Override
        public boolean exists(AsyncPredicate<T> match) {
            requireMatch(match);
            return indexOfMatch(0, wrapped.size(), match) != -1;
        }

        /**
         * Reads through wrapped.get, so each step costs whatever the wrapped list's get costs.
         */
        private int indexOfMatch(int start, int count, AsyncPredicate<T> match) {
            int end = start + count;
            for (int j = start; j < end; j++) {
                if (match.evaluate(wrapped.get(j))) {
                    return j;
                }
            }

            return -1;
        }

        /**
         * Hides the base requireMatch with an identical check.
         */
        static <T> void requireMatch(AsyncPredicate<T> match) {
            if (match == null) {
                throw new ArgumentNullException("match");
            }
        }

        @Override
        public T find(AsyncPredicate<T> match) {
            requireMatch(match);
            int index = indexOfMatch(0, wrapped.size(), match);
            return index != -1 ? wrapped.get(index) : null;
        }

        @Override
        public List<T> findAll(AsyncPredicate<T> match) {
            requireMatch(match);
            return collectMatches2(match);
        }

        /**
         * The loop bound this.size() resolves to wrapped.size(). The matches are collected into a
         * plain List.
         */
        private List<T> collectMatches2(AsyncPredicate<T> match) {
            List<T> list = new List<T>();
            for (int i = 0; i < this.size(); i++) {
                if (match.evaluate(wrapped.get(i))) {
                    list.addItem(wrapped.get(i));
                }
            }
            return list;
        }

        @Override
        public int findIndex(AsyncPredicate<T> match) {
            requireMatch(match);
            return indexOfMatch(0, wrapped.size(), match);
        }

        @Override
        public int findIndex(int startIndex, AsyncPredicate<T> match) {
            requireMatch(match);
            checkIndex(startIndex);
            return indexOfMatch(startIndex, wrapped.size() - startIndex, match);
        }

        /**
         * Accepts 0 through wrapped.size() inclusive, like the base checkIndex.
         */
        private void checkIndex(int index) {
            if (index < 0 || ((long)(index) & 0xFFFFFFFFL) > ((long)(wrapped.size()) & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
        }

        @Override
        public int findIndex(int startIndex, int count, AsyncPredicate<T> match) {
            requireMatch(match);
            checkRange(startIndex, count);
            return indexOfMatch(startIndex, count, match);
        }

        @Override
        public T findLast(AsyncPredicate<T> match) {
            requireMatch(match);
            int index = lastIndexOfMatch(0, wrapped.size(), match);
            return index == -1 ? null : get_Item(index);
        }

        private int lastIndexOfMatch(int start, int count, AsyncPredicate<T> match)
        {
            int end = start + count;
            while (end != start) {
                if (match.evaluate(wrapped.get(--end))) {
                    return end;
                }
            }
            return -1;
        }

        @Override
        public int findLastIndex(AsyncPredicate<T> match) {
            requireMatch(match);
            return lastIndexOfMatch(0, wrapped.size(), match);
        }

        @Override
        public int findLastIndex(int startIndex, AsyncPredicate<T> match) {
            requireMatch(match);
            checkIndex(startIndex);
            // Searches backward over [0, startIndex], as in the base class.
            return lastIndexOfMatch(0, startIndex + 1, match);
        }

        /**
         * With startIndex 5 and count 3, start is 3 and indexes 5, 4, 3 are tested.
         */
        @Override
        public int findLastIndex(int startIndex, int count, AsyncPredicate<T> match) {
            requireMatch(match);
            int start = startIndex - count + 1;
            checkRange(start, count);
            return lastIndexOfMatch(start, count, match);
        }

        @Override
        public void forEach(Action<T> action) {
            if (action == null) {
                throw new ArgumentNullException("action");
            }

            for (int i = 0; i < wrapped.size(); i++) {
                action.invoke(wrapped.get(i));
            }
        }

        /**
         * The Enumerator reads through size and get_Item, which this class overrides, and checks
         * version3 through getVersion.
         */
        @Override
        public Enumerator<T> iterator() {
            return new Enumerator<T>(this);
        }

        /**
         * The result is a plain List holding a copy. It is not backed by wrapped, unlike what
         * subList returns.
         */
        @Override
        public List<T> getRange(int index, int count) {
            checkRange(index, count);

            T[] range = (T[])new Object[count];
            SystemArray.copyElements(SystemArray.wrap(wrapped.toArray()), index, SystemArray.wrap(range), 0, count);
            return new List<T>(range, count);
        }

        /**
         * Uses the wrapped list's own equals-based search.
         */
        @Override
        public int indexOfItem(T item) {
            return wrapped.indexOf(item);
        }

        @Override
        public int indexOf(T item, int index)
        {
            checkIndex(index);
            return SystemArray.findIndexInRange(wrapped.toArray(), item, index, wrapped.size() - index);
        }

        @Override
        public int indexOf(T item, int index, int count) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            if (count < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: count");
            }

            if (((long)(index) & 0xFFFFFFFFL) + ((long)(count) & 0xFFFFFFFFL) > ((long)(wrapped.size()) & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index and count exceed length of list");
            }
            return ArrayUtils.indexOf(wrapped.toArray(), item, index, count);
        }

        /**
         * An empty list returns early so that the backward search never starts at -1.
         */
        @Override
        public int lastIndexOf(Object item)
        {
            if (wrapped.size() == 0) {
                return -1;
            }

            return ArrayUtils.lastIndexOf(wrapped.toArray(), item, wrapped.size() - 1, wrapped.size());
        }

        @Override
        public int lastIndexOf(T item, int index)
        {
            checkIndex(index);
            return ArrayUtils.lastIndexOf(wrapped.toArray(), item, index, index + 1);
        }

        @Override
        public int lastIndexOf(T item, int index, int count)
        {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("index", index, "index is negative");
            }

            if (count < 0) {
                throw new ArgumentOutOfRangeException("count", count, "count is negative");
            }

            if (index - count + 1 < 0) {
                throw new ArgumentOutOfRangeException("cound", count, "count is too large");
            }
            return ArrayUtils.lastIndexOf(wrapped.toArray(), item, index, count);
        }

        /**
         * Removal goes through the removeAt override, which bumps version3.
         */
        @Override
        public boolean removeItem(T item) {
            int indexOfItem = indexOfItem(item);
            if (indexOfItem != -1) {
                removeAt(indexOfItem);
            }

            return indexOfItem != -1;
        }

        @Override
        public <T1> T1[] toArray(T1[] array) {
            return wrapped.toArray(array);
        }

        /**
         * Passes the current size, which only reserves room. ArrayList.ensureCapacity never
         * shrinks storage.
         */
        @Override
        public void trimExcess()
        {
            setCapacity(wrapped.size());
        }

        @Override
        public boolean trueForAll(AsyncPredicate<T> match) {
            requireMatch(match);
            for (int i = 0; i < wrapped.size(); i++) {
                if (!match.evaluate(wrapped.get(i))) {
                    return false;
                }
            }

            return true;
        }

        /**
         * A java.util.List exposes no capacity, so the element count is reported instead.
         */
        @Override
        public int getCapacity() {
            return wrapped.size();
        }

        @Override
        public void setCapacity(int value)
        {
            if (((long)(value) & 0xFFFFFFFFL) < ((long)(wrapped.size()) & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException();
            }

            // The contents stay as they are; room is only reserved when the wrapped list is an
            // ArrayList.
            if (wrapped instanceof ArrayList) {
                ((ArrayList<T>) wrapped).ensureCapacity(value);
            }
        }

        @Override
        public int size() {
            return wrapped.size();
        }

        /**
         * Index checking is left to wrapped.get, so a bad index raises that list's own exception
         * rather than ArgumentOutOfRangeException.
         */
        @Override
        public T get_Item(int index) {
            return wrapped.get(index);
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array");
            }

            if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
                throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
            }

            SystemArray.copyElements(SystemArray.wrap(wrapped.toArray()), 0, array, arrayIndex, wrapped.size());
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isSynchronized() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            return this;
        }

        @Override
        public boolean isFixedSize() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return this.size() == 0;
        }

        /**
         * Reads each element through get, which goes to wrapped.get.
         */
        @Override
        public boolean contains(Object o) {
            if (o == null) {
                for (int i = 0; i < wrapped.size(); i++)
                    if (get(i) == null)
                        return true;
                return false;
            } else {
                for (int i = 0; i < wrapped.size(); i++)
                    if (o.equals(get(i)))
                        return true;
                return false;
            }
        }

        @Override
        public boolean containsItem(T o) {
            if (o == null) {
                for (int i = 0; i < wrapped.size(); i++)
                    if (wrapped.get(i) == null)
                        return true;
                return false;
            } else {
                for (int i = 0; i < wrapped.size(); i++)
                    if (o.equals(wrapped.get(i)))
                        return true;
                return false;
            }
        }

        @Override
        public Object[] toArray() {
            // Return a copy
            return wrapped.toArray();
        }

        /**
         * version3 changes before delegating, so it has already moved if wrapped.add throws.
         */
        @Override
        public boolean add(T t) {
            version3++;
            return wrapped.add(t);
        }

        /**
         * version3 is bumped whether or not an element is removed, so an open Enumerator throws on
         * its next hasNext either way.
         */
        @Override
        public boolean remove(Object o) {
            version3++;
            return wrapped.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return wrapped.containsAll(c);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            version3++;
            return wrapped.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            version3++;
            return wrapped.addAll(index, c);
        }

        /**
         * Delegated to the wrapped list, which decides how duplicates are removed. version3 is
         * bumped whatever the outcome.
         */
        @Override
        public boolean removeAll(Collection<?> c) {
            version3++;
            return wrapped.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            version3++;
            return wrapped.retainAll(c);
        }

        @Override
        public T get(int index) {
            return wrapped.get(index);
        }

        @Override
        public T set(int index, T element) {
            version3++;
            return wrapped.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            version3++;
            wrapped.add(index, element);
        }

        @Override
        public T remove(int index) {
            version3++;
            return wrapped.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return wrapped.indexOf(o);
        }

        /**
         * The wrapped list's own iterator is returned, so changes made through it do not bump
         * version3.
         */
        @Override
        public ListIterator listIterator() {
            return wrapped.listIterator();
        }

        @Override
        public ListIterator listIterator(int index) {
            return wrapped.listIterator(index);
        }

        /**
         * A view backed by wrapped, unlike getRange, which copies.
         */
        @Override
        public java.util.List<T> subList(int fromIndex, int toIndex) {
            return wrapped.subList(fromIndex, toIndex);
        }


        /**
         * Appends without the capacity management of the base addItem.
         */
        @Override
        public void addItem(T item) {
            wrapped.add(item);
            version3++;
        }

        @Override
        public void clear() {
            wrapped.clear();
            version3++;
        }

        /**
         * Index validation is left to wrapped.add.
         */
        @Override
        public void insertItem(int index, T item) {
            wrapped.add(index, item);
            version3++;
        }

        /**
         * When inserting this list into itself, its elements are first copied to an array, so the
         * loop does not read elements it has just inserted. For example, with [a, b] at index 1: a
         * is added at 1 and b at 2, giving [a, a, b, b].
         */
        @Override
        public void insertRange(int index, IGenericEnumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            if (index < 0 || ((long)(index) & 0xFFFFFFFFL) > ((long)(wrapped.size()) & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            int ind = index;
            if (collection == this) {
                T[] copy = (T[])new Object[size()];
                copyTo(copy);
                for (Object obj : copy) {
                    wrapped.add(ind++, (T) obj);
                }
            } else {
                for (Object obj : collection) {
                    wrapped.add(ind++, (T)obj);
                }
            }

            version3++;
        }

        /**
         * The same two-phase compaction as the base removeAll, using wrapped.get and wrapped.set.
         * Then next - first elements are removed from the end one at a time. version3 is bumped
         * only when at least one element matches.
         */
        @Override
        public int removeAll(AsyncPredicate<T> match) {
            requireMatch(match);
            int removedCount = 0;
            int unused = 0;
            int first = 0;
            while (first < wrapped.size()) {
                if (match.evaluate(wrapped.get(first))) {
                    break;
                }

                first += 1;
            }

            if (first == wrapped.size()) {
                return 0;
            }

            version3 += 1;
            int next = first + 1;
            for (next = first + 1; next < wrapped.size(); next += 1) {
                if (!match.evaluate(wrapped.get(next))) {
                    wrapped.set(first++, wrapped.get(next));
                }
            }

            if (next - first > 0) {
                for (int i = 0; i < next - first; i++) {
                    wrapped.remove(wrapped.size() - 1);
                }
            }

            return next - first;
        }

        /**
         * The bounds check runs before delegating, so a bad index raises
         * ArgumentOutOfRangeException here.
         */
        @Override
        public void removeAt(int index) {
            if (index < 0 || ((long)(index) & 0xFFFFFFFFL) >= ((long)(wrapped.size()) & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            wrapped.remove(index);
            version3++;
        }

        /**
         * Removes at the same index count times, because each removal shifts the next element into
         * that slot. With index 2 and count 3, the original elements 2, 3 and 4 are removed.
         */
        @Override
        public void removeRange(int index, int count) {
            checkRange(index, count);

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    wrapped.remove(index);
                }
                ++version3;
            }
        }

        @Override
        public void reverse() {
            reverse(0, size());
        }

        /**
         * Two indexes walk toward each other, swapping as they go. With index 1 and count 4, the
         * pairs (1, 4) and (2, 3) are swapped. A count of 0 or 1 swaps nothing but still bumps
         * version3.
         */
        @Override
        public void reverse(int index, int count) {
            checkRange(index, count);
            int end = index + count - 1;
            for (int front = index; front < end; front++, --end) {
                T temp = wrapped.get(front);
                wrapped.set(front, wrapped.get(end));
                wrapped.set(end, temp);
            }
            ++version3;
        }

        /**
         * Collections.sort treats a null comparator as natural ordering.
         */
        @Override
        public void sort() {
            Collections.sort(wrapped, null);
            ++version3;
        }

        @Override
        public void sort(Comparator<? super T> comparer) {
            Collections.sort(wrapped, comparer);
            ++version3;
        }

        /**
         * Adapts the comparison into an anonymous Comparator after rejecting null.
         */
        @Override
        public void sort(Comparison<T> tComparison) {
            if (tComparison == null) {
                throw new ArgumentNullException("comparison");
            }
            Collections.sort(wrapped, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    return tComparison.compare(o1, o2);
                }
            });
            ++version3;
        }

        /**
         * Collections.sort on a subList view reorders that part of wrapped in place. The loop then
         * writes each sorted value back to index + i.
         */
        @Override
        public void sort(int index, int count, Comparator<T> comparer) {
            checkRange(index, count);
            java.util.List<T> sublist = wrapped.subList(index, index + count);
            Collections.sort(sublist, comparer);
            for (int i = 0; i < count; i++) {
                wrapped.set(index + i, sublist.get(i));
            }
            ++version3;
        }

        /**
         * checkIndex allows wrapped.size(), so that index is rejected separately before the
         * assignment.
         */
        @Override
        public void set_Item(int index, T value) {
            checkIndex(index);
            if (((long)index) == ((long)(wrapped.size()))) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            wrapped.set(index, value);
            version3++;
        }

        /**
         * Self-appending goes through insertRange at the end, which copies the elements before
         * inserting. Other sources are appended through the addItem override.
         */
        private void addEnumerable(IGenericEnumerable<T> enumerable)
        {
            if (enumerable == this) {
                insertRange(size(), enumerable);
                return;
            }
            Iterator<T> it = enumerable.iterator();
            while (it.hasNext()) {
                addItem(it.next());
            }
        }
    }
}
