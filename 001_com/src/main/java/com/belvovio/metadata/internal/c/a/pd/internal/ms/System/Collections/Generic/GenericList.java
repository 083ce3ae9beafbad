/*
 * Implements a growable, array-backed list that offers an indexed API (predicate searches, range
 * operations, sorting) and also the java.util.List contract. Several List methods, such as get,
 * set, add(int, T) and remove(int), go through the indexed ones get_Item, set_Item, insertItem and
 * removeAt. Elements sit in items slots 0 to size - 1, and the array grows by doubling. Mutating
 * methods bump version so the nested Enumerator can detect changes made while it runs.
 * ListWrapper, returned by fromJava, overrides the members to forward to a supplied java.util.List
 * and keeps its own change counter, which it reports through getVersion. ItemIterator and ListIter
 * read the backing array directly and compare against the live size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic;

import com.belvovio.metadata.internal.collections.wrappers.ReadOnlyGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ComparerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.types.ValueType;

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

@Experimental
public class GenericList<T> implements IGenericList<T>, List<T> {
    /**
     * Shared zero-length array, so lists that start empty allocate nothing until the first add;
     * ensureCapacity then replaces it with a private array.
     */
    static Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Smallest capacity used on growth, so an empty list jumps straight to 4 slots rather than 1,
     * 2 and then 4.
     */
    private static final int DEFAULT_CAPACITY = 4;
    /**
     * Backing store; only slots 0 to size - 1 hold elements, and the removal paths write null into
     * the slots they vacate.
     */
    private Object[] items;
    private int size;
    /**
     * Change counter read through getVersion by Enumerator; any mutation that skips the increment
     * goes unnoticed by enumerators that are already running.
     */
    private int version;

    public GenericList() {
        items = EMPTY_ARRAY;
    }

    /**
     * The null check comes before any state is set up; appendAll then adds the elements one by one
     * through addItem, which grows from the shared empty array.
     */
    public GenericList(FontFaceList<T> collection) {
        if (collection == null)
            throw new ArgumentNullException("collection");


        items = EMPTY_ARRAY;
        appendAll(collection);
    }

    /**
     * Pre-sizes the array to exactly capacity slots with size 0; capacity 0 gives a fresh
     * zero-length array that is not EMPTY_ARRAY.
     */
    public GenericList(int capacity) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("Parameter name: capacity");

        items = new Object[capacity];
    }

    /**
     * Adopts the given array as the backing store without copying it; getRange uses this for the
     * new array it has just filled.
     */
    private GenericList(T[] items, int size) {
        this.items = items;
        this.size = size;
    }

    protected int getVersion() {
        return version;
    }

    /**
     * Grows only when the array is full, so most adds are a single store plus the size and version
     * increments.
     */
    @Override
    public void addItem(T item) {
        if (size == items.length)
            ensureCapacity(1);

        items[size++] = item;
        ++version;
    }

    /**
     * Example: size 4, length 4, count 1 gives newSize 5, so the new capacity is max(max(8, 4), 5)
     * = 8; from an empty array it is max(max(0, 4), 1) = 4. Taking the max with newSize covers
     * bulk growth larger than double, as in insertSelf.
     */
    private void ensureCapacity(int count) {
        int newSize = this.size + count;
        if (newSize > items.length)
            setCapacity(Math.max(Math.max(getCapacity() * 2, DEFAULT_CAPACITY), newSize));
    }

    /**
     * Accepts any window lying inside 0 to size; a zero count at index == size passes.
     */
    private void checkRange(int index, int count) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("Parameter name: index");

        if (count < 0)
            throw new ArgumentOutOfRangeException("Parameter name: count");

        // Masking widens each int to a long before adding, so the sum cannot wrap. For example,
        // index 2^30 and count 2^31 - 1 would overflow an int sum to a negative value, but as
        // longs the sum still exceeds size and the check throws.
        if ((index & 0xffffffffL) + (count & 0xffffffffL) > (size & 0xffffffffL))
            throw new ArgumentException("index and count exceed length of list");
    }

    /**
     * Self-append goes through insertSelf, which snapshots the contents first; iterating this list
     * while addItem grows it would keep seeing new elements.
     */
    private void appendAll(FontFaceList<T> collection) {
        if (collection == this) {
            insertSelf(size);
            return;
        }
        for (final T element : collection) {
            addItem(element);
        }
    }

    /**
     * Public entry that validates first, then appends through appendAll and bumps version.
     */
    public void addRange(FontFaceList<T> collection) {
        if (collection == null)
            throw new ArgumentNullException("collection");

        appendAll(collection);
        ++version;
    }

    /**
     * Walks the array in order and appends through addItem, so growth and the per-item version
     * bump happen as for single adds.
     */
    public void addRange(T[] collection) {
        if (collection == null)
            throw new ArgumentNullException("collection");

        for (T item : collection) {
            addItem(item);
        }

        ++version;
    }

    /**
     * Wraps this instance rather than copying it, so the read-only view passes this list to
     * ReadOnlyGenericList.
     */
    public ReadOnlyGenericList<T> asReadOnly() {
        return new ReadOnlyGenericList<T>(this);
    }

    /**
     * Searches only the live window 0 to size, so trailing null slots never enter the comparison;
     * the result is meaningful only when that window is sorted.
     */
    public int binarySearch(T item) {
        return ArrayUtils.binarySearch(items, 0, size, item);
    }

    public int binarySearch(T item, Comparator<T> comparer) {
        return ArrayUtils.binarySearch((Object[]) items, 0, size, item, comparer);
    }

    /**
     * The window is validated against size before the search, so a search cannot reach slots past
     * the last element.
     */
    public int binarySearch(int index, int count, T item, Comparator<T> comparer) {
        checkRange(index, count);
        return ArrayUtils.binarySearch((Object[]) items, index, count, item, comparer);
    }

    /**
     * Nulls the whole array, including slots past size, and keeps the current capacity.
     */
    @Override
    public void clear() {
        ArrayUtils.clear(items, 0, items.length);
        size = 0;
        ++version;
    }

    /**
     * Writes straight into result.items and sets result.size once at the end instead of calling
     * addItem per element, so the result is allocated exactly once at this list's size. Elements
     * are converted in index order.
     */
    public <TOutput> GenericList<TOutput> convertAll(AsyncFunction<T, TOutput> converter) {
        if (converter == null)
            throw new ArgumentNullException("converter");

        final GenericList<TOutput> result = new GenericList<>(size);
        for (int i = 0; i < size; i++) {
            result.items[i] = converter.invoke((T) items[i]);
        }

        result.size = size;
        return result;
    }

    /**
     * Copies the size live elements from slot 0 into array from its start; the destination must
     * have room for size elements.
     */
    public void copyTo(T[] array) {
        ManagedArray.copyChecked(
                ManagedArray.wrap(items),
                0,
                ManagedArray.wrap(array),
                0,
                size);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        ManagedArray.copyChecked(
                ManagedArray.wrap(items),
                0,
                ManagedArray.wrap(array),
                arrayIndex,
                size);
    }

    /**
     * Copies count elements starting at index into array at arrayIndex, after checkRange has
     * confirmed the source window lies inside the list.
     */
    public void copyTo(int index, T[] array, int arrayIndex, int count) {
        checkRange(index, count);

        ManagedArray.copyChecked(
                ManagedArray.wrap(items),
                index,
                ManagedArray.wrap(array),
                arrayIndex,
                count);
    }

    public boolean exists(Predicate<T> match) {
        checkMatch(match);
        return searchForward(0, size, match) != -1;
    }

    /**
     * Returns the first element matching in index order; null means either no match or a matching
     * null element.
     */
    public T find(Predicate<T> match) {
        checkMatch(match);
        int i = searchForward(0, size, match);
        return i != -1 ? (T) items[i] : null;
    }

    /**
     * Shared null guard for every predicate-taking method; ListWrapper has its own copy,
     * requireMatch.
     */
    static <T> void checkMatch(Predicate<T> match) {
        if (match == null)
            throw new ArgumentNullException("match");
    }

    public GenericList<T> findAll(Predicate<T> match) {
        checkMatch(match);
        return filter(match);
    }

    /**
     * Builds a new, independent list holding the matching elements in their original order; this
     * list is left unchanged.
     */
    private GenericList<T> filter(Predicate<T> match) {
        final GenericList<T> result = new GenericList<>();
        for (int i = 0; i < size; i++) {
            if (match.test((T) items[i])) {
                result.addItem((T) items[i]);
            }
        }

        return result;
    }

    public int findIndex(Predicate<T> match) {
        checkMatch(match);
        return searchForward(0, size, match);
    }

    /**
     * startIndex may equal size, which gives a zero-length search that returns -1.
     */
    public int findIndex(int startIndex, Predicate<T> match) {
        checkMatch(match);
        checkIndexInclusive(startIndex);
        return searchForward(startIndex, size - startIndex, match);
    }

    /**
     * Searches exactly count elements from startIndex, after checkRange has kept the window inside
     * the list.
     */
    public int findIndex(int startIndex, int count, Predicate<T> match) {
        checkMatch(match);
        checkRange(startIndex, count);
        return searchForward(startIndex, count, match);
    }

    /**
     * Linear scan over the half-open range [index, index + count); returns the first matching
     * position or -1.
     */
    private int searchForward(int index, int count, Predicate<T> match) {
        int end = index + count;
        for (int i = index; i < end; i++) {
            if (match.test((T) items[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The scan runs from the last element down, so the element returned is the match with the
     * highest index.
     */
    public T findLast(Predicate<T> match) {
        checkMatch(match);
        int i = searchBackward(0, size, match);
        return i == -1 ? null : get_Item(i);
    }

    public int findLastIndex(Predicate<T> match) {
        checkMatch(match);
        return searchBackward(0, size, match);
    }

    /**
     * Scans from startIndex down to 0, that is, the first startIndex + 1 slots.
     */
    public int findLastIndex(int startIndex, Predicate<T> match) {
        checkMatch(match);
        checkIndexInclusive(startIndex);
        return searchBackward(0, startIndex + 1, match);
    }

    /**
     * The window ends at startIndex and reaches back count elements. Example: startIndex 5 and
     * count 3 give index 3, and slots 5, 4 and 3 are tested in that order.
     */
    public int findLastIndex(int startIndex, int count, Predicate<T> match) {
        checkMatch(match);

        final int index = startIndex - count + 1;
        checkRange(index, count);

        return searchBackward(index, count, match);
    }

    /**
     * Pre-decrementing end visits index + count - 1 down to index and stops when end reaches
     * index, so a zero count tests nothing.
     */
    private int searchBackward(int index, int count, Predicate<T> match) {
        int end = index + count;
        while (end != index) {
            if (match.test((T) items[--end])) {
                return end;
            }
        }

        return -1;
    }

    /**
     * Invokes action on each of the first size elements in order; it reads size on every pass, so
     * appending inside action extends the walk.
     */
    public void forEach(Action<T> action) {
        if (action == null)
            throw new ArgumentNullException("action");

        for (int i = 0; i < size; i++) {
            action.invoke((T) items[i]);
        }
    }

    /**
     * Returns the Enumerator, which records the current version; any later mutation of the list
     * makes its hasNext throw.
     */
    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<>(this);
    }

    /**
     * The result is a new list over a freshly copied array, so later changes to either list do not
     * affect the other.
     */
    public GenericList<T> getRange(int index, int count) {
        checkRange(index, count);

        final Object[] range = new Object[count];

        ManagedArray.copyChecked(
                ManagedArray.wrap(items),
                index,
                ManagedArray.wrap(range),
                0,
                count);

        return new GenericList<T>((T[]) range, count);
    }

    /**
     * Searches slots 0 to size - 1 through ManagedArray.arrayIndexOf; removeItem relies on it to
     * locate the element to delete.
     */
    @Override
    public int indexOfItem(T item) {
        return ManagedArray.arrayIndexOf(items, item, 0, size);
    }

    /**
     * index may equal size; the search then covers zero elements.
     */
    public int indexOf(T item, int index) {
        checkIndexInclusive(index);
        return ManagedArray.arrayIndexOf(items, item, index, size - index);
    }

    /**
     * Same bounds rules as checkRange, but this method throws ArgumentOutOfRangeException rather
     * than ArgumentException when the window overruns.
     */
    public int indexOf(T item, int index, int count) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("Parameter name: index");

        if (count < 0)
            throw new ArgumentOutOfRangeException("Parameter name: count");

        if ((index & 0xffffffffL) + (count & 0xffffffffL) > (size & 0xffffffffL))
            throw new ArgumentOutOfRangeException("Parameter name: index and count exceed length of list");

        return ArrayUtils.indexOf(items, item, index, count);
    }

    /**
     * A positive count opens a gap of count slots at index; a negative count closes the -count
     * slots starting at index. The caller writes or clears the affected slots.
     */
    private void shiftItems(int index, int count) {
        // Example of removal: size 5 [a,b,c,d,e] with shiftItems(1, -2) moves index to 3; d and e
        // copy down to slot 1, giving [a,d,e,d,e]; size becomes 3; slots 3 and 4 are then nulled.
        if (count < 0)
            index -= count; // on removal the moved tail starts after the removed block

        // When the gap is at the very end (index == size) nothing needs to move, and only size
        // changes.
        if (index < size)
            ManagedArray.copyChecked(
                    ManagedArray.wrap(items),
                    index,
                    ManagedArray.wrap(items),
                    index + count,
                    size - index);

        // Example of insertion: [a,b,c] with shiftItems(1, 1) copies b and c up one slot, giving
        // [a,b,b,c]; size becomes 4, and insertItem then overwrites slot 1.
        size += count;

        // Nulls the tail slots that the closing shift left holding duplicates, so they no longer
        // hold references.
        if (count < 0)
            ArrayUtils.clear(items, size, -count);
    }

    /**
     * Valid positions run from 0 up to and including size, the range used for insertion points and
     * start positions.
     */
    private void checkIndexInclusive(int index) {
        if (index < 0 || (index & 0xffffffffL) > (size & 0xffffffffL))
            throw new ArgumentOutOfRangeException("Parameter name: index");
    }

    /**
     * Capacity is ensured before the shift because shiftItems moves the tail up one slot and needs
     * a free slot at the end.
     */
    @Override
    public void insertItem(int index, T item) {
        checkIndexInclusive(index);
        if (size == items.length)
            ensureCapacity(1);

        shiftItems(index, 1);
        items[index] = item;
        ++version;
    }

    /**
     * The snapshot has to come before the shift. Once the tail moves up, the original contents are
     * no longer contiguous, so copying from items afterwards would duplicate shifted values.
     */
    void insertSelf(int index) {
        final Object[] copy = new Object[size];
        copyToTArray((T[]) copy, 0);
        // Reserves room for a second copy of every element before the gap is opened.
        ensureCapacity(size);
        shiftItems(index, copy.length);

        // Fills the gap opened at index with the snapshot; for example, [a,b] inserted into itself
        // at 1 becomes [a,a,b,b].
        ManagedArray.copyChecked(
                ManagedArray.wrap(copy),
                0,
                ManagedArray.wrap(items),
                index,
                copy.length);
    }

    /**
     * The index is validated against the current size before any element moves; self-insertion
     * takes the snapshot route.
     */
    public void insertRange(int index, FontFaceList<T> collection) {
        if (collection == null)
            throw new ArgumentNullException("collection");

        checkIndexInclusive(index);
        if (collection == this) {
            insertSelf(index);
        } else {
            insertAll(index, collection);
        }

        ++version;
    }

    /**
     * Inserts one element at a time at increasing positions, so the elements of collection keep
     * their order, and every insertion shifts the tail again.
     */
    private void insertAll(int index, FontFaceList<T> collection) {
        final FontFaceList<T> specCollection = collection;
        for (T element : specCollection) {
            insertItem(index++, element);
        }
    }

    /**
     * The empty case returns early because size - 1 would be -1 and cannot serve as a start
     * position.
     */
    @Override
    public int lastIndexOf(Object item) {
        if (size == 0) return -1;
        return ArrayUtils.lastIndexOf(items, item, size - 1, size);
    }

    /**
     * Passes index + 1 as the count, so the search covers slots index down to 0.
     */
    public int lastIndexOf(T item, int index) {
        checkIndexInclusive(index);
        return ArrayUtils.lastIndexOf(items, item, index, index + 1);
    }

    /**
     * Rejects a window whose start index - count + 1 would fall below 0; index itself is not
     * checked against size here.
     */
    public int lastIndexOf(T item, int index, int count) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", index, "index is negative");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", count, "count is negative");

        if (index - count + 1 < 0)
            throw new ArgumentOutOfRangeException("cound", count, "count is too large");

        return ArrayUtils.lastIndexOf(items, item, index, count);
    }

    /**
     * Removes only the first equal element and reports whether one was found.
     */
    @Override
    public boolean removeItem(T item) {
        final int index = indexOfItem(item);
        if (index != -1) removeAt(index);

        return index != -1;
    }

    /**
     * Compacts in place in one pass and returns how many elements were removed; order of the kept
     * elements is preserved.
     */
    public int removeAll(Predicate<T> match) {
        checkMatch(match);

        // find the first item to remove
        int freeIndex = 0;
        // First pass: locate the first match. Everything before it stays where it is, so the
        // compaction can start writing there.
        for (freeIndex = 0; freeIndex < size; freeIndex++) {
            if (match.test((T) items[freeIndex])) {
                break;
            }
        }

        // No match means no change, so version is left alone and the result is 0.
        if (freeIndex == size) {
            return 0;
        }

        ++version;
        int current;
        // Example: [a,B,c,D,e] with an uppercase test stops the first pass at 1. c moves to slot 1
        // and e to slot 2, so freeIndex ends at 3 and current at 5.
        for (current = freeIndex + 1; current < size; current++) {
            // keep the items that do not match
            if (!match.test((T) items[current]))
                items[freeIndex++] = items[current];
        }

        // current - freeIndex is the number of removed elements (2 in the example); their old
        // slots at the tail are nulled before size shrinks to freeIndex.
        if (current - freeIndex > 0) ArrayUtils.clear(items, freeIndex, current - freeIndex);
        size = freeIndex;

        return current - freeIndex;
    }

    /**
     * Removes the element at index and closes the gap, so every later element moves down one slot.
     */
    @Override
    public void removeAt(int index) {
        // Masking turns a negative index into a large unsigned value, so the single unsigned
        // comparison also rejects it; for example, -1 becomes 4294967295, which is never below
        // size.
        if (index < 0 || (index & 0xffffffffL) >= (size & 0xffffffffL))
            throw new ArgumentOutOfRangeException("Parameter name: index");

        shiftItems(index, -1);
        ArrayUtils.clear(items, size, 1);
        ++version;
    }

    /**
     * A zero count is validated but changes nothing and leaves version alone.
     */
    public void removeRange(int index, int count) {
        checkRange(index, count);
        if (count > 0) {
            shiftItems(index, -count);
            ArrayUtils.clear(items, size, count);
            ++version;
        }
    }

    /**
     * Reverses only the live window 0 to size, so trailing null slots stay in place.
     */
    public void reverse() {
        ArrayUtils.reverse(items, 0, size);
        ++version;
    }

    public void reverse(int index, int count) {
        checkRange(index, count);
        ArrayUtils.reverse(items, index, count);
        ++version;
    }

    /**
     * Uses natural ordering, so every element in the window must be mutually Comparable, or
     * Arrays.sort throws ClassCastException.
     */
    public void sort() {
        Arrays.sort(items, 0, size);
        ++version;
    }

    @Override
    public void sort(Comparator<? super T> comparer) {
        Arrays.sort((T[]) items, 0, size, comparer);
        ++version;
    }

    /**
     * Adapts the ComparerBase into a Comparator through ArrayUtils.FunctionComparator so that
     * Arrays.sort can use it.
     */
    public void sort(ComparerBase<T> comparison) {
        if (comparison == null)
            throw new ArgumentNullException("comparison");

        Arrays.sort((T[]) items, 0, size,
                new ArrayUtils.FunctionComparator<T>(comparison));

        ++version;
    }

    /**
     * Arrays.sort takes an exclusive end, so the end is index + count and not a count.
     */
    public void sort(int index, int count, Comparator<T> comparer) {
        checkRange(index, count);
        Arrays.sort((T[]) items, index, index + count, comparer);
        ++version;
    }

    /**
     * Follows the List contract: if a is too short, a new array of a's runtime type is allocated;
     * otherwise the elements are copied into a.
     */
    @Override
    public <T> T[] toArray(T[] a) {
        if (a.length < size)
            return (T[]) Arrays.copyOf(items, size, a.getClass());

        System.arraycopy(items, 0, a, 0, size);

        // Writes null right after the last element when a is longer than size, marking where the
        // list ends.
        if (a.length > size)
            a[size] = null;

        return a;
    }

    /**
     * Shrinks the array to exactly size slots; an empty list gets a zero-length array.
     */
    public void trimExcess() {
        setCapacity(size);
    }

    /**
     * Vacuously true for an empty list; stops at the first element that fails.
     */
    public boolean trueForAll(Predicate<T> match) {
        checkMatch(match);
        for (int i = 0; i < size; i++) {
            if (!match.test((T) items[i])) return false;
        }

        return true;
    }

    public int getCapacity() {
        return items.length;
    }

    /**
     * Arrays.copyOf keeps the first value elements and pads with null, so growing keeps every
     * element and shrinking is limited to size by the check below.
     */
    public void setCapacity(int value) {
        if ((value & 0xffffffffL) < (size & 0xffffffffL))
            throw new ArgumentOutOfRangeException();

        items = Arrays.copyOf(items, value);
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * The unsigned comparison rejects both negative indexes and indexes at or past size with one
     * test.
     */
    @Override
    public T get_Item(int index) {
        if ((index & 0xffffffffL) >= (size & 0xffffffffL))
            throw new ArgumentOutOfRangeException("Parameter name: index");

        return (T) items[index];
    }

    /**
     * checkIndexInclusive allows index == size, and the second check then rejects it, so only
     * existing slots 0 to size - 1 can be overwritten.
     */
    @Override
    public void set_Item(int index, T value) {
        checkIndexInclusive(index);
        if (index == size)
            throw new ArgumentOutOfRangeException("Parameter name: index");

        items[index] = value;
        ++version;
    }

    /**
     * Only a one-dimensional array with lower bound 0 is accepted; the size elements are then
     * copied into it at arrayIndex.
     */
    public void copyTo(ManagedArray array, int arrayIndex) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (array.getRank() > 1 || array.getLowerBound(0) != 0)
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");

        ManagedArray.copyChecked(
                ManagedArray.wrap(items),
                0,
                array,
                arrayIndex,
                size);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Reports no internal locking; getSyncRoot hands back this list as the object for callers to
     * lock on.
     */
    public boolean isSynchronized() {
        return false;
    }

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
     * Splits on null so that equals is only ever called on a non-null argument; for a non-null
     * argument, o.equals decides the match.
     */
    @Override
    public boolean contains(Object o) {
        return (o == null) ? containsNull(o) : containsNonNull(o);
    }

    private boolean containsNonNull(Object o) {
        for (int i = 0; i < size; i++)
            if (o.equals(items[i]))
                return true;
        return false;
    }

    private boolean containsNull(Object o) {
        for (int i = 0; i < size; i++)
            if (items[i] == null)
                return true;
        return false;
    }

    /**
     * Same null-aware scan as contains, typed to T for the indexed API.
     */
    @Override
    public boolean containsItem(T item) {
        return (item == null) ? containsNullItem() : containsNonNullItem(item);
    }

    private boolean containsNonNullItem(T item) {
        for (int i = 0; i < size; i++)
            if (item.equals(items[i]))
                return true;
        return false;
    }

    private boolean containsNullItem() {
        for (int i = 0; i < size; i++)
            if (items[i] == null)
                return true;
        return false;
    }

    /**
     * Returns a fresh array of exactly size elements, so the caller can change it freely.
     */
    @Override
    public Object[] toArray() {
        Object[] cpITems = new Object[size];
        System.arraycopy(items, 0, cpITems, 0, size);
        return cpITems;
    }

    /**
     * addItem always increases size, so the comparison reports true whenever no exception is
     * thrown.
     */
    @Override
    public boolean add(T t) {
        int size = this.size;
        addItem(t);
        return size != this.size;
    }

    /**
     * The cast is unchecked; removeItem deletes the first equal element, and a changed size
     * signals that one was found.
     */
    @Override
    public boolean remove(Object o) {
        int size = this.size;
        removeItem((T) o);
        return size != this.size;
    }

    /**
     * Stops at the first element of c that is not contained; an empty c gives true.
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object o : c) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies c into an ArrayList first, so adding a list to itself iterates a fixed snapshot
     * rather than its own growing contents. Each element is then inserted at the end in order.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        int i = size();
        int size = size();
        for (T t : new ArrayList<T>(c)) {
            insertItem(i++, t);
        }
        return size != size();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int i = index;
        int size = size();
        for (T t : new ArrayList<T>(c)) {
            insertItem(i++, t);
        }
        return size != size();
    }

    /**
     * Each element of c removes every equal element. If the list holds x twice and c holds it
     * once, no x stays.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        // The inner loop repeats remove until it returns false, which happens once no equal
        // element is left.
        int size = size();
        for (Object o : c) {
            while (remove(o)) {
            }
        }
        return size != size();
    }

    /**
     * Iterates over a toArray snapshot, so removals during the loop do not disturb the walk. Each
     * dropped occurrence triggers its own remove, so duplicates missing from c all go.
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        int size = size();
        for (Object o : toArray()) {
            if (!c.contains(o)) {
                remove(o);
            }
        }
        return size != size();
    }

    /**
     * The List accessors delegate to the indexed ones, so they throw ArgumentOutOfRangeException
     * rather than IndexOutOfBoundsException.
     */
    @Override
    public T get(int index) {
        return get_Item(index);
    }

    /**
     * Reads the old value first; get_Item rejects an out-of-range index before anything is
     * written.
     */
    @Override
    public T set(int index, T element) {
        T last = get_Item(index);
        set_Item(index, element);
        return last;
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    /**
     * Reads the element before removeAt shifts the tail down over it.
     */
    @Override
    public T remove(int index) {
        T last = get_Item(index);
        removeAt(index);
        return last;
    }

    /**
     * Own null-aware scan for the List contract, separate from indexOfItem, which goes through
     * ManagedArray.arrayIndexOf.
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
     * Returns a ListIter over this list's backing array starting at position 0.
     */
    @Override
    public ListIterator listIterator() {
        return new ListIter(0);
    }

    @Override
    public ListIterator listIterator(int index) {

        return new ListIter(index);
    }

    /**
     * Returns an independent copy from getRange, not a view; changes to the result do not reach
     * this list, and toIndex is exclusive.
     */
    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        return getRange(fromIndex, toIndex - fromIndex);
    }

    /**
     * Subclass that forwards to a java.util.List. It overrides both the indexed API and the List
     * methods, and keeps its own counter in place of the inherited version.
     */
    static class ListWrapper<T> extends GenericList<T> {
        /**
         * The forwarded-to list; the ListWrapper(List) constructor stores the caller's list
         * itself, so outside changes to it are visible here.
         */
        private List<T> list;
        /**
         * Bumped by the wrapper's mutators and returned by the overridden getVersion, so
         * Enumerator checks this counter.
         */
        private int wrapperVersion;

        public ListWrapper() {
            list = new ArrayList<>();
        }

        /**
         * Fills the inherited array through super.addItem before list is assigned. The overridden
         * addItem would write to list, which is still null at that point.
         */
        public ListWrapper(List<T> source) {
            super(source.size());
            for (final T item : source) {
                super.addItem(item);
            }
            this.list = source;
        }

        /**
         * list must be assigned before appendAllToList runs, because that path adds through the
         * overridden addItem, which writes to list.
         */
        public ListWrapper(FontFaceList<T> collection) {
            if (collection == null)
                throw new ArgumentNullException("collection");


            // Assigned first, ahead of the append below.
            this.list = new ArrayList<>();
            appendAllToList(collection);
        }

        /**
         * Passes capacity to the new ArrayList as its initial capacity.
         */
        public ListWrapper(int capacity) {
            if (capacity < 0)
                throw new ArgumentOutOfRangeException("Parameter name: capacity");

            this.list = new ArrayList<>(capacity);
        }

        /**
         * Makes Enumerator compare against wrapperVersion, the counter the overridden mutators
         * bump.
         */
        @Override
        protected int getVersion() {
            return wrapperVersion;
        }

        /**
         * Appends through appendAllToList, which handles self-append, then bumps the wrapper
         * counter.
         */
        @Override
        public void addRange(FontFaceList<T> collection) {
            if (collection == null)
                throw new ArgumentNullException("collection");

            appendAllToList(collection);
            ++wrapperVersion;
        }

        @Override
        public void addRange(T[] collection) {
            if (collection == null)
                throw new ArgumentNullException("collection");

            for (T item : collection) {
                addItem(item);
            }

            ++wrapperVersion;
        }

        @Override
        public ReadOnlyGenericList<T> asReadOnly() {
            return new ReadOnlyGenericList<T>(this);
        }

        /**
         * Searches a list.toArray snapshot, because ArrayUtils works on arrays rather than on
         * java.util.List.
         */
        @Override
        public int binarySearch(T item) {
            return ArrayUtils.binarySearch(list.toArray(), 0, list.size(), item);
        }

        @Override
        public int binarySearch(T item, Comparator<T> comparer) {
            return ArrayUtils.binarySearch(list.toArray(), 0, list.size(), item, comparer);
        }

        @Override
        public int binarySearch(int index, int count, T item, Comparator<T> comparer) {
            checkListRange(index, count);
            return ArrayUtils.binarySearch(list.toArray(), index, count, item, comparer);
        }

        /**
         * Same unsigned window check as checkRange in the outer class, measured against
         * list.size() instead of size.
         */
        private void checkListRange(int index, int count) {
            if (index < 0)
                throw new ArgumentOutOfRangeException("Parameter name: index");

            if (count < 0)
                throw new ArgumentOutOfRangeException("Parameter name: count");

            if ((index & 0xffffffffL) + (count & 0xffffffffL) > (list.size() & 0xffffffffL))
                throw new ArgumentException("index and count exceed length of list");
        }

        /**
         * The result is a plain GenericList, not a wrapper. As in the outer class, elements are
         * written straight into result.items and the size is set once at the end.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <TOutput> GenericList<TOutput> convertAll(AsyncFunction<T, TOutput> converter) {
            if (converter == null)
                throw new ArgumentNullException("converter");

            final GenericList<TOutput> result = new GenericList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                result.items[i] = converter.invoke((T) get_Item(i));
            }

            result.size = list.size();
            return result;
        }

        @Override
        public void copyTo(T[] array) {
            ManagedArray.copyChecked(
                    ManagedArray.wrap(list.toArray()),
                    0,
                    ManagedArray.wrap(array),
                    0,
                    list.size());
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            ManagedArray.copyChecked(
                    ManagedArray.wrap(list.toArray()),
                    0,
                    ManagedArray.wrap(array),
                    arrayIndex,
                    list.size());
        }

        @Override
        public void copyTo(int index, T[] array, int arrayIndex, int count) {
            checkListRange(index, count);

            ManagedArray.copyChecked(
                    ManagedArray.wrap(list.toArray()),
                    index,
                    ManagedArray.wrap(array),
                    arrayIndex,
                    count);
        }

        /**
         * Searches the forwarded list by index with list.get, so each test costs whatever get
         * costs on the forwarded list type.
         */
        @Override
        public boolean exists(Predicate<T> match) {
            requireMatch(match);
            return searchListForward(0, list.size(), match) != -1;
        }

        /**
         * Half-open range [index, index + count) over list; returns the first matching position or
         * -1.
         */
        private int searchListForward(int index, int count, Predicate<T> match) {
            int end = index + count;
            for (int i = index; i < end; i++) {
                if (match.test(list.get(i))) {
                    return i;
                }
            }

            return -1;
        }

        static <T> void requireMatch(Predicate<T> match) {
            if (match == null)
                throw new ArgumentNullException("match");
        }

        @Override
        public T find(Predicate<T> match) {
            requireMatch(match);
            int i = searchListForward(0, list.size(), match);
            return i != -1 ? list.get(i) : null;
        }

        @Override
        public GenericList<T> findAll(Predicate<T> match) {
            requireMatch(match);
            return collectMatches(match);
        }

        /**
         * size() is overridden to list.size(), so the loop covers the forwarded list; matches are
         * collected into a new plain GenericList.
         */
        private GenericList<T> collectMatches(Predicate<T> match) {
            final GenericList<T> result = new GenericList<>();
            for (int i = 0; i < size(); i++) {
                if (match.test(list.get(i))) {
                    result.addItem(list.get(i));
                }
            }

            return result;
        }

        @Override
        public int findIndex(Predicate<T> match) {
            requireMatch(match);
            return searchListForward(0, list.size(), match);
        }

        /**
         * startIndex may equal list.size(), which gives an empty search returning -1.
         */
        @Override
        public int findIndex(int startIndex, Predicate<T> match) {
            requireMatch(match);
            checkListIndex(startIndex);
            return searchListForward(startIndex, list.size() - startIndex, match);
        }

        private void checkListIndex(int i) {
            if (i < 0 || (i & 0xffffffffL) > (list.size() & 0xffffffffL))
                throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        @Override
        public int findIndex(int startIndex, int count, Predicate<T> match) {
            requireMatch(match);
            checkListRange(startIndex, count);
            return searchListForward(startIndex, count, match);
        }

        /**
         * Scans the forwarded list from the end and reads the match back through get_Item, which
         * here is list.get.
         */
        @Override
        public T findLast(Predicate<T> match) {
            requireMatch(match);
            int i = searchListBackward(0, list.size(), match);
            return i == -1 ? null : get_Item(i);
        }

        /**
         * Same pre-decrement walk as searchBackward: visits index + count - 1 down to index.
         */
        private int searchListBackward(int index, int count, Predicate<T> match) {
            int end = index + count;
            while (end != index) {
                if (match.test(list.get(--end))) {
                    return end;
                }
            }

            return -1;
        }

        @Override
        public int findLastIndex(Predicate<T> match) {
            requireMatch(match);
            return searchListBackward(0, list.size(), match);
        }

        @Override
        public int findLastIndex(int startIndex, Predicate<T> match) {
            requireMatch(match);
            checkListIndex(startIndex);
            return searchListBackward(0, startIndex + 1, match);
        }

        /**
         * Example: startIndex 4 and count 2 give index 3, so positions 4 and 3 are tested.
         */
        @Override
        public int findLastIndex(int startIndex, int count, Predicate<T> match) {
            requireMatch(match);

            final int index = startIndex - count + 1;
            checkListRange(index, count);

            return searchListBackward(index, count, match);
        }

        @Override
        public void forEach(Action<T> action) {
            if (action == null)
                throw new ArgumentNullException("action");

            for (int i = 0; i < list.size(); i++) {
                action.invoke(list.get(i));
            }
        }

        @Override
        public Enumerator<T> iterator() {
            return new Enumerator<>(this);
        }

        /**
         * Copies from a list.toArray snapshot into a new array, so the result is an independent
         * plain GenericList.
         */
        @Override
        public GenericList<T> getRange(int index, int count) {
            checkListRange(index, count);

            final Object[] range = new Object[count];

            ManagedArray.copyChecked(
                    ManagedArray.wrap(list.toArray()),
                    index,
                    ManagedArray.wrap(range),
                    0,
                    count);

            return new GenericList<T>((T[]) range, count);
        }

        /**
         * Delegates to list.indexOf, so matching follows that list's equals rules.
         */
        @Override
        public int indexOfItem(T item) {
            return list.indexOf(item);
        }

        /**
         * Builds a toArray snapshot for every call, then searches from index to the end.
         */
        @Override
        public int indexOf(T item, int index) {
            checkListIndex(index);
            return ManagedArray.arrayIndexOf(list.toArray(), item, index, list.size() - index);
        }

        @Override
        public int indexOf(T item, int index, int count) {
            if (index < 0)
                throw new ArgumentOutOfRangeException("Parameter name: index");

            if (count < 0)
                throw new ArgumentOutOfRangeException("Parameter name: count");

            if ((index & 0xffffffffL) + (count & 0xffffffffL) > (list.size() & 0xffffffffL))
                throw new ArgumentOutOfRangeException("Parameter name: index and count exceed length of list");

            return ArrayUtils.indexOf(list.toArray(), item, index, count);
        }

        /**
         * The empty case returns early because list.size() - 1 would be -1.
         */
        @Override
        public int lastIndexOf(Object item) {
            if (list.size() == 0) return -1;
            return ArrayUtils.lastIndexOf(list.toArray(), item, list.size() - 1, list.size());
        }

        @Override
        public int lastIndexOf(T item, int index) {
            checkListIndex(index);
            return ArrayUtils.lastIndexOf(list.toArray(), item, index, index + 1);
        }

        @Override
        public int lastIndexOf(T item, int index, int count) {
            if (index < 0)
                throw new ArgumentOutOfRangeException("index", index, "index is negative");

            if (count < 0)
                throw new ArgumentOutOfRangeException("count", count, "count is negative");

            if (index - count + 1 < 0)
                throw new ArgumentOutOfRangeException("cound", count, "count is too large");

            return ArrayUtils.lastIndexOf(list.toArray(), item, index, count);
        }

        /**
         * Finds the first equal element through list.indexOf and removes it with the overridden
         * removeAt.
         */
        @Override
        public boolean removeItem(T item) {
            final int index = indexOfItem(item);
            if (index != -1) removeAt(index);

            return index != -1;
        }

        /**
         * Delegates fully to list.toArray(a), so the List contract for sizing and null-marking is
         * whatever the forwarded list provides.
         */
        @Override
        public <T1> T1[] toArray(T1[] a) {
            return list.toArray(a);
        }

        @Override
        public void trimExcess() {
            setCapacity(list.size());
        }

        @Override
        public boolean trueForAll(Predicate<T> match) {
            requireMatch(match);
            for (int i = 0; i < list.size(); i++) {
                if (!match.test(list.get(i))) return false;
            }

            return true;
        }

        /**
         * Capacity is reported as the wrapped list's size. setCapacity leaves the contents alone
         * and only reserves room when the wrapped list is an ArrayList.
         */
        @Override
        public int getCapacity() {
            return list.size();
        }

        @Override
        public void setCapacity(int value) {
            if ((value & 0xffffffffL) < (list.size() & 0xffffffffL))
                throw new ArgumentOutOfRangeException();

            if (list instanceof ArrayList)
                ((ArrayList<T>) list).ensureCapacity(value);
        }

        @Override
        public int size() {
            return list.size();
        }

        /**
         * Forwards without its own bounds check; list.get decides what an invalid index throws.
         */
        @Override
        public T get_Item(int index) {
            return list.get(index);
        }

        @Override
        public void copyTo(ManagedArray array, int arrayIndex) {
            if (array == null)
                throw new ArgumentNullException("array");

            if (array.getRank() > 1 || array.getLowerBound(0) != 0)
                throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");

            ManagedArray.copyChecked(
                    ManagedArray.wrap(list.toArray()),
                    0,
                    array,
                    arrayIndex,
                    list.size());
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
            return size() == 0;
        }

        /**
         * Same null-aware split as the outer contains, reading elements through get, which goes to
         * list.
         */
        @Override
        public boolean contains(Object o) {
            return (o == null) ? containsNull(o) : containsNonNull(o);
        }

        private boolean containsNonNull(Object o) {
            for (int i = 0; i < list.size(); i++)
                if (o.equals(get(i)))
                    return true;
            return false;
        }

        private boolean containsNull(Object o) {
            for (int i = 0; i < list.size(); i++)
                if (get(i) == null)
                    return true;
            return false;
        }

        @Override
        public boolean containsItem(T item) {
            return (item == null) ? containsNullItem() : containsNonNullItem(item);
        }

        private boolean containsNonNullItem(T item) {
            for (int i = 0; i < list.size(); i++)
                if (item.equals(list.get(i)))
                    return true;
            return false;
        }

        private boolean containsNullItem() {
            for (int i = 0; i < list.size(); i++)
                if (list.get(i) == null)
                    return true;
            return false;
        }

        /**
         * Returns list.toArray() directly; a fresh array for standard lists.
         */
        @Override
        public Object[] toArray() {
            return list.toArray();
        }

        /**
         * The List mutators bump wrapperVersion before delegating, so the counter moves even when
         * the call changes nothing, such as a remove that finds no match.
         */
        @Override
        public boolean add(T t) {
            ++wrapperVersion;
            return list.add(t);
        }

        @Override
        public boolean remove(Object o) {
            ++wrapperVersion;
            return list.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return list.containsAll(c);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            ++wrapperVersion;
            return list.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            ++wrapperVersion;
            return list.addAll(index, c);
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            ++wrapperVersion;
            return list.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            ++wrapperVersion;
            return list.retainAll(c);
        }

        @Override
        public T get(int index) {
            return list.get(index);
        }

        @Override
        public T set(int index, T element) {
            ++wrapperVersion;
            return list.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            ++wrapperVersion;
            list.add(index, element);
        }

        @Override
        public T remove(int index) {
            ++wrapperVersion;
            return list.remove(index);
        }

        /**
         * The List accessors that follow delegate straight to list, with the forwarded list's own
         * exceptions and semantics.
         */
        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }

        /**
         * Returns list's own iterator, which works independently of wrapperVersion and Enumerator.
         */
        @Override
        public ListIterator listIterator() {
            return list.listIterator();
        }

        @Override
        public ListIterator listIterator(int index) {
            return list.listIterator(index);
        }

        /**
         * Unlike the outer class, this returns list's subList, which for standard lists is a live
         * view.
         */
        @Override
        public List<T> subList(int fromIndex, int toIndex) {
            return list.subList(fromIndex, toIndex);
        }

        /**
         * Indexed add delegates to list.add and bumps the wrapper counter afterwards.
         */
        @Override
        public void addItem(T item) {
            list.add(item);
            ++wrapperVersion;
        }

        @Override
        public void clear() {
            list.clear();
            ++wrapperVersion;
        }

        @Override
        public void insertItem(int index, T item) {
            list.add(index, item);
            ++wrapperVersion;
        }

        /**
         * Validates index with the same inclusive rule as checkListIndex, then inserts elements
         * one by one at increasing positions so their order is kept.
         */
        @Override
        public void insertRange(int index, FontFaceList<T> collection) {
            if (collection == null)
                throw new ArgumentNullException("collection");

            if (index < 0 || (index & 0xffffffffL) > (list.size() & 0xffffffffL))
                throw new ArgumentOutOfRangeException("Parameter name: index");

            int cindex = index;
            // Self-insertion copies the current elements into an array first, so the loop does not
            // see its own insertions.
            if (collection == this) {
                final Object[] copy = new Object[size()];
                copyTo((T[]) copy);
                for (T element : (T[]) copy) {
                    list.add(cindex++, element);
                }
            } else {
                final FontFaceList<T> specCollection = collection;
                for (T element : specCollection) {
                    list.add(cindex++, element);
                }
            }

            ++wrapperVersion;
        }

        /**
         * Same two-pass compaction as the outer removeAll, but it overwrites through list.set and
         * then trims the tail.
         */
        @Override
        public int removeAll(Predicate<T> match) {
            requireMatch(match);

            // find the first item to remove
            int freeIndex = 0;
            for (freeIndex = 0; freeIndex < list.size(); freeIndex++) {
                if (match.test(list.get(freeIndex))) {
                    break;
                }
            }

            if (freeIndex == list.size()) {
                return 0;
            }

            ++wrapperVersion;
            int current;
            // Kept elements are written down to freeIndex with list.set, so list keeps its size
            // until the tail trim below.
            for (current = freeIndex + 1; current < list.size(); current++) {
                // keep the items that do not match
                if (!match.test(list.get(current)))
                    list.set(freeIndex++, list.get(current));
            }

            // Removes current - freeIndex elements, always from the last position; in an
            // ArrayList, removing the last element moves no other element.
            if (current - freeIndex > 0) {
                for (int i = 0; i < current - freeIndex; i++) {
                    list.remove(list.size() - 1);
                }
            }

            return current - freeIndex;
        }

        /**
         * Checks the bounds itself with the unsigned comparison before list.remove, so a bad index
         * throws ArgumentOutOfRangeException.
         */
        @Override
        public void removeAt(int index) {
            if (index < 0 || (index & 0xffffffffL) >= (list.size() & 0xffffffffL))
                throw new ArgumentOutOfRangeException("Parameter name: index");

            list.remove(index);
            ++wrapperVersion;
        }

        /**
         * Removes at the same index count times, because each removal shifts the next element into
         * that position. Example: index 1 and count 2 on [a,b,c,d] remove b and then c.
         */
        @Override
        public void removeRange(int index, int count) {
            checkListRange(index, count);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    list.remove(index);
                }
                ++wrapperVersion;
            }
        }

        @Override
        public void reverse() {
            reverse(0, size());
        }

        /**
         * Two-pointer swap moving inward; index 1 and count 4 swap positions 1 and 4, then 2 and
         * 3, and stop when the pointers meet.
         */
        @Override
        public void reverse(int index, int count) {
            checkListRange(index, count);
            for (int first = index, last = (index + count) - 1; first < last; ++first, --last) {
                final T temp = list.get(first);
                list.set(first, list.get(last));
                list.set(last, temp);
            }

            ++wrapperVersion;
        }

        /**
         * A null comparator makes Collections.sort use natural ordering, so the elements must be
         * Comparable.
         */
        @Override
        public void sort() {
            Collections.sort(list, null);
            ++wrapperVersion;
        }

        @Override
        public void sort(Comparator<? super T> comparer) {
            Collections.sort(list, comparer);
            ++wrapperVersion;
        }

        @Override
        public void sort(ComparerBase<T> comparison) {
            if (comparison == null)
                throw new ArgumentNullException("comparison");

            Collections.sort(list, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    return comparison.compare(o1, o2);
                }
            });

            ++wrapperVersion;
        }

        /**
         * Sorts only the window [index, index + count) after the range check.
         */
        @Override
        public void sort(int index, int count, Comparator<T> comparer) {
            checkListRange(index, count);

            // subList is a view, so sorting it reorders that range of list itself.
            final List<T> sub = list.subList(index, index + count);
            Collections.sort(sub, comparer);

            for (int i = 0; i < count; i++) {
                list.set(index + i, sub.get(i));
            }

            ++wrapperVersion;
        }

        /**
         * As in the outer class, the inclusive check plus the explicit equality test limit writes
         * to positions 0 to size - 1.
         */
        @Override
        public void set_Item(int index, T value) {
            checkListIndex(index);
            if (index == list.size())
                throw new ArgumentOutOfRangeException("Parameter name: index");

            list.set(index, value);
            ++wrapperVersion;
        }

        /**
         * Self-append goes through insertRange at the end, which snapshots the contents; other
         * collections are appended element by element through addItem.
         */
        private void appendAllToList(FontFaceList<T> collection) {
            if (collection == this) {
                insertRange(size(), collection);
                return;
            }
            final FontFaceList<T> specCollection = collection;
            for (T element : specCollection) {
                addItem(element);
            }
        }
    }

    /**
     * Enumerator that records the list's version when created and fails fast in hasNext once the
     * list has changed. hasNext loads and advances, and next only returns the loaded value.
     */
    @Experimental
    public static class Enumerator<T> extends ValueType implements IEnumerator2<T>, Disposable {
        private GenericList<T> list;
        /**
         * Position of the next element to load; after the end it is set to size + 1, which marks
         * the enumeration as finished for next.
         */
        private int index;
        /**
         * Version recorded at construction; compared with list.getVersion() on hasNext and reset.
         */
        private int version;
        /**
         * Element loaded by the last successful hasNext; next returns it.
         */
        private T current;

        public Enumerator() {
            this.list = new GenericList<T>();
        }

        /**
         * Records getVersion, so for a ListWrapper the recorded value is wrapperVersion.
         */
        Enumerator(GenericList<T> source) {
            this();

            this.list = source;
            this.version = source.getVersion();
        }

        /**
         * Holds no resources, so there is nothing to release.
         */
        @Override
        public void dispose() {

        }

        private void checkVersion() {
            if (version != list.getVersion()) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        /**
         * Each call loads and advances, so two hasNext calls in a row skip an element; call next
         * at most once per hasNext. Example: on [a,b], the calls return true (a), true (b), then
         * false with index set to 3.
         */
        @Override
        public boolean hasNext() {
            if (version == list.getVersion()) {
                if (index < 0) {
                    return false;
                }

                // index was checked against the live size just above, so get_Item receives an
                // index in range.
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
         * Rewinds to the start but keeps the recorded version, so a list modified since
         * construction still makes reset throw.
         */
        @Override
        public void reset() {
            checkVersion();
            index = 0;
        }

        /**
         * Does not advance. Returns the element loaded by the last hasNext() call, and throws before
         * the first one.
         */
        @Override
        public T next() {
            if (index > 0 && index < list.size() + 1) {
                return current;
            }

            throw new InvalidOperationException("Enumeration has either not started or has already finished.");
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        /**
         * Copies all four fields, sharing the same list reference, so both enumerators then walk
         * the same list from the same position.
         */
        public void copyStateTo(Enumerator<T> target) {
            target.list = list;
            target.index = index;
            target.version = version;
            target.current = current;
        }

        /**
         * Builds a new enumerator through the public constructor, then overwrites its state; the
         * throwaway empty list it created is replaced.
         */
        public Enumerator<T> copy() {
            Enumerator<T> copy = new Enumerator<T>();
            copyStateTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two enumerators are equal when they refer to an equal list and share position, recorded
         * version and loaded element.
         */
        private boolean stateEquals(Enumerator<T> other) {
            return ObjectUtils.areEqual(other.list, list) &&
                    other.index == index &&
                    other.version == version &&
                    ObjectUtils.areEqual(other.current, current);
        }

        /**
         * Reference identity short-circuits to true before the field comparison.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Enumerator)) {
                return false;
            }

            return stateEquals((Enumerator) obj);
        }

        /**
         * Delegates to a.equals, so a must be non-null.
         */
        public static boolean areEqual(Enumerator a, Enumerator b) {
            return a.equals(b);
        }

        /**
         * Combines the same four fields that stateEquals compares, using the usual multiply-by-31
         * scheme, so equal enumerators hash alike.
         */
        @Override
        public int hashCode() {
            int result = list != null ? list.hashCode() : 0;
            result = 31 * result + (int) index;
            result = 31 * result + (int) version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        /**
         * Both clone spellings return an independent copy through copy().
         */
        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Casts o to Enumerator and overwrites its state with this one's.
         */
        @Override
        public void CloneTo(Object o) {
            copyStateTo((Enumerator) o);
        }
    }

    /**
     * ItemIterator with backward iteration, set and add.
     */
    private class ListIter extends ItemIterator<T> implements ListIterator<T> {

        /**
         * Places the cursor at startIndex with no bounds check; an out-of-range start surfaces on
         * the first next or previous.
         */
        ListIter(int startIndex) {
            super();
            index = startIndex;
        }

        /**
         * True at any cursor above 0; the bounds are checked in previous itself.
         */
        @Override
        public boolean hasPrevious() {
            return index != 0;
        }

        @Override
        public int nextIndex() {
            return index;
        }

        @Override
        public int previousIndex() {
            return index - 1;
        }

        /**
         * Moves the cursor back one and returns that element, recording it in lastRet so that set
         * and remove act on it.
         */
        @SuppressWarnings({"unchecked"})
        @Override
        public T previous() {
            int prev = index - 1;
            if (prev < 0)
                throw new NoSuchElementException();

            Object[] elements = GenericList.this.items;
            // Checked against the array length, not size, so only a read past the backing array is
            // reported as a concurrent modification.
            if (prev >= elements.length)
                throw new ConcurrentModificationException();

            index = prev;
            return (T) elements[lastRet = prev];
        }

        /**
         * Replaces the element last returned by next or previous; after add or remove, lastRet is
         * -1 and this throws IllegalStateException.
         */
        @Override
        public void set(T e) {
            if (lastRet < 0)
                throw new IllegalStateException();
            try {
                GenericList.this.set(lastRet, e);
            } catch (IndexOutOfBoundsException e1) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Inserts at the cursor, then moves the cursor past the new element, so a following next
         * returns the element that was already there.
         */
        @Override
        public void add(T e) {
            try {
                int at = index;
                GenericList.this.add(at, e);
                index = at + 1;
                lastRet = -1;
            } catch (IndexOutOfBoundsException e1) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Forward iterator over the outer list's backing array; it reads the live size and items on
     * every call rather than a version counter.
     */
    private class ItemIterator<T> implements Iterator<T> {
        int index;
        int lastRet = -1; // index of last element returned; -1 if no such

        /**
         * Compares with the live size, so appends made during iteration extend the walk.
         */
        @Override
        public boolean hasNext() {
            return index != size;
        }

        /**
         * Returns the element at the cursor, advances, and records its index in lastRet.
         */
        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            int at = index;
            if (at >= size)
                throw new NoSuchElementException();
            Object[] elements = GenericList.this.items;
            if (at >= elements.length)
                throw new ConcurrentModificationException();
            index = at + 1;
            return (T) elements[lastRet = at];
        }

        /**
         * Removes the last returned element; at most one remove is allowed per next.
         */
        @Override
        public void remove() {
            if (lastRet < 0)
                throw new IllegalStateException();
            try {
                GenericList.this.remove(lastRet);
                // Moves the cursor back to the removed position, because the following element has
                // shifted down into it. Example: after next returned slot 2, removal makes the old
                // slot 3 element the next one returned.
                index = lastRet;
                lastRet = -1;
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * A null list maps to null; otherwise the caller's list is wrapped without copying, so changes
     * made through either side are visible to the other.
     */
    public static <T> GenericList<T> fromJava(List<T> list) {
        if (list == null) {
            return null;
        }
        return new ListWrapper<T>(list);
    }

    /**
     * Returns the same object, since GenericList already implements java.util.List.
     */
    public static <T> List<T> toJava(GenericList<T> list) {
        return list;
    }
}
