/*
 * An array-backed, growable list that serves both an IGenericList-style API (addItem, get_Item,
 * find and predicate methods, ranges) and java.util.List, with many java.util methods routed
 * through the IGenericList ones. Elements live in items[0, size); capacity grows by doubling with
 * a floor of four, and insertions and removals go through shiftRange to open or close gaps.
 * Mutating calls bump modCount, which getVersion exposes to Enumerator so an enumeration fails
 * once the list changes under it. JavaBackedList keeps the same API but redirects the calls it
 * overrides to a wrapped java.util.List and counts its own versions. Itr and ListItr provide
 * java.util iteration, while Enumerator provides the hasNext-advances, next-returns-current style.
 */
package com.belvovio.metadata.internal.c.a.cd.system.collections.Generic;

import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.Action;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.Array;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.ArrayHelper;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.Comparison;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.Converter;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.IDisposable;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.NonSerializedField;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.Predicate;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.system.SerializableType;
import com.belvovio.metadata.internal.shared.runtime.dotnet.internal.valuetypes.Struct;
import com.belvovio.metadata.internal.c.a.cd.internal.collections3.ReadOnlyList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

@SerializableType
public class List<T> implements IGenericList<T>, java.util.List<T> {

    /**
     * Backing array whose length is the capacity; only slots below size hold elements. The T[]
     * constructor adopts the caller's array itself, so the two share storage until a growth
     * reallocates it.
     */
    private Object[] items;
    /**
     * Count of live elements; every read, search and sort is bounded by it rather than by
     * items.length.
     */
    private int size;
    /**
     * Version counter bumped by mutating calls and read through getVersion; an Enumerator compares
     * its captured copy against it. Some bulk calls bump it more than once, so only inequality
     * carries meaning.
     */
    private int modCount;
    /**
     * Lock object handed out by getSyncRoot; the annotation keeps it out of serialized state.
     */
    @NonSerializedField
    private final Object syncRoot = new Object();


    /**
     * Starts on the shared zero-length array, so the first addItem grows to max(max(0 * 2, 4), 1)
     * = 4 slots before anything is written.
     */
    public List() {
        items = EmptyArray;
    }

    /**
     * Null is rejected before any state is set; elements are then appended one by one in the
     * source's iteration order.
     */
    public List(IGenericEnumerable<T> collection)
    {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        items = EmptyArray;
        addEnumerable(collection);
    }

    /**
     * Appends through addAll, which snapshots the collection into an ArrayList before inserting
     * each element at the end.
     */
    public List(Collection<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        items = EmptyArray;
        addAll(collection);
    }

    /**
     * Preallocates exactly capacity slots with size 0; zero is allowed and gives an empty array
     * that the first add then grows.
     */
    public List(int capacity)
    {
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("Parameter name: capacity");
        }
        items = new Object[capacity];
    }


    /**
     * Shared by every empty list; because its length is zero, any add reallocates before writing,
     * so no element is ever stored in it.
     */
    static Object[] EmptyArray = new Object[0];

    /**
     * The given array becomes the storage as is and every slot counts as an element; a null
     * argument fails on data.length.
     */
    public List(T[] data)
    {
        items = data;
        size = data.length;
    }

    /**
     * Used by getRange to wrap a freshly copied array whose first count slots are the elements.
     */
    private List(T[] data, int count)
    {
        items = data;
        size = count;
    }

    /**
     * Version that Enumerator snapshots and rechecks; JavaBackedList overrides it to report its
     * own counter.
     */
    protected int getVersion() {
        return this.modCount;
    }

    /**
     * Grows only when every slot is used, then writes at the end and bumps the version.
     */
    @Override
    public void addItem(T item) {
        if (this.size == this.items.length) {
            ensureCapacity(1);
        }

        this.items[this.size++] = item;
        this.modCount++;
    }

    private static final int DEFAULT_CAPACITY = 4;

    /**
     * Picks the largest of double the capacity, four, and size + minCount. For example, with
     * capacity 4 and size 4, asking for one more gives max(max(8, 4), 5) = 8; doubling a list of 6
     * in a capacity of 8 gives max(max(16, 4), 12) = 16.
     */
    private void ensureCapacity(int minCount) {
        int required = this.size + minCount;
        if (required > this.items.length) {
            setCapacity(Math.max(Math.max(getCapacity() * 2, DEFAULT_CAPACITY), required));
        }
    }

    /**
     * Validates a window [index, index + count) against size. Both values are known non-negative
     * here, so masking to long just widens them and keeps the sum from wrapping: index 1 with
     * count Integer.MAX_VALUE sums to 2147483648 rather than a negative int, and is rejected.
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
        if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (this.size & 0xFFFFFFFFL))
        {
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    /**
     * Appending a list to itself is routed to insertRangeFromThis, because each addItem bumps
     * modCount and the Enumerator from iterator() would throw on its next hasNext. Other sources
     * are read through their own iterator and appended in order.
     */
    private void addEnumerable(IGenericEnumerable<T> enumerable) {
        if (enumerable == this) {
            insertRangeFromThis(this.size);
            return;
        }
        Iterator iterator = enumerable.iterator();
        while (iterator.hasNext()) {
            Object t = iterator.next();
            addItem((T) t);
        }
    }

    /**
     * Null is rejected before anything is added. Besides the per-element bumps in addItem, the
     * version is bumped once more, so even an empty collection invalidates live enumerators.
     */
    public void addRange(IGenericEnumerable<T> collection)
    {
        if (collection == null)
        {
            throw new ArgumentNullException("collection");
        }

        addEnumerable(collection);

        this.modCount++;
    }

    /**
     * Same shape as the enumerable overload: elements are appended in array order, then the
     * version gets one extra bump.
     */
    public void addRange(T[] collection) {
        if (collection == null)
        {
            throw new ArgumentNullException("collection");
        }
        for (Object t : collection)
        {
            addItem((T) t);
        }
        this.modCount++;
    }

    public ReadOnlyList<T> asReadOnly() {
        return new ReadOnlyList<T>(this);
    }


    /**
     * Searches only the live range [0, size), so the list must already be sorted in the order the
     * search assumes.
     */
    public int binarySearch(T item)
    {
        return ArrayHelper.binarySearch(items, 0, this.size, item);
    }

    public int binarySearch(T item, Comparator<T> comparer)
    {
        return ArrayHelper.binarySearch((Object[])items, 0, this.size, item, comparer);
    }

    /**
     * The window is validated against size before the search, so it never reaches spare slots.
     */
    public int binarySearch(int index, int count, T item, Comparator<T> comparer)
    {
        checkRange(index, count);
        return ArrayHelper.binarySearch((Object[])items, index, count, item, comparer);
    }

    /**
     * Nulls out the whole backing array, not just the live part, so no references linger; the
     * capacity is kept.
     */
    @Override
    public void clear() {
        ArrayHelper.clear(items, 0, items.length);
        this.size = 0;
        this.modCount++;
    }

    /**
     * The result is presized to exactly size and filled by writing into its array directly, after
     * which its size is set. addItem is bypassed, so the result's version stays at zero; the
     * converter runs once per element, in index order.
     */
    public <TOutput> List<TOutput> convertAll(Converter<T, TOutput> converter) {
        if (converter == null)
        {
            throw new ArgumentNullException("converter");
        }
        List<TOutput> list = new List<>(this.size);
        for (int i = 0; i < this.size; i++)
        {
            list.items[i] = converter.invoke((T)this.items[i]);

        }
        list.size = this.size;
        return list;
    }
    /**
     * Copies the live elements to the start of the target; the target must have room for size
     * elements.
     */
    public void copyTo(T[] array)
    {
        Array.copy(items, 0, array, 0, this.size);
    }

    /**
     * Same copy as copyTo(T[]) but starting at arrayIndex in the target.
     */
    @Override
    public void copyToTArray(T[] array, int arrayIndex)
    {
        Array.copy(items, 0, array, arrayIndex, this.size);
    }

    /**
     * checkRange validates only the source window; fitting the target is left to Array.copy.
     */
    public void copyTo(int index, T[] array, int arrayIndex, int count)
    {
        checkRange(index, count);
        Array.copy(this.items, index, array, arrayIndex, count);
    }

    /**
     * The predicate null check comes first, so a null match throws even on an empty list.
     */
    public boolean exists(Predicate<T> match) {
        checkMatch(match);
        return indexOfMatch(0, this.size, match) != -1;
    }

    /**
     * Returns null both when nothing matches and when the first matching element is itself null.
     */
    public T find(Predicate<T> match)
    {
        checkMatch(match);
        int found = indexOfMatch(0, this.size, match);
        return found != -1 ? (T)this.items[found] : null;
    }

    /**
     * Shared argument check for every predicate method in the base class.
     */
    static <T> void checkMatch(Predicate<T> match)
    {
        if (match == null)
        {
            throw new ArgumentNullException("match");

        }
    }

    public List<T> findAll(Predicate<T> match) {
        checkMatch(match);
        return filter(match);
    }

    /**
     * Builds a fresh list through addItem, calling the predicate once per element in index order
     * and keeping the matches in their original order.
     */
    private List<T> filter(Predicate<T> match) {
        List<T> result = new List<>();
        for (int i = 0; i < this.size; i++) {
            if (match.invoke((T) this.items[i])) {
                result.addItem((T) this.items[i]);
            }
        }
        return result;
    }

    public int findIndex(Predicate<T> match)
    {
        checkMatch(match);
        return indexOfMatch(0, this.size, match);
    }

    /**
     * checkInsertIndex accepts startIndex == size, which gives a count of zero and therefore -1.
     */
    public int findIndex(int startIndex, Predicate<T> match)
    {
        checkMatch(match);
        checkInsertIndex(startIndex);
        return indexOfMatch(startIndex, this.size - startIndex, match);
    }

    /**
     * The window is validated before any predicate call.
     */
    public int findIndex(int startIndex, int count, Predicate<T> match) {
        checkMatch(match);
        checkRange(startIndex, count);
        return indexOfMatch(startIndex, count, match);
    }

    /**
     * Forward scan of [start, start + count) returning the first index whose element matches;
     * callers have already validated the window.
     */
    private int indexOfMatch(int start, int count, Predicate<T> match) {
        int end = start + count;
        for (int i = start; i < end; i++) {
            if (match.invoke((T)this.items[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the element through get_Item, so an override in a subclass is used.
     */
    public T findLast(Predicate<T> match) {
        checkMatch(match);
        int found = lastIndexOfMatch(0, this.size, match);
        if (found == -1)
        {
            return null;
        }
        return get_Item(found);
    }

    public int findLastIndex(Predicate<T> match)
    {
        checkMatch(match);
        return lastIndexOfMatch(0, this.size, match);
    }

    /**
     * Scans backward from startIndex to 0, passing a window of startIndex + 1 elements; for
     * example, startIndex 3 checks indices 3, 2, 1 and 0.
     */
    public int findLastIndex(int startIndex, Predicate<T> match)
    {
        checkMatch(match);
        checkInsertIndex(startIndex);
        return lastIndexOfMatch(0, startIndex + 1, match);
    }

    /**
     * The backward window ends at startIndex and is count long, so its start is startIndex - count
     * + 1; for example, startIndex 5 with count 3 gives start 3 and scans 5, 4, 3. checkRange then
     * rejects a start that came out negative.
     */
    public int findLastIndex(int startIndex, int count, Predicate<T> match)
    {
        checkMatch(match);
        int start = startIndex - count + 1;
        checkRange(start, count);
        return lastIndexOfMatch(start, count, match);
    }

    /**
     * The pre-decrement makes the first element read start + count - 1, and the loop stops once
     * end reaches start, so an empty window returns -1 without calling the predicate.
     */
    private int lastIndexOfMatch(int start, int count, Predicate<T> match)
    {
        int end = start + count;
        while (end != start)
        {
            if (match.invoke((T) this.items[--end]))
            {
                return end;
            }
        }
        return -1;
    }

    /**
     * There is no version check, and the loop rereads size and items on each pass, so elements the
     * action appends are also visited.
     */
    public void forEach(Action<T> action)
    {
        if (action == null)
        {
            throw new ArgumentNullException("action");
        }
        for (int i = 0; i < this.size; i++)
        {
            action.invoke((T)this.items[i]);
        }
    }

    /**
     * hasNext on the returned Enumerator loads the next element and next only returns it, so
     * callers have to alternate the two calls, as the enhanced for loop does.
     */
    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<>(this);
    }

    /**
     * Copies the window into a new array that the result owns, so later changes to either list
     * don't reach the other (elements themselves are shared).
     */
    public List<T> getRange(int index, int count)
    {
        checkRange(index, count);
        Object[] os = new Object[count];

        Array.copy(this.items, index, os, 0, count);

        return new List<>((T[]) os, count);
    }

    /**
     * Search is limited to the live range so spare null slots can't match a null item.
     */
    @Override
    public int indexOfItem(T item) {
        return Array.indexOf(items, item, 0, this.size);
    }

    /**
     * index may equal size, which searches an empty window.
     */
    public int indexOf(T item, int index) {
        checkInsertIndex(index);
        return Array.indexOf(this.items, item, index, this.size - index);
    }

    /**
     * Repeats checkRange's checks inline, but an overflowing window throws
     * ArgumentOutOfRangeException rather than ArgumentException.
     */
    public int indexOf(T item, int index, int count) {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }
        if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (this.size & 0xFFFFFFFFL))
        {
            throw new ArgumentOutOfRangeException("Parameter name: index and count exceed length of list");
        }
        return ArrayHelper.indexOf(this.items, item, index, count);
    }

    /**
     * A positive count opens count slots at index by moving [index, size) right; a negative count
     * closes |count| slots at index. In the negative case index is first moved past the closed
     * slots: with size 5, shiftRange(1, -1) copies items[2..5) onto items[1..4), sets size to 4
     * and clears items[4]. Growing requires capacity of at least size + count, which callers
     * ensure first; with index == size nothing moves.
     */
    private void shiftRange(int index, int count)
    {
        if (count < 0)
        {
            index -= count;
        }
        if (index < this.size)
        {
            Array.copy(this.items, index, this.items, index + count, this.size - index);
        }
        this.size += count;
        if (count < 0)
        {
            ArrayHelper.clear(this.items, this.size, -count);
        }
    }

    /**
     * Accepts 0 through size inclusive, the valid positions for an insertion.
     */
    private void checkInsertIndex(int index)
    {
        if (index < 0 || (index & 0xFFFFFFFFL) > (this.size & 0xFFFFFFFFL))
        {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
    }

    /**
     * The order matters: validate, grow, move the tail right, then write into the opened slot. For
     * example, inserting at 1 in [a, b, c] shifts b and c to 2 and 3 before the item lands at 1.
     */
    @Override
    public void insertItem(int index, T item) {
        checkInsertIndex(index);

        if (this.size == this.items.length)
        {
            ensureCapacity(1);
        }

        shiftRange(index, 1);

        this.items[index] = item;

        this.modCount++;
    }

    /**
     * Copies the current elements first because shiftRange then moves them. For example, with [a,
     * b] and index 1, the shift leaves [a, b, _, b] and the copy fills 1 and 2, giving [a, a, b,
     * b]. The version isn't bumped here; addRange and insertRange do that.
     */
    void insertRangeFromThis(int index) {
        Object[] os = new Object[this.size];
        copyToTArray((T[])os, 0);

        ensureCapacity(this.size);

        shiftRange(index, os.length);

        Array.copyChecked(Array.wrap((Object) os), 0, Array.wrap((Object) this.items), index, os.length);
    }

    /**
     * Null and the index are checked before anything moves. Inserting a list into itself uses the
     * snapshot path, since inserting while iterating itself would trip the Enumerator's version
     * check.
     */
    public void insertRange(int index, IGenericEnumerable<T> collection) {
        if (collection == null)
        {
            throw new ArgumentNullException("collection");
        }
        checkInsertIndex(index);

        if (collection == this) {
            insertRangeFromThis(index);
        }
        else
        {
            insertEnumerable(index, collection);
        }

        this.modCount++;
    }

    /**
     * Each element goes one past the previous one, so order is kept: inserting x, y at 1 places x
     * at 1 and y at 2.
     */
    private void insertEnumerable(int index, IGenericEnumerable<T> enumerable)
    {
        for (T t : enumerable) {
            insertItem(index++, (T) t);
        }
    }

    /**
     * An empty list returns early because the start position would be -1; otherwise the backward
     * search starts at the last live index and spans all size elements.
     */
    @Override
    public int lastIndexOf(Object item)
    {
        if (this.size == 0)
        {
            return -1;
        }
        return ArrayHelper.lastIndexOf(this.items, item, this.size - 1, this.size);
    }

    /**
     * Searches backward from index to 0, a window of index + 1 elements.
     */
    public int lastIndexOf(T item, int index)
    {
        checkInsertIndex(index);
        return ArrayHelper.lastIndexOf(this.items, item, index, index + 1);
    }

    /**
     * Requires index - count + 1 >= 0 so the backward window ends at or after slot 0.
     */
    public int lastIndexOf(T item, int index, int count)
    {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException("index", index, "index is negative");
        }
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count", count, "count is negative");
        }
        if (index - count + 1 < 0)
        {
            throw new ArgumentOutOfRangeException("cound", count, "count is too large");
        }
        return ArrayHelper.lastIndexOf(this.items, item, index, count);
    }


    /**
     * Removes only the first equal element and reports whether one was found.
     */
    @Override
    public boolean removeItem(T item)
    {
        int index = indexOfItem(item);
        if (index != -1)
        {
            removeAt(index);
        }
        return index != -1;
    }

    /**
     * The first loop finds the earliest match without writing anything; if there is none, the
     * method returns 0 and the version stays unchanged. From then on first is a write position
     * that survivors are copied down to. For example, with [a, B, c, D, e] where uppercase
     * matches, c moves to 1 and e to 2, slots 3 and 4 are cleared, size becomes 3 and 2 is
     * returned. The predicate runs once per element.
     */
    public int removeAll(Predicate<T> match)
    {
        checkMatch(match);
        int removedCount = 0;
        int keptCount = 0;
        int first;
        for (first = 0; first < this.size && !match.invoke((T)this.items[first]); first++)
        {
        }

        if (first == this.size)
        {
            return 0;
        }

        this.modCount++;
        int next;
        for (next = first + 1; next < this.size; next++)
        {
            if (!match.invoke((T)this.items[next]))
            {

                this.items[first++] = this.items[next];
            }
        }

        if (next - first > 0)
        {
            ArrayHelper.clear(this.items, first, next - first);
        }
        this.size = first;
        return next - first;
    }

    /**
     * Valid positions are 0 through size - 1; the masked compare also catches a negative index.
     */
    @Override
    public void removeAt(int index)
    {
        if (index < 0 || (index & 0xFFFFFFFFL) >= (this.size & 0xFFFFFFFFL))
        {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        shiftRange(index, -1);
        ArrayHelper.clear(this.items, this.size, 1);
        this.modCount++;
    }

    /**
     * A zero count passes validation but changes nothing and leaves the version alone.
     */
    public void removeRange(int index, int count)
    {
        this.checkRange(index, count);
        if (count > 0)
        {
            shiftRange(index, -count);
            ArrayHelper.clear(this.items, this.size, count);
            this.modCount++;
        }
    }
    /**
     * Reverses only the live elements; spare slots stay at the end.
     */
    public void reverse()
    {
        ArrayHelper.reverse(this.items, 0, this.size);
        this.modCount++;
    }

    public void reverse(int index, int count) {
       checkRange(index, count);
        ArrayHelper.reverse(this.items, index, count);
        this.modCount++;
    }

    /**
     * Uses natural ordering over [0, size), so the elements must be mutually comparable;
     * Arrays.sort on objects keeps equal elements in their relative order.
     */
    public void sort()
    {
        Arrays.sort(this.items, 0, this.size);
        this.modCount++;

    }

    /**
     * A null comparer makes Arrays.sort use natural ordering.
     */
    @Override
    public void sort(Comparator<? super T> comparer)
    {
        Arrays.sort((T[])this.items, 0, this.size, comparer);
        this.modCount++;
    }

    /**
     * A null comparison is rejected; otherwise it is adapted through ArrayHelper.ComparatorAdapter
     * for Arrays.sort.
     */
    public void sort(Comparison<T> comparison)
    {
        if (comparison == null)
        {
            throw new ArgumentNullException("comparison");
        }
        Arrays.sort((Object[])this.items, 0, this.size, new ArrayHelper.ComparatorAdapter(comparison));
        this.modCount++;
    }

    /**
     * Arrays.sort takes an exclusive end index, hence index + count.
     */
    public void sort(int index, int count, Comparator<T> comparer)
    {
        checkRange(index, count);
        Arrays.sort((T[])this.items, index, index+count, comparer);
        this.modCount++;
    }

    /**
     * Follows the java.util.List contract: a too-small array is replaced by a new one of the same
     * runtime type and length size, and a larger one gets null just past the last element. The
     * method's T shadows the class's T.
     */
    @Override
    public <T> T[] toArray(T[] array) {
        if (array.length < size)
            return (T[]) Arrays.copyOf(items, size, array.getClass());
        System.arraycopy(items, 0, array, 0, size);
        if (array.length > size)
            array[size] = null;
        return array;
    }

    /**
     * Shrinks the capacity to size; an empty list ends up with a new zero-length array.
     */
    public void trimExcess()
    {
        setCapacity(this.size);
    }

    public boolean trueForAll(Predicate<T> match) {
        checkMatch(match);
        for (int i = 0; i < this.size; i++) {
            if (!match.invoke((T) this.items[i])) {
                return false;
            }
        }
        return true;
    }

    public int getCapacity() {
        return this.items.length;
    }

    /**
     * Rejects a capacity below size. Arrays.copyOf truncates or pads with nulls, so a larger value
     * keeps all elements and adds empty slots.
     */
    public void setCapacity(int value)
    {
        if ((value & 0xFFFFFFFFL) < (this.size & 0xFFFFFFFFL))
            throw new ArgumentOutOfRangeException ();
        this.items = Arrays.copyOf(this.items, value);
    }

    @Override
    public int size() {
        return this.size;
    }

    /**
     * The masked compare also rejects a negative index: -1 becomes 4294967295, which is never
     * below size.
     */
    @Override
    public T get_Item(int index) {
        if ((index & 0xFFFFFFFFL) >= (this.size & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        return (T) this.items[index];
    }

    /**
     * checkInsertIndex allows index == size, which is then rejected separately, so only 0 through
     * size - 1 can be written. Overwriting bumps the version, so it also ends live enumerations.
     */
    @Override
    public void set_Item(int index, T value) {
        checkInsertIndex(index);
        if (index == this.size)
        {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        this.items[index] = value;
        this.modCount++;
    }

    /**
     * Only a one-dimensional, zero-based target is accepted before size elements are copied to
     * arrayIndex.
     */
    public void copyTo(Array array, int arrayIndex) {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if ((array.getRank() > 1) || (array.getLowerBound(0) != 0)) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
        }
        Array.copyChecked(Array.wrap((Object) this.items), 0, array, arrayIndex, this.size);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public boolean isSynchronized() {
        return false;
    }

    /**
     * Each list has its own lock object; JavaBackedList returns itself instead.
     */
    public Object getSyncRoot() {
        return syncRoot;
    }

    public boolean isFixedSize() {
        return false;
    }


    @Override
    public boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * A null argument is matched by identity so equals is never called on null; otherwise the
     * argument's own equals decides.
     */
    @Override
    public boolean contains(Object o) {
        if (o == null) {
            for (int i = 0; i < this.size; i++) {
                if (this.items[i] == null) {
                    return true;
                }
            }
            return false;
        }
        for (int i = 0; i < this.size; i++) {
            if (o.equals(this.items[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same null-then-equals search as contains, typed to T.
     */
    @Override
    public boolean containsItem(T item) {
        if (item == null)
        {
            for (int i = 0; i < this.size; i++)
            {
                if (this.items[i] == null)
                {
                    return true;
                }
            }
            return false;
        }
        for (int i = 0; i < this.size; i++)
        {
            if (item.equals(this.items[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new array of exactly size elements, independent of the backing array.
     */
    @Override
    public Object[] toArray() {
        Object[] os = new Object[this.size];
        System.arraycopy(this.items, 0, os, 0, this.size);
        return os;
    }

    /**
     * addItem always grows size by one, so this reports true whenever it returns normally.
     */
    @Override
    public boolean add(T t) {
        int previousSize = this.size;
        this.addItem(t);
        return previousSize != this.size;
    }

    /**
     * Reports removal by comparing sizes; only the first equal element goes.
     */
    @Override
    public boolean remove(Object o) {
        int previousSize = this.size;
        this.removeItem((T)o);
        return previousSize != this.size;
    }

    /**
     * An empty collection returns true.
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
     * Copying c into an ArrayList first gives a fixed snapshot, so adding a list to itself doubles
     * it instead of iterating forever. Each element is inserted at the running end position.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        int index = this.size;
        int size = this.size();
        for (T t : new ArrayList<T>(c)) {
            this.insertItem(index++, t);
        }
        return size != this.size();
    }

    /**
     * The index is not checked up front; insertItem rejects a bad position at the first element.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int i =  index;
        int size = this.size();
        for (T t : new ArrayList<T>(c)) {
            this.insertItem(i++, t);
        }
        return size != this.size();
    }

    /**
     * Every element equal to any member of c is removed; true means at least one element left.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        int size = this.size();
        for (Object o : c) {
            // remove takes out the first occurrence only, so it repeats until every match is gone.
            while (this.remove(o)) {
            }
        }
        return size != this.size();
    }

    /**
     * Iterates a toArray snapshot so removals don't disturb the loop. Each remove takes out the
     * first equal element, and duplicates appear in the snapshot as often as in the list, so all
     * of them go.
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        int size = this.size();
        for (Object o : this.toArray()) {
            if (!c.contains(o)) {
                this.remove(o);
            }
        }
        return size != this.size();
    }

    /**
     * Bounds are checked by get_Item and failures are reported as ArgumentOutOfRangeException.
     */
    @Override
    public T get(int index) {
        return this.get_Item(index);
    }

    /**
     * Reading the old value first also validates the index before anything is written.
     */
    @Override
    public T set(int index, T element) {
        T old = this.get_Item(index);
        this.set_Item(index, element);
        return old;
    }

    @Override
    public void add(int index, T element) {
        this.insertItem(index, element);
    }

    /**
     * Captures the element before removeAt moves the tail down over it.
     */
    @Override
    public T remove(int index) {
        T old = this.get_Item(index);
        this.removeAt(index);
        return old;
    }

    /**
     * Linear search from the front that returns the first position, matching nulls by identity.
     */
    @Override
    public int indexOf(Object o) {
        if (o == null) {
            for (int i = 0; i < this.size; i++) {
                if (this.items[i] == null) {
                    return i;
                }
            }
            return -1;
        }
        for (int i = 0; i < this.size; i++) {
            if (o.equals(this.items[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts before the first element; ListItr reads items and size live rather than from a copy.
     */
    @Override
    public ListIterator listIterator() {
        return new ListItr(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ListItr(index);
    }

    /**
     * Returns an independent copy built by getRange, so writes to the result don't reach this
     * list.
     */
    @Override
    public java.util.List<T> subList(int fromIndex, int toIndex) {
        return getRange(fromIndex, toIndex - fromIndex);
    }

    /**
     * Null gives null; otherwise the list is wrapped so operations go to it.
     */
    public static <T> List<T> fromJava(java.util.List<T> list) {
        if (list == null) {
            return null;
        }
        // JavaBackedList keeps the given list itself as its store.
        return new JavaBackedList<>(list);
    }

    /**
     * Returns the same instance, since List already implements java.util.List.
     */
    public static <T> java.util.List<T> toJava(List<T> list) {
        return list;
    }

    /**
     * cursor is the index of the next element to return; lastRet is the index of the last element
     * returned, or -1 once it has been removed or none has been returned. The type parameter
     * shadows the list's T.
     */
    private class Itr<T> implements Iterator<T> {
        int cursor;
        int lastRet = -1;

        public boolean hasNext() {
            // Compares against the list's live size, so elements added during iteration are
            // reached.
            return cursor != size;
        }

        /**
         * Reads the live items field each call; the extra bound check covers a cursor left beyond
         * the array.
         */
        public T next() {
            int i = cursor;
            if (i >= size) {
                throw new NoSuchElementException();
            }
            Object[] es = items;
            if (i >= es.length) {
                throw new ConcurrentModificationException();
            }
            cursor = i + 1;
            return (T) es[lastRet = i];
        }

        /**
         * Removes through remove(int), which shifts the tail down, so cursor goes back to lastRet
         * and next returns the element that moved into it. Clearing lastRet makes a second remove
         * without next throw IllegalStateException.
         */
        public void remove() {
            if (lastRet < 0) {
                throw new IllegalStateException();
            }

            try {
                List.this.remove(lastRet);
                cursor = lastRet;
                lastRet = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * The start position is taken as given and isn't checked against size.
     */
    private class ListItr extends Itr<T> implements ListIterator<T> {
        ListItr(int index) {
            super();
            cursor = index;
        }

        public boolean hasPrevious() {
            return cursor != 0;
        }

        public int nextIndex() {
            return cursor;
        }

        public int previousIndex() {
            return cursor - 1;
        }

        /**
         * Moves the cursor back and records the element's index so set and remove act on it.
         */
        public T previous() {
            int i = cursor - 1;
            if (i < 0)
                throw new NoSuchElementException();
            Object[] es = List.this.items;
            if (i >= es.length)
                throw new ConcurrentModificationException();
            cursor = i;
            return (T) es[lastRet = i];
        }

        /**
         * Writes through the list's set, which bumps modCount.
         */
        public void set(T e) {
            if (lastRet < 0)
                throw new IllegalStateException();
            try {
                List.this.set(lastRet, e);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Inserts at the cursor and advances past the new element, so next returns what followed
         * it. Clearing lastRet stops set or remove right after add.
         */
        public void add(T e) {
            try {
                int i = cursor;
                List.this.add(i, e);
                cursor = i + 1;
                lastRet = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }


    // List whose operations delegate to a wrapped java.util.List.
    static class JavaBackedList<T> extends List<T> {
        /**
         * Wrapped list that the overrides read and write, so changes go straight into it and
         * changes made directly to it show through.
         */
        private final java.util.List<T> list;
        /**
         * Version counter for this subclass, returned by getVersion; changes made to the wrapped
         * list without going through this object don't move it.
         */
        private int modCount2;

        /**
         * Keeps the source list itself as the store rather than a copy.
         */
        public JavaBackedList(java.util.List<T> source) {
            super(source.size());
            for (T t : source) {
                super.addItem(t);
            }
            this.list = source;
        }

        public JavaBackedList() {
            this.list = new ArrayList<>();
        }


        /**
         * The field has to be assigned before addEnumerable runs, because this class's addItem
         * writes into it.
         */
        public JavaBackedList(IGenericEnumerable<T> collection)
        {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            this.list = new ArrayList<T>();
            addEnumerable(collection);
        }

        /**
         * Negative capacity is rejected; otherwise it only presizes the ArrayList.
         */
        public JavaBackedList(int capacity)
        {
            if (capacity < 0)
            {
                throw new ArgumentOutOfRangeException("Parameter name: capacity");
            }
            list = new ArrayList<T>(capacity);
        }

        /**
         * Lets Enumerator see changes counted by this subclass rather than the base modCount.
         */
        @Override
        protected int getVersion() {
            return modCount2;
        }

        /**
         * One bump per element from addItem plus a final one, so even an empty collection changes
         * the version.
         */
        @Override
        public void addRange(IGenericEnumerable<T> collection)
        {
            if (collection == null)
            {
                throw new ArgumentNullException("collection");
            }

            addEnumerable(collection);
            modCount2++;
        }

        /**
         * Appends in array order through addItem, then bumps the version once more.
         */
        @Override
        public void addRange(T[] collection) {
            if (collection == null)
            {
                throw new ArgumentNullException("collection");
            }
            for (Object t : collection)
            {
                addItem((T) t);
            }
            modCount2++;
        }

        @Override
        public ReadOnlyList<T> asReadOnly() {
            return new ReadOnlyList<T>(this);
        }


        /**
         * Each search runs over a fresh toArray snapshot, costing a full copy per call.
         */
        @Override
        public int binarySearch(T item)
        {
            return ArrayHelper.binarySearch(list.toArray(), 0, list.size(), item);
        }

        @Override
        public int binarySearch(T item, Comparator<T> comparer)
        {
            return ArrayHelper.binarySearch((Object[])list.toArray(), 0, list.size(), item, comparer);
        }

        @Override
        public int binarySearch(int index, int count, T item, Comparator<T> comparer)
        {
            checkRange(index, count);
            return ArrayHelper.binarySearch((Object[])list.toArray(), index, count, item, comparer);
        }


        /**
         * Same unsigned window check as the base class, but measured against the wrapped list's
         * size.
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
            if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (list.size() & 0xFFFFFFFFL))
            {
                throw new ArgumentException("index and count exceed length of list");
            }
        }

        /**
         * The local list shadows the field: reads go through get_Item on this object, while writes
         * fill the new base List's array directly. The count is captured once before the loop.
         */
        @Override
        public <TOutput> List<TOutput> convertAll(Converter<T, TOutput> converter) {
            if (converter == null)
            {
                throw new ArgumentNullException("converter");
            }
            int count = list.size();
            List<TOutput> list = new List<>(count);
            for (int i = 0; i < count; i++)
            {
                list.items[i] = converter.invoke(get_Item(i));

            }
            list.size = count;
            return list;
        }
        /**
         * Copies from a toArray snapshot of the wrapped list.
         */
        @Override
        public void copyTo(T[] array)
        {
            Array.copy(this.list.toArray(), 0, array, 0, this.list.size());
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex)
        {
            Array.copy(this.list.toArray(), 0, array, arrayIndex, this.list.size());
        }

        @Override
        public void copyTo(int index, T[] array, int arrayIndex, int count)
        {
            checkRange(index, count);
            Array.copy(this.list.toArray(), index, array, arrayIndex, count);
        }

        /**
         * filter only rejects a null predicate; the search follows.
         */
        @Override
        public boolean exists(Predicate<T> match) {
            filter(match);
            return indexOfMatch(0, this.list.size(), match) != -1;
        }

        /**
         * Forward scan using list.get, so its cost depends on how the wrapped list does indexed
         * access.
         */
        private int indexOfMatch(int start, int count, Predicate<T> match) {
            int end = start + count;
            for (int i = start; i < end; i++) {
                if (match.invoke(list.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Only throws ArgumentNullException for a null predicate; it selects nothing.
         */
        static <T> void filter(Predicate<T> match)
        {
            if (match == null)
            {
                throw new ArgumentNullException("match");

            }
        }

        @Override
        public T find(Predicate<T> match)
        {
            filter(match);
            int found = indexOfMatch(0, this.list.size(), match);
            return found != -1 ? list.get(found) : null;
        }

        @Override
        public List<T> findAll(Predicate<T> match) {
            filter(match);
            return filter2(match);
        }

        /**
         * Collects the matches into a new array-backed List, not a wrapper; size() here resolves
         * to the override.
         */
        private List<T> filter2(Predicate<T> match) {
            List<T> result = new List<>();
            int count = size();
            for (int i = 0; i < count; i++) {
                if (match.invoke(list.get(i))) {
                    result.addItem(list.get(i));
                }
            }
            return result;
        }

        @Override
        public int findIndex(Predicate<T> match)
        {
            filter(match);
            return indexOfMatch(0, this.list.size(), match);
        }

        /**
         * startIndex may equal the size, giving an empty window and -1.
         */
        @Override
        public int findIndex(int startIndex, Predicate<T> match)
        {
            filter(match);
            checkInsertIndex(startIndex);
            return indexOfMatch(startIndex, this.list.size() - startIndex, match);
        }


        /**
         * Accepts 0 through the wrapped list's size inclusive.
         */
        private void checkInsertIndex(int index)
        {
            if (index < 0 || (index & 0xFFFFFFFFL) > (list.size() & 0xFFFFFFFFL))
            {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
        }
        
        @Override
        public int findIndex(int startIndex, int count, Predicate<T> match) {
            filter(match);
            checkRange(startIndex, count);
            return indexOfMatch(startIndex, count, match);
        }

        @Override
        public T findLast(Predicate<T> match) {
            filter(match);
            int found = lastIndexOfMatch(0, this.list.size(), match);
            if (found == -1)
            {
                return null;
            }
            return get_Item(found);
        }

        /**
         * Backward scan from start + count - 1 down to start using list.get.
         */
        private int lastIndexOfMatch(int start, int count, Predicate<T> match)
        {
            int end = start + count;
            while (end != start)
            {
                if (match.invoke(list.get(--end)))
                {
                    return end;
                }
            }
            return -1;
        }

        @Override
        public int findLastIndex(Predicate<T> match)
        {
            filter(match);
            return lastIndexOfMatch(0, this.list.size(), match);
        }

        /**
         * Scans backward from startIndex to 0, a window of startIndex + 1 elements.
         */
        @Override
        public int findLastIndex(int startIndex, Predicate<T> match)
        {
            filter(match);
            checkInsertIndex(startIndex);
            return lastIndexOfMatch(0, startIndex + 1, match);
        }

        /**
         * The window ends at startIndex, so its start is startIndex - count + 1, which checkRange
         * then validates.
         */
        @Override
        public int findLastIndex(int startIndex, int count, Predicate<T> match)
        {
            filter(match);
            int start = startIndex - count + 1;
            checkRange(start, count);
            return lastIndexOfMatch(start, count, match);
        }

        /**
         * The count is captured before the loop, so elements the action appends aren't visited.
         */
        @Override
        public void forEach(Action<T> action)
        {
            if (action == null)
            {
                throw new ArgumentNullException("action");
            }
            int count = list.size();
            for (int i = 0; i < count; i++)
            {
                action.invoke(list.get(i));
            }
        }

        /**
         * The Enumerator reads through size, get_Item and getVersion, so it walks the wrapped list
         * and watches modCount2.
         */
        @Override
        public List.Enumerator<T> iterator() {
            return new List.Enumerator<>(this);
        }

        /**
         * The copied window is wrapped in a new array-backed List that doesn't share storage with
         * the wrapped list.
         */
        @Override
        public List<T> getRange(int index, int count)
        {
            checkRange(index, count);
            Object[] os = new Object[count];

            Array.copyChecked(Array.wrap((Object) this.list.toArray()), index, Array.wrap((Object) os), 0, count);

            return new List<T>((T[]) os, count);
        }

        /**
         * Uses the wrapped list's own equality-based indexOf.
         */
        @Override
        public int indexOfItem(T item) {
            return this.list.indexOf(item);
        }

        /**
         * Searches a toArray snapshot from index to the end.
         */
        @Override
        public int indexOf(T item, int index) {
            checkInsertIndex(index);
            return Array.indexOf(list.toArray(), item, index, this.list.size() - index);
        }

        /**
         * Same window checks as the base overload, against the wrapped list's size.
         */
        @Override
        public int indexOf(T item, int index, int count) {
            if (index < 0)
            {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
            if (count < 0)
            {
                throw new ArgumentOutOfRangeException("Parameter name: count");
            }
            if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (list.size() & 0xFFFFFFFFL))
            {
                throw new ArgumentOutOfRangeException("Parameter name: index and count exceed length of list");
            }
            return ArrayHelper.indexOf(this.list.toArray(), item, index, count);
        }


        /**
         * An empty list returns early so the start position never becomes -1.
         */
        @Override
        public int lastIndexOf(Object item)
        {
            if (this.list.size() == 0)
            {
                return -1;
            }
            return ArrayHelper.lastIndexOf(this.list.toArray(), item, this.list.size() - 1, this.list.size());
        }

        /**
         * Backward search from index to 0 over a snapshot.
         */
        @Override
        public int lastIndexOf(T item, int index)
        {
            checkInsertIndex(index);
            return ArrayHelper.lastIndexOf(this.list.toArray(), item, index, index + 1);
        }

        @Override
        public int lastIndexOf(T item, int index, int count)
        {
            if (index < 0)
            {
                throw new ArgumentOutOfRangeException("index", index, "index is negative");
            }
            if (count < 0)
            {
                throw new ArgumentOutOfRangeException("count", count, "count is negative");
            }
            if (index - count + 1 < 0)
            {
                throw new ArgumentOutOfRangeException("cound", count, "count is too large");
            }
            return ArrayHelper.lastIndexOf(this.list.toArray(), item, index, count);
        }

        /**
         * Removes the first equal element through this class's removeAt, which bumps modCount2.
         */
        @Override
        public boolean removeItem(T item)
        {
            int index = indexOfItem(item);
            if (index != -1)
            {
                removeAt(index);
            }
            return index != -1;

        }

        /**
         * Hands the array straight to the wrapped list's toArray, so that list's contract decides
         * allocation and null-marking.
         */
        @Override
        public <T1> T1[] toArray(T1[] array) {
            return this.list.toArray(array);
        }

         /**
          * Passes the current size to setCapacity.
          */
         @Override
        public void trimExcess()
        {
            setCapacity(this.list.size());
        }

        @Override
        public boolean trueForAll(Predicate<T> match) {
            filter(match);
            int count = this.list.size();
            for (int i = 0; i < count; i++) {
                if (!match.invoke(list.get(i))) {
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
            return this.list.size();
        }

        /**
         * Rejects a value below the current size, as the base class does.
         */
        @Override
        public void setCapacity(int value)
        {
            if ((value & 0xFFFFFFFFL) < (this.list.size() & 0xFFFFFFFFL))
                throw new ArgumentOutOfRangeException ();
            // The contents stay as they are; room is only reserved when the wrapped list is an
            // ArrayList.
            if (this.list instanceof ArrayList)
                ((ArrayList<T>) this.list).ensureCapacity(value);
        }

        @Override
        public int size() {
            return this.list.size();
        }

        /**
         * Delegates without the base class's bounds check, so a bad index raises whatever the
         * wrapped list throws.
         */
        @Override
        public T get_Item(int index) {
            return this.list.get(index);
        }

        /**
         * Same shape checks as the base overload, copying from a snapshot of the wrapped list.
         */
        @Override
        public void copyTo(Array array, int arrayIndex) {
            if (array == null)
            {
                throw new ArgumentNullException("array");
            }
            if ((array.getRank() > 1) || (array.getLowerBound(0) != 0)) {
                throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
            }
            Array.copyChecked(Array.wrap((Object) this.list.toArray()), 0, array, arrayIndex, this.list.size());
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isSynchronized() {
            return false;
        }

        /**
         * The wrapper itself is the lock object.
         */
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
         * Reads through this.get, which goes to the wrapped list; null is matched by identity.
         */
        public boolean contains(Object o) {
            int count = this.list.size();
            if (o == null) {
                for (int i = 0; i < count; i++) {
                    if (this.get(i) == null) {
                        return true;
                    }
                }
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (o.equals(this.get(i))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Same search as contains, calling list.get directly.
         */
        public boolean containsItem(T item) {
            int count = this.list.size();
            if (item == null)
            {
                for (int i = 0; i < count; i++)
                {
                    if (this.list.get(i) == null)
                    {
                        return true;
                    }
                }
                return false;
            }
            for (int i = 0; i < count; i++)
            {
                if (item.equals(this.list.get(i)))
                {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Object[] toArray() {
            return this.list.toArray();
        }

        /**
         * The counter is bumped before delegating, so it moves even if the wrapped list's add
         * throws.
         */
        @Override
        public boolean add(T t) {
            this.modCount2++;
            return this.list.add(t);
        }

        /**
         * Counted whether or not an element was actually removed.
         */
        @Override
        public boolean remove(Object o) {
            this.modCount2++;
            return this.list.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return this.list.containsAll(c);
        }

        /**
         * One bump for the whole bulk add, however many elements it brings.
         */
        @Override
        public boolean addAll(Collection<? extends T> c) {
            this.modCount2++;
            return this.list.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            this.modCount2++;
            return this.list.addAll(index, c);
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            this.modCount2++;
            return this.list.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            this.modCount2++;
            return this.list.retainAll(c);
        }

        @Override
        public T get(int index) {
            return this.list.get(index);
        }

        /**
         * Delegates and returns the previous element, as the wrapped list reports it.
         */
        @Override
        public T set(int index, T element) {
            this.modCount2++;
            return this.list.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            this.modCount2++;
            this.list.add(index, element);
        }

        @Override
        public T remove(int index) {
            this.modCount2++;
            return this.list.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return this.list.indexOf(o);
        }

        /**
         * Returns the wrapped list's iterator; changes made through it don't move modCount2.
         */
        @Override
        public ListIterator listIterator() {
            return this.list.listIterator();
        }

        @Override
        public ListIterator listIterator(int index) {
            return this.list.listIterator(index);
        }

        /**
         * Unlike the base class's copy, this is the wrapped list's own subList, which for standard
         * lists is a view.
         */
        @Override
        public java.util.List<T> subList(int fromIndex, int toIndex) {
            return this.list.subList(fromIndex, toIndex);
        }


        @Override
        public void addItem(T item)
        {
            this.list.add(item);
            this.modCount2++;
        }

        @Override
        public void clear() {
            this.list.clear();
            this.modCount2++;
        }

        @Override
        public void insertItem(int index, T item)
        {
            this.list.add(index, item  );
            this.modCount2++;
        }

        /**
         * Checks null and the index first. Inserting a list into itself copies it before the first
         * insert, since each insert moves its elements: [a, b] at index 1 becomes [a, a, b, b].
         * Inserts go straight to the wrapped list, so the version is bumped once for the whole
         * range.
         */
        @Override
        public void insertRange(int index, IGenericEnumerable<T> collection)
        {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            if (index < 0 || (index & 0xFFFFFFFFL) > (list.size() & 0xFFFFFFFFL))
            {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            int position = index;

            if (collection == this) {
                Object[] os = new Object[size()];

                copyTo((T[])os);
                for (Object t : os) {
                        list.add(position++, (T) t);
                }
            }
            else {
                for (T t : collection) {
                    list.add(position++, t);
                }
            }
            modCount2++;
        }

        /**
         * Same compaction as the base method, using list.set, then removes the leftover tail one
         * element at a time from the end so nothing has to shift. For example, with 5 elements and
         * 2 removed, it removes index 4 and then index 3. With no match it returns 0 and leaves
         * the version alone.
         */
        @Override
        public int removeAll(Predicate<T> match)
        {
            filter(match);
            int removedCount = 0;
            int keptCount = 0;
            int count = list.size();
            int first;
            for (first = 0; first < count && !match.invoke(list.get(first)); first++)
            {
            }

            if (first == count) {
                return 0;
            }

            modCount2++;
            int next;
            for (next = first + 1; next < count; next++)
            {
                if (!match.invoke(list.get(next)))
                {
                    list.set(first++, list.get(next));
                }
            }

            if (next - first > 0)
            {
                for (int k = 0; k < next-first; k++)
                    list.remove(list.size() - 1);
            }
            return next - first;
        }

        /**
         * Rejects indices outside 0 through size - 1 before delegating, so failures surface as
         * ArgumentOutOfRangeException.
         */
        @Override
        public void removeAt(int index)
        {
            if (index < 0 || (index & 0xFFFFFFFFL) >= (list.size() & 0xFFFFFFFFL))
            {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
            list.remove(index);
            modCount2++;
        }

        /**
         * Removing at the same index count times works because each removal moves the next element
         * into that index.
         */
        @Override
        public void removeRange(int index, int count)
        {
            checkRange(index, count);
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                    list.remove(index);
                modCount2++;
            }
        }

        /**
         * Reverses the whole list by delegating to the range overload.
         */
        @Override
        public void reverse()
        {
            reverse(0, size());
        }

        /**
         * Swaps pairs from both ends toward the middle: index 0 with count 4 swaps (0, 3) and then
         * (1, 2); an odd count leaves the middle element in place. The version is bumped even when
         * count is zero.
         */
        @Override
        public void reverse(int index, int count) {
            checkRange(index, count);
            int end = index + count - 1;
            for (int start = index; start < end; start++, end--)
            {
                T t = list.get(start);
                list.set(start,  list.get(end));
                list.set(end, t);
            }
            modCount2++;
        }

        /**
         * A null comparator makes Collections.sort use natural ordering.
         */
        @Override
        public void sort()
        {
            Collections.sort(list, null);
            modCount2++;
        }

        @Override
        public void sort(Comparator<? super T> comparer)
        {
            java.util.Collections.sort(list, comparer);
            modCount2++;
        }

        /**
         * The anonymous Comparator adapts the Comparison for Collections.sort; null is rejected
         * first.
         */
        @Override
        public void sort(Comparison<T> tComparison)
        {
            if (tComparison == null)
            {
                throw new ArgumentNullException("comparison");
            }

            Collections.sort(this.list, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    return tComparison.compare(o1, o2);
                }
            });
            modCount2++;
        }

        /**
         * Sorts the [index, index + count) window through the wrapped list's subList, then writes
         * each sorted element back at index + i.
         */
        @Override
        public void sort(int index, int count, Comparator<T> comparer)
        {
            checkRange(index, count);

            java.util.List<T> sublist = (java.util.List<T>) this.list.subList(index, index + count);

            Collections.sort(sublist, comparer);

            for (int i = 0; i < count; i++)
                list.set(index + i, sublist.get(i));

            modCount2++;
        }

        /**
         * checkInsertIndex allows index == size, which is then rejected separately, so only
         * existing positions can be replaced.
         */
        @Override
        public void set_Item(int index, T value)
        {
            checkInsertIndex(index);
            if (index == this.list.size())
            {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
            this.list.set(index, value);
            modCount2++;
        }


        /**
         * Appending the list to itself goes through insertRange at the end, which copies the
         * elements before inserting; other sources are appended through addItem.
         */
        private void addEnumerable(IGenericEnumerable<T> enumerable) {
            if (enumerable == this) {
                insertRange(size(), enumerable);
                return;
            }
            Iterator iterator = enumerable.iterator();
            while (iterator.hasNext()) {
                Object t = iterator.next();
                addItem((T) t);
            }
        }

    }

    /**
     * Cursor states: index 0 means not started, k means the element at k - 1 is loaded into
     * current, and size + 1 means finished. hasNext moves the cursor and loads the element, while
     * next only returns current, and every hasNext first compares the captured version with the
     * list's.
     */
    @SerializableType
    public static class Enumerator<T> extends Struct<Enumerator<T>> implements IDisposable, IGenericEnumerator<T> {
        /**
         * Starts on a fresh empty list, so a default-constructed enumerator finishes on its first
         * hasNext; the package-private constructor replaces it.
         */
        private List<T> list = new List<T>();
        private int index;
        private int version;
        private T current;

        public Enumerator() {
        }

        /**
         * Captures the list's version here; any later version change makes hasNext and reset
         * throw.
         */
        Enumerator(List<T> source) {
            this();
            this.list = source;
            this.version = source.getVersion();
        }

        @Override
        public void dispose() {
        }

        private void checkVersion() {
            if (this.version != this.list.getVersion()) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        /**
         * Tracing [x, y]: the first call loads x and sets index to 1, the second loads y and sets
         * it to 2, and the third sets it to 3 and returns false, so next then throws.
         */
        @Override
        public boolean hasNext() {
            if (this.version == this.list.getVersion()) {
                if (this.index < 0) {
                    return false;
                } else if (this.index < this.list.size()) {
                    this.current = this.list.get_Item(this.index++);
                    return true;
                } else {
                    this.index = this.list.size() + 1;
                    return false;
                }
            } else {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        /**
         * Only the position is reset; current keeps its old value, but next throws until hasNext
         * loads again.
         */
        @Override
        public void reset() {
            checkVersion();
            this.index = 0;
        }

        /**
         * Valid only after a successful hasNext, when index is between 1 and size.
         */
        @Override
        public T next() {
            if (this.index <= 0 || this.index >= this.list.size() + 1) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished.");
            } else {
                return this.current;
            }
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        /**
         * Copies position, version and current while sharing the same list reference, so the copy
         * continues from the same point.
         */
        @Override
        public void CloneTo(Enumerator<T> that) {
            that.list = this.list;
            that.index = this.index;
            that.version = this.version;
           that.current = this.current;
        }

        /**
         * Builds a default enumerator and overwrites all four fields through CloneTo.
         */
        @Override
        public Enumerator<T> Clone()
        {
            Enumerator<T> enumerator = new Enumerator<T>();
            CloneTo(enumerator);
            return enumerator;
        }

        public Object clone() {
            return this.Clone();
        }

        /**
         * Two enumerators are equal when they see the same list per ObjectHelper.areEqual and have
         * the same position, version and current element.
         */
        private boolean equalsState(Enumerator<T> enumerator) {
            return ObjectHelper.areEqual(enumerator.list, this.list) && enumerator.index == this.index && enumerator.version == this.version && ObjectHelper.areEqual(enumerator.current, this.current);
        }

        /**
         * The assert only fires with assertions enabled; without them a null argument falls
         * through to the referenceEquals check, which returns false.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else {
                if (!(obj instanceof Enumerator)) {
                    return false;
                } else {
                    return this.equalsState((Enumerator)obj);
                }
            }
        }

        /**
         * Delegates to obj1's equals, so obj1 must not be null.
         */
        public static boolean equals(Enumerator obj1, Enumerator obj2)
        {
            return obj1.equals(obj2);
        }

        /**
         * Mixes the same four fields that equalsState compares, using multiplier 31; a null list
         * or current contributes 0.
         */
        public int hashCode() {
            return 31 * (31 * (31 * (this.list != null ? ((Object)this.list).hashCode() : 0) + this.index) + this.version) + (this.current != null ? this.current.hashCode() : 0);
        }

    }
}
