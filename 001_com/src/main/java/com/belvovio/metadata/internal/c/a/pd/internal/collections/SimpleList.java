package com.belvovio.metadata.internal.c.a.pd.internal.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.common.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SkipSerialization;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteDumper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.objectmodel.ReadOnlyCollection2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cloning.CloneableBase;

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
 * Array-backed list that offers both the ElementList methods and java.util.List. Elements occupy
 * items[0, size) and capacity grows by doubling. iterator() returns a ListEnumerator, where
 * hasNext advances; listIterator() returns java.util-style iterators.
 */
@ApiAttribute
public class SimpleList<T> implements ElementList<T>, List<T> {
    /**
     * Slots [0, size) hold the elements. The removal paths null out the slots past size.
     */
    private Object[] items;

    private int size;

    /**
     * Bumped by every mutating call, and ListEnumerator compares it with its snapshot. Only
     * inequality matters, so a call that bumps it twice does no harm.
     */
    private int version;

    @SkipSerialization
    private final Object syncRoot = new Object();

    /**
     * Shared by every empty list. Its length is 0, so the first add always reallocates and nothing
     * is ever written into it.
     */
    static Object[] EmptyArray = new Object[0];

    private static final int DEFAULT_CAPACITY = 4;

    public SimpleList() {
        items = EmptyArray;
    }

    public SimpleList(Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        this.items = EmptyArray;
        addAllItems(collection);
    }

    public SimpleList(Collection<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        items = EmptyArray;
        addAll(collection);
    }

    public SimpleList(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: capacity");
        }

        this.items = new Object[capacity];
    }

    /**
     * The array becomes the backing store without a copy. Writes through the list therefore show
     * in the caller's array until growth swaps in a new one. The array's full length counts as the
     * size, and a null array throws NullPointerException at items.length.
     */
    public SimpleList(T[] items) {
        this.items = items;
        this.size = items.length;
    }

    /**
     * Takes ownership of a freshly built array whose first size slots are used. getRange relies on
     * this.
     */
    private SimpleList(T[] items, int size) {
        this.items = items;
        this.size = size;
    }

    protected int getVersion() {
        return version;
    }

    public void addItem(T item) {
        if (size == items.length) {
            ensureCapacity(1);
        }

        items[size++] = item;
        version++;
    }

    private void ensureCapacity(int min) {
        int newSize = size + min;
        if (newSize > items.length) {
            // Growth doubles the current capacity, with DEFAULT_CAPACITY and the exact need as
            // floors. Example: capacity 0 grows to 4 and capacity 4 grows to 8. A list of 10 that
            // needs 10 more grows straight to 20.
            setCapacity(Math.max(Math.max(getCapacity() * 2, DEFAULT_CAPACITY), newSize));
        }
    }

    private void validateRange(int index, int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }

        // Adding as unsigned longs keeps a huge count from wrapping. Index 1 plus count
        // Integer.MAX_VALUE gives 2147483648 here, which exceeds size, whereas int addition would
        // give a negative sum that passes.
        if ((index & 0xffffffffL) + (count & 0xffffffffL) > (size & 0xffffffffL)) {
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    private void addAllItems(Enumerable<T> collection) {
        if (collection == this) {
            insertRangeFromThis(size);
            return;
        }
        for (Object i : collection) {
            addItem((T) i);
        }
    }

    /**
     * Adds the elements of a {@code Enumerable} collection to the end of the {@link SimpleList}.
     */
    public void addRange(Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        addAllItems(collection);
        version++;
    }

    /**
     * Adds the specified array to the end of the {@link SimpleList}.
     */
    public void addRange(T[] collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        for (T item : collection) {
            addItem(item);
        }

        version++;
    }

    /**
     * Returns read-only wrapper over list.
     */
    public ReadOnlyCollection2<T> asReadOnly() {
        return new ReadOnlyCollection2<T>(this);
    }

    /**
     * Searches the list.
     */
    public int binarySearch(T item) {
        return ByteDumper.binarySearch(items, 0, size, item);
    }

    /**
     * Searches the list with a comparer.
     */
    public int binarySearch(T item, Comparator<T> comparer) {
        return ByteDumper.binarySearch(items, 0, size, item, comparer);
    }

    /**
     * Binary searches the specified range.
     */
    public int binarySearch(int index, int count, T item, Comparator<T> comparer) {
        validateRange(index, count);
        return ByteDumper.binarySearch(items, index, count, item, comparer);
    }

    /**
     * Clears the {@link SimpleList}.
     */
    public void clear() {
        // Nulls the whole backing array, not just the used part. The capacity is kept.
        ByteDumper.clear(items, 0, items.length);
        size = 0;
        version++;
    }

    /**
     * Returns a {@link SimpleList} containing the result of the transformation of the {@link SimpleList} by a specified delegate.
     */
    public <TOutput> SimpleList<TOutput> convertAll(Converter<T, TOutput> converter) {
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        // Writes straight into the result's array, which already has exactly size slots. No growth
        // happens, and the result's version stays 0.
        SimpleList<TOutput> result = new SimpleList<TOutput>(size);
        for (int i = 0; i < size; i++) {
            result.items[i] = converter.convert((T) items[i]);
        }

        result.size = size;
        return result;
    }

    /**
     * Copies the entire {@link SimpleList} to a compatible array.
     */
    public void copyTo(T[] array) {
        SystemArray.copyRange(items, 0, array, 0, size);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        SystemArray.copyRange(items, 0, array, arrayIndex, size);
    }

    /**
     * Copies a range of elements from the {@link SimpleList} to a compatible array.
     */
    public void copyTo(int index, T[] array, int arrayIndex, int count) {
        validateRange(index, count);
        SystemArray.copyRange(items, index, array, arrayIndex, count);
    }

    /**
     * Determines whether the {@link SimpleList} contains elements that match the conditions defined by the specified predicate.
     */
    public boolean exists(Predicate<T> match) {
        checkMatch(match);
        return indexOfMatch(0, size, match) != -1;
    }

    /**
     * Searches for an element that matches the conditions defined by a specified predicate and returns the first occurrence within the entire {@link SimpleList}.
     */
    public T find(Predicate<T> match) {
        checkMatch(match);
        int index = indexOfMatch(0, size, match);
        return (index != -1) ? (T) items[index] : null;
    }

    static <T> void checkMatch(Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException("match");
        }
    }

    /**
     * Retrieves all the elements that match the conditions defined by a specified predicate.
     */
    public SimpleList<T> findAll(Predicate<T> match) {
        checkMatch(match);
        return findAllMatches(match);
    }

    private SimpleList<T> findAllMatches(Predicate<T> predicate) {
        SimpleList<T> result = new SimpleList();
        for (int i = 0; i < size; i++) {
            if (predicate.test((T) items[i])) {
                result.addItem((T) items[i]);
            }
        }

        return result;
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire {@link SimpleList}.
     */
    public int findIndex(Predicate<T> match) {
        checkMatch(match);
        return indexOfMatch(0, size, match);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in the {@link SimpleList} that extends from the specified index to the last element.
     */
    public int findIndex(int startIndex, Predicate<T> match) {
        checkMatch(match);
        checkIndex(startIndex);
        return indexOfMatch(startIndex, size - startIndex, match);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in the {@link SimpleList} that starts at the specified index and contains the specified number of elements.
     */
    public int findIndex(int startIndex, int count, Predicate<T> match) {
        checkMatch(match);
        validateRange(startIndex, count);
        return indexOfMatch(startIndex, count, match);
    }

    private int indexOfMatch(int startIndex, int count, Predicate<T> predicate) {
        // The range is half-open, so end itself is not tested.
        int end = startIndex + count;
        for (int i = startIndex; i < end; i++) {
            if (predicate.test((T) items[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the last occurrence within the entire {@link SimpleList}.
     */
    public T findLast(Predicate<T> match) {
        checkMatch(match);
        int index = lastIndexOfMatch(0, size, match);
        return index == -1 ? null : get_Item(index);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire {@link SimpleList}.
     */
    public int findLastIndex(Predicate<T> match) {
        checkMatch(match);
        return lastIndexOfMatch(0, size, match);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in the {@link SimpleList}
     * that extends from the first element to the specified index.
     */
    public int findLastIndex(int startIndex, Predicate<T> match) {
        checkMatch(match);
        checkIndex(startIndex);
        // Searches backwards from startIndex down to index 0.
        return lastIndexOfMatch(0, startIndex + 1, match);

    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in the {@link SimpleList} that contains the specified
     * number of elements and ends at the specified index.
     */
    public int findLastIndex(int startIndex, int count, Predicate<T> match) {
        checkMatch(match);
        // startIndex is the last index of the range, and the search runs backwards. Example:
        // startIndex 5 with count 3 tests indices 5, 4 and 3.
        int start = startIndex - count + 1;
        validateRange(start, count);
        return lastIndexOfMatch(start, count, match);
    }

    private int lastIndexOfMatch(int startIndex, int count, Predicate<T> predicate) {
        // The pre-decrement tests startIndex + count - 1 first and stops after startIndex. A count
        // of 0 tests nothing and returns -1.
        int i = startIndex + count;
        while (i != startIndex) {
            if (predicate.test((T) items[--i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Performs the specified action on each element of the {@link SimpleList}.
     */
    public void forEach(ElementConsumer<T> action) {
        if (action == null) {
            throw new ArgumentNullException("action");
        }

        for (int i = 0; i < size; i++) {
            action.accept((T) items[i]);
        }
    }

    /**
     * Returns an enumerator that iterates through the {@link SimpleList}.
     */
    public ListEnumerator<T> iterator() {
        return new ListEnumerator(this);
    }

    /**
     * Creates a shallow copy of a range of elements in the source {@link SimpleList}.
     */
    public SimpleList<T> getRange(int index, int count) {
        validateRange(index, count);

        T[] range = (T[]) new Object[count];
        SystemArray.copyRange(items, index, range, 0, count);

        return new SimpleList<T>(range, count);
    }

    /**
     * Searches for the specified object and returns the zero-based index of the first occurrence within the entire {@link SimpleList}.
     */
    public int indexOfItem(T item) {
        return SystemArray.indexOfRange(items, item, 0, size);
    }

    /**
     * Searches for the specified object and returns the zero-based index of the first occurrence within the range of elements in the {@link SimpleList}
     * that extends from the specified index to the last element.
     */
    public int indexOf(T item, int index) {
        checkIndex(index);
        return SystemArray.indexOfRange(items, item, index, size - index);
    }

    /**
     * Searches for the specified object and returns the zero-based index of the first occurrence within the range of elements in the {@link SimpleList}
     * that starts at the specified index and contains the specified number of elements.
     */
    public int indexOf(T item, int index, int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }

        if ((index & 0xffffffffL) + (count & 0xffffffffL) > (size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index and count exceed length of list");
        }

        return ByteDumper.indexOf(items, item, index, count);
    }

    /**
     * A positive count opens a gap of count slots at index; the caller must ensure capacity
     * beforehand. A negative count closes -count slots starting at index. Example: with size 6,
     * shiftItems(1, -2) moves slots 3 to 5 down to slots 1 to 3, sets size to 4 and nulls slots 4
     * and 5.
     */
    private void shiftItems(int index, int count) {
        // Shifts the array elements from index on by count positions.
        if (count < 0) {
            // For a removal, the copy starts at the first element that survives, index + |count|.
            index -= count;
        }

        // Nothing has to move when the block starts at or past the end.
        if (index < size) {
            SystemArray.copyRange(items, index, items, index + count, size - index);
        }

        size += count;
        if (count < 0) {
            // Nulls the vacated tail, so removed objects are no longer referenced and slots past
            // size stay null.
            ByteDumper.clear(items, size, -count);
        }
    }

    /**
     * index == size is accepted because it is a valid insert position.
     */
    private void checkIndex(int index) {
        // Convenience method for checking whether index is within the range [0, {@code size}].
        if (index < 0 || (index & 0xffffffffL) > (size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
    }

    /**
     * Inserts an item at the specified position within the list, shifting all subsequent elements.
     */
    public void insertItem(int index, T item) {
        checkIndex(index);

        if (size == items.length) {
            ensureCapacity(1);
        }

        shiftItems(index, 1);
        items[index] = item;
        version++;
    }

    /**
     * Shifting moves the very elements that are the source, so they are copied out first. Example:
     * [a,b,c] inserted into itself at index 1 copies a,b,c, shifts b,c to slots 4 and 5, then
     * writes the copy into slots 1 to 3, giving [a,a,b,c,b,c].
     */
    void insertRangeFromThis(int index) {
        // The list is its own source, so its items are copied before shifting.
        T[] copy = (T[]) new Object[size];
        copyToTArray(copy, 0);
        // Makes room for a second full copy of the list. The version is bumped by insertRange, not
        // here.
        ensureCapacity(size);
        shiftItems(index, copy.length);
        SystemArray.copyElements(SystemArray.wrap(copy), 0, SystemArray.wrap(items), index, copy.length);
    }

    /**
     * Inserts a range of elements in the list at the specified index.
     */
    public void insertRange(int index, Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        checkIndex(index);

        // Enumerating this list while inserting into it would bump the version on every insertItem
        // and make its own enumerator throw. The self case therefore copies the elements first.
        if (collection == this) {
            insertRangeFromThis(index);
        } else {
            insertAllFrom(index, collection);
        }

        version++;
    }

    private void insertAllFrom(int index, Enumerable<T> collection) {
        for (T item : collection) {
            insertItem(index++, item);
        }
    }

    /**
     * Searches for the specified object and returns the zero-based index of the last occurrence
     * within the entire {@link SimpleList}.
     */
    @Override
    public int lastIndexOf(Object item) {
        if (size == 0) {
            return -1;
        }

        return ByteDumper.lastIndexOf(items, item, size - 1, size);
    }

    /**
     * Searches for the specified object and returns the zero-based index of the last occurrence within the range of elements
     * in the {@link SimpleList} that extends from the first element to the specified index.
     */
    public int lastIndexOf(T item, int index) {
        checkIndex(index);
        return ByteDumper.lastIndexOf(items, item, index, index + 1);
    }

    /**
     * Searches for the specified object and returns the zero-based index of the last occurrence within the range of elements in the {@link SimpleList}
     * that contains the specified number of elements and ends at the specified index.
     */
    public int lastIndexOf(T item, int index, int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", index, "index is negative");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", count, "count is negative");
        }

        if (index - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("cound", count, "count is too large");
        }

        return ByteDumper.lastIndexOf(items, item, index, count);
    }

    /**
     * Removes the first occurrence of a specific object from the {@link SimpleList}.
     */
    public boolean removeItem(T item) {
        int index = indexOfItem(item);
        if (index != -1) {
            removeAt(index);
        }

        return index != -1;
    }

    /**
     * Removes all the elements that match the conditions defined by the specified predicate.
     */
    public int removeAll(Predicate<T> match) {
        checkMatch(match);
        int skipped = 0;
        int kept = 0;

        // Find first element matching criteria
        int first = 0;
        // first scans to the first match. If there is none, the list and its version stay
        // untouched.
        while (first < size && !match.test((T) items[first])) {
            first++;
        }

        if (first == size) {
            return 0;
        }

        version++;
        // Compacts in place: first is the next write slot, last the next read slot, and every kept
        // element moves down over the removed ones. Example: [a,X,b,X,c] with match X ends as
        // [a,b,c] with first 3 and last 5, and the method returns 2.
        int last = first + 1;

        while (last < size) {
            if (!match.test((T) items[last])) {
                items[first++] = items[last];
            }
            last++;
        }

        // Nulls the slots vacated by the compaction before size shrinks.
        if (last - first > 0) {
            ByteDumper.clear(items, first, last - first);
        }
        size = first;
        return last - first;
    }

    /**
     * Removes the element at the specified index of the {@link SimpleList}.
     */
    public void removeAt(int index) {
        if (index < 0 || (index & 0xffffffffL) >= (size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        shiftItems(index, -1);
        ByteDumper.clear(items, size, 1);
        version++;
    }

    /**
     * Removes a range of elements from the {@link SimpleList}.
     */
    public void removeRange(int index, int count) {
        validateRange(index, count);
        if (count > 0) {
            shiftItems(index, -count);
            ByteDumper.clear(items, size, count);
            version++;
        }
    }

    /**
     * Reverses the order of the elements in the entire {@link SimpleList}.
     */
    public void reverse() {
        ByteDumper.reverse(items, 0, size);
        version++;
    }

    /**
     * Reverses the order of the elements in the specified range.
     */
    public void reverse(int index, int count) {
        validateRange(index, count);
        ByteDumper.reverse(items, index, count);
        version++;
    }

    /**
     * Sorts the elements in the entire {@link SimpleList} using the default comparer.
     */
    public void sort() {
        Arrays.sort(items, 0, size);
        version++;
    }

    /**
     * Sorts the elements in the entire {@link SimpleList} using the specified comparer.
     */
    @Override
    public void sort(Comparator<? super T> comparer) {
        Arrays.sort((T[]) items, 0, size, comparer);
        version++;
    }

    /**
     * Sorts the elements in the entire {@link SimpleList} using the specified comparison.
     */
    public void sort(Comparer2<T> comparison) {
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }

        Arrays.sort(items, 0, size, new ByteDumper.DelegatingComparer(comparison));
        version++;
    }

    /**
     * Sorts the elements in a range of elements in {@link SimpleList} using the specified comparer.
     */
    public void sort(int index, int count, Comparator<T> comparer) {
        validateRange(index, count);
        Arrays.sort((T[]) items, index, index + count, comparer);
        version++;
    }

    /**
     * Copies the elements of the {@link SimpleList} to the given array, or to a new one if it is too small.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] toArray(T[] array) {
        // Follows the Collection.toArray(T[]) contract: a too-small array is replaced by a new one
        // of the same runtime type, and a larger one gets null right after the last element.
        if (array.length < size) {
            return (T[]) Arrays.copyOf(items, size, array.getClass());
        }
        System.arraycopy(items, 0, array, 0, size);
        if (array.length > size) {
            array[size] = null;
        }

        return array;
    }

    /**
     * Sets the capacity to the actual number of elements in the {@link SimpleList}.
     */
    public void trimExcess() {
        setCapacity(size);
    }

    /**
     * Determines whether every element in the {@link SimpleList} matches the conditions defined by the specified predicate.
     */
    public boolean trueForAll(Predicate<T> match) {
        checkMatch(match);
        for (int i = 0; i < size; i++) {
            if (!match.test((T) items[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets the total number of elements the internal data structure can hold without resizing.
     */
    public int getCapacity() {
        return items.length;
    }

    /**
     * Sets the total number of elements the internal data structure can hold without resizing.
     */
    public void setCapacity(int value) {
        // The capacity may not drop below size. Arrays.copyOf truncates or pads with nulls to the
        // new length.
        if ((value & 0xffffffffL) < (size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException();
        }

        items = Arrays.copyOf(items, value);
    }

    /**
     * Gets the number of elements actually contained in the {@link SimpleList}.
     */
    public int size() {
        return size;
    }

    /**
     * Gets the element at the specified index.
     */
    public T get_Item(int index) {
        // The unsigned comparison also rejects negative indexes: -1 becomes 4294967295, which is
        // never below size.
        if ((index & 0xffffffffL) >= (size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        @SuppressWarnings("unchecked")
        T elem = (T)items[index];
        return elem;
    }

    /**
     * Sets the element at the specified index.
     */
    public void set_Item(int index, T value) {
        checkIndex(index);
        // Replacing needs an existing element, so size itself is rejected here even though
        // checkIndex allows it.
        if ((long) index == size) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        items[index] = value;
        version++;
    }

    /**
     * Copies the {@link Collection<T>} to an {@code SystemArray}, starting at a particular {@code SystemArray} index.
     */
    public void copyTo(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
        }

        SystemArray.copyElements(SystemArray.wrap(items), 0, array, arrayIndex, size);
    }

    /**
     * Gets a value indicating whether the {@link Collection<T>} is read-only.
     */
    public boolean isReadOnly() {
        // Always false: this implementation supports read and write operations.
        return false;
    }

    /**
     * Gets a value indicating whether access to the {@link Collection<T>} is synchronized (thread safe).
     */
    public boolean isSynchronized() {
        // Always false: this implementation doesn't support multi-threading.
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the {@link Collection<T>}.
     */
    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Gets a value indicating whether the {@link Collection<T>} has a fixed size.
     */
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean contains(Object o) {
        if (o == null) {
            for (int i = 0; i < size; i++) {
                if (items[i] == null) {
                    return true;
                }
            }

            return false;
        }

        for (int i = 0; i < size; i++) {
            if (o.equals(items[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines whether an element is in the {@link Collection<T>}.
     */
    public boolean containsItem(T item) {
        if (item == null) {
            for (int i = 0; i < size; i++) {
                if (items[i] == null) {
                    return true;
                }
            }

            return false;
        }

        for (int i = 0; i < size; i++) {
            if (item.equals(items[i])) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object[] toArray() {
        Object[] copy = new Object[size];
        System.arraycopy(items, 0, copy, 0, size);

        return copy;
    }

    @Override
    public boolean add(T t) {
        // addItem always appends, so this returns true unless it throws.
        int oldSize = size;
        addItem(t);
        return oldSize != size;
    }

    @Override
    public boolean remove(Object o) {
        int oldSize = size;
        removeItem((T)o);
        return oldSize != size;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object e : c) {
            if (!contains(e)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // Appends one element at a time at the end, growing as needed.
        int i = size();
        int oldSize = size();
        for (Object e : c.toArray()) {
            insertItem(i++, (T)e);
        }

        return oldSize != size();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int i = index;
        int oldSize = size();
        for (Object e : c.toArray()) {
            insertItem(i++, (T)e);
        }

        return oldSize != size();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        int oldSize = size();
        for (Object e : c) {
            // Each element of c removes every matching occurrence from this list.
            while (remove(e)) {
            }
        }

        return oldSize != size();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        // Collection.retainAll semantics
        int oldSize = size();
        // Iterates over a snapshot, since each remove shifts the live array. remove drops one
        // occurrence per pass, and a value stored twice appears twice in the snapshot, so every
        // copy of a rejected value goes.
        for (Object e : toArray()) {
            if (!c.contains(e)) {
                remove(e);
            }
        }

        return oldSize != size();
    }

    @Override
    public T get(int index) {
        return get_Item(index);
    }

    @Override
    public T set(int index, T element) {
        T old = get_Item(index);
        set_Item(index, element);

        return old;
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    @Override
    public T remove(int index) {
        T old = get_Item(index);
        removeAt(index);

        return old;
    }

    @Override
    public int indexOf(Object o) {
        if (o == null) {
            for (int i = 0; i < size; i++) {
                if (items[i] == null) {
                    return i;
                }
            }
            return -1;
        }

        for (int i = 0; i < size; i++) {
            if (o.equals(items[i])) {
                return i;
            }
        }

        return -1;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public ListIterator listIterator() {
        return new ListIteratorImpl(0);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public ListIterator listIterator(int index) {
        return new ListIteratorImpl(index);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // getRange copies the elements, so the result is detached from this list. A toIndex below
        // fromIndex gives a negative count, which throws.
        return getRange(fromIndex, toIndex - fromIndex);
    }

    /**
     * A null list maps to null; any other list is wrapped.
     */
    public static <T> SimpleList<T> fromJava(List<T> list) {
        if (list == null) {
            return null;
        }

        return new JavaListAdapter<T>(list);
    }

    /**
     * Returns the same instance.
     */
    public static <T> List<T> toJava(SimpleList<T> list) {
        // Avoids to create JavaListAdapter because every SimpleList is a regular List.
        return list;
    }

    // For Java interoperability: a list whose operations work on a wrapped Java list.
    static class JavaListAdapter<T> extends SimpleList<T> {
        private final List<T> items4;
        private int version4;

        public JavaListAdapter() {
            super();

            items4 = new ArrayList<T>();
        }

        public JavaListAdapter(List<T> list) {
            // Fills the base array through super.addItem so that the override is not called. The
            // override writes to items4, which is still unassigned at this point.
            super(list.size());
            for (T item : list) {
                super.addItem(item);
            }

            // The caller's list is kept, not copied, so changes made through the adapter appear in
            // that list.
            items4 = list;
        }

        public JavaListAdapter(Enumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            items4 = new ArrayList<T>();
            // items4 must be assigned before addAllItems2 runs, because the overridden addItem
            // writes to it.
            addAllItems2(collection);
        }

        public JavaListAdapter(int capacity) {
            if (capacity < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: capacity");
            }

            items4 = new ArrayList(capacity);
        }

        /**
         * ListEnumerator checks getVersion, and this class never touches the base version field.
         * This override is what lets enumerators over an adapter notice changes made through the
         * adapter. Changes made directly to the wrapped list do not bump version4.
         */
        protected int getVersion() {
            return version4;
        }

        public void addRange(Enumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            addAllItems2(collection);
            version4++;
        }

        public void addRange(T[] collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            for (T item : collection) {
                addItem(item);
            }

            version4++;
        }

        public ReadOnlyCollection2<T> asReadOnly() {
            return new ReadOnlyCollection2<T>(this);
        }

        public int binarySearch(T item) {
            // Each call first copies the wrapped list into a fresh array, so these searches cost a
            // full copy.
            return ByteDumper.binarySearch(items4.toArray(), 0, items4.size(), item);
        }

        public int binarySearch(T item, Comparator<T> comparer) {
            return ByteDumper.binarySearch(items4.toArray(), 0, items4.size(), item, comparer);
        }

        public int binarySearch(int index, int count, T item, Comparator<T> comparer) {
            validateRange2(index, count);
            return ByteDumper.binarySearch(items4.toArray(), index, count, item, comparer);
        }

        private void validateRange2(int index, int count) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            if (count < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: count");
            }

            if ((index & 0xffffffffL) + (count & 0xffffffffL) > (items4.size() & 0xffffffffL)) {
                throw new ArgumentException("index and count exceed length of list");
            }
        }

        public <TOutput> SimpleList<TOutput> convertAll(Converter<T, TOutput> converter) {
            if (converter == null) {
                throw new ArgumentNullException("converter");
            }

            int size = items4.size();
            SimpleList<TOutput> result = new SimpleList<TOutput>(size);
            for (int i = 0; i < size; i++) {
                result.items[i] = converter.convert(get_Item(i));
            }

            result.size = size;
            return result;
        }

        public void copyTo(T[] array) {
            SystemArray.copyRange(items4.toArray(), 0, array, 0, items4.size());
        }

        public void copyToTArray(T[] array, int arrayIndex) {
            SystemArray.copyRange(items4.toArray(), 0, array, arrayIndex, items4.size());
        }

        public void copyTo(int index, T[] array, int arrayIndex, int count) {
            validateRange2(index, count);
            SystemArray.copyRange(items4.toArray(), index, array, arrayIndex, count);
        }

        public boolean exists(Predicate<T> match) {
            checkMatch3(match);
            return indexOfMatch2(0, items4.size(), match) != -1;
        }

        private int indexOfMatch2(int startIndex, int count, Predicate<T> predicate) {
            int end = startIndex + count;
            for (int i = startIndex; i < end; i++) {
                if (predicate.test(items4.get(i))) {
                    return i;
                }
            }

            return -1;
        }

        static <T> void checkMatch3(Predicate<T> match) {
            if (match == null) {
                throw new ArgumentNullException("match");
            }
        }

        public T find(Predicate<T> match) {
            checkMatch3(match);
            int index = indexOfMatch2(0, items4.size(), match);

            return (index != -1) ? items4.get(index) : null;
        }

        public SimpleList<T> findAll(Predicate<T> match) {
            checkMatch3(match);
            return findAllMatches2(match);
        }

        private SimpleList<T> findAllMatches2(Predicate<T> predicate) {
            SimpleList<T> result = new SimpleList();
            int size = size();
            for (int i = 0; i < size; i++) {
                if (predicate.test(items4.get(i))) {
                    result.addItem(items4.get(i));
                }
            }

            return result;
        }

        public int findIndex(Predicate<T> match) {
            checkMatch3(match);
            return indexOfMatch2(0, items4.size(), match);
        }

        @Override
        public int findIndex(int startIndex, Predicate<T> match) {
            checkMatch3(match);
            checkIndex2(startIndex);

            return indexOfMatch2(startIndex, items4.size() - startIndex, match);
        }

        private void checkIndex2(int index) {
            // Convenience method for checking whether index is within the range [0, {@code size}].
            if (index < 0 || (index & 0xffffffffL) > (items4.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
        }

        public int findIndex(int startIndex, int count, Predicate<T> match) {
            checkMatch3(match);
            validateRange2(startIndex, count);
            return indexOfMatch2(startIndex, count, match);
        }

        public T findLast(Predicate<T> match) {
            checkMatch3(match);
            int index = lastIndexOfMatch2(0, items4.size(), match);
            return index == -1 ? null : get_Item(index);
        }

        private int lastIndexOfMatch2(int startIndex, int count, Predicate<T> predicate) {
            int i = startIndex + count;
            while (i != startIndex) {
                if (predicate.test(items4.get(--i))) {
                    return i;
                }
            }

            return -1;
        }

        public int findLastIndex(Predicate<T> match) {
            checkMatch3(match);
            return lastIndexOfMatch2(0, items4.size(), match);
        }

        public int findLastIndex(int startIndex, Predicate<T> match) {
            checkMatch3(match);
            checkIndex2(startIndex);
            return lastIndexOfMatch2(0, startIndex + 1, match);

        }

        public int findLastIndex(int startIndex, int count, Predicate<T> match) {
            checkMatch3(match);
            int start = startIndex - count + 1;
            validateRange2(start, count);
            return lastIndexOfMatch2(start, count, match);
        }

        public void forEach(ElementConsumer<T> action) {
            if (action == null) {
                throw new ArgumentNullException("action");
            }

            int size = items4.size();
            for (int i = 0; i < size; i++) {
                action.accept(items4.get(i));
            }
        }

        public ListEnumerator<T> iterator() {
            return new ListEnumerator(this);
        }

        public SimpleList<T> getRange(int index, int count) {
            validateRange2(index, count);

            T[] range = (T[]) new Object[count];
            SystemArray.copyElements(SystemArray.wrap(items4.toArray()), index, SystemArray.wrap(range), 0, count);

            return new SimpleList<T>(range, count);
        }

        public int indexOfItem(T item) {
            return items4.indexOf(item);
        }

        public int indexOf(T item, int index) {
            checkIndex2(index);
            return SystemArray.indexOfRange(items4.toArray(), item, index, items4.size() - index);
        }

        public int indexOf(T item, int index, int count) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            if (count < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: count");
            }

            if ((index & 0xffffffffL) + (count & 0xffffffffL) > (items4.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index and count exceed length of list");
            }

            return ByteDumper.indexOf(items4.toArray(), item, index, count);
        }

        public int lastIndexOf(Object item) {
            if (items4.size() == 0) {
                return -1;
            }

            return ByteDumper.lastIndexOf(items4.toArray(), item, items4.size() - 1, items4.size());
        }

        public int lastIndexOf(T item, int index) {
            checkIndex2(index);
            return ByteDumper.lastIndexOf(items4.toArray(), item, index, index + 1);
        }

        public int lastIndexOf(T item, int index, int count) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("index", index, "index is negative");
            }

            if (count < 0) {
                throw new ArgumentOutOfRangeException("count", count, "count is negative");
            }

            if (index - count + 1 < 0) {
                throw new ArgumentOutOfRangeException("cound", count, "count is too large");
            }

            return ByteDumper.lastIndexOf(items4.toArray(), item, index, count);
        }

        public boolean removeItem(T item) {
            int index = indexOfItem(item);
            if (index != -1) {
                removeAt(index);
            }

            return index != -1;
        }

        @Override
        public <T1> T1[] toArray(T1[] array) {
            return items4.toArray(array);
        }

        public void trimExcess() {
            setCapacity(items4.size());
        }

        public boolean trueForAll(Predicate<T> match) {
            checkMatch3(match);
            int size = items4.size();
            for (int i = 0; i < size; i++) {
                if (!match.test(items4.get(i))) {
                    return false;
                }
            }

            return true;
        }

        public int getCapacity() {
            return items4.size();
        }

        /**
         * Here the capacity equals the element count. setCapacity leaves the contents alone and
         * only reserves room when the wrapped list is an ArrayList.
         */
        public void setCapacity(int value) {
            if ((value & 0xffffffffL) < (items4.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException();
            }

            if (items4 instanceof ArrayList) {
                ((ArrayList<T>) items4).ensureCapacity(value);
            }
        }

        public int size() {
            return items4.size();
        }

        public T get_Item(int index) {
            return items4.get(index);
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array");
            }

            if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
                throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
            }

            SystemArray.copyElements(SystemArray.wrap(items4.toArray()), 0, array, arrayIndex, items4.size());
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
            // Unlike the base class, the adapter itself serves as the lock object.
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

        @Override
        public boolean contains(Object o) {
            int size = items4.size();
            if (o == null) {
                for (int i = 0; i < size; i++) {
                    if (get(i) == null) {
                        return true;
                    }
                }

                return false;
            }

            for (int i = 0; i < size; i++) {
                if (o.equals(get(i))) {
                    return true;
                }
            }

            return false;
        }

        public boolean containsItem(T item) {
            int size = items4.size();
            if (item == null) {
                for (int i = 0; i < size; i++) {
                    if (items4.get(i) == null) {
                        return true;
                    }
                }

                return false;
            }

            for (int i = 0; i < size; i++) {
                if (item.equals(items4.get(i))) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public Object[] toArray() {
            return items4.toArray();
        }

        @Override
        public boolean add(T t) {
            version4++;
            return items4.add(t);
        }

        @Override
        public boolean remove(Object o) {
            version4++;
            return items4.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return items4.containsAll(c);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            version4++;
            return items4.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            version4++;
            return items4.addAll(index, c);
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            version4++;
            return items4.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            version4++;
            return items4.retainAll(c);
        }

        @Override
        public T get(int index) {
            return items4.get(index);
        }

        @Override
        public T set(int index, T element) {
            version4++;
            return items4.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            version4++;
            items4.add(index, element);
        }

        @Override
        public T remove(int index) {
            version4++;
            return items4.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return items4.indexOf(o);
        }

        @Override
        public ListIterator listIterator() {
            return items4.listIterator();
        }

        @Override
        public ListIterator listIterator(int index) {
            return items4.listIterator(index);
        }

        @Override
        public List<T> subList(int fromIndex, int toIndex) {
            // Unlike the base class, this returns a live view of the wrapped list.
            return items4.subList(fromIndex, toIndex);
        }

        public void addItem(T item) {
            items4.add(item);
            version4++;
        }

        public void clear() {
            items4.clear();
            version4++;
        }

        public void insertItem(int index, T item) {
            items4.add(index, item);
            version4++;
        }

        public void insertRange(final int index, final Enumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            if (index < 0 || (index & 0xffffffffL) > (items4.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            int index2 = index;
            if (collection == this) {
                // The copy keeps the loop from reading elements it has just inserted into the same
                // list.
                T[] array = (T[]) new Object[size()];
                copyTo(array);
                for (T item : array) {
                    items4.add(index2++, item);
                }
            } else {
                for (T item : collection) {
                    items4.add(index2++, item);
                }
            }

            version4++;
        }

        public int removeAll(Predicate<T> match) {
            checkMatch3(match);
            int skipped = 0;
            int kept = 0;

            // Find first element matching criteria
            int size = items4.size();
            int first = 0;
            while (first < size && !match.test(items4.get(first))) {
                first++;
            }

            if (first == size) {
                return 0;
            }

            version4++;
            int last = first + 1;

            while (last < size) {
                if (!match.test(items4.get(last))) {
                    // The same in-place compaction as the base removeAll, done through get and set
                    // on the wrapped list.
                    items4.set(first++, items4.get(last));
                }
                last++;
            }

            if (last - first > 0) {
                for (int i = 0; i < last - first; i++) {
                    // Drops the leftover tail from the last slot backwards, so each index is still
                    // valid when it is removed. Example: size 5 with 2 removed deletes index 4,
                    // then index 3.
                    items4.remove(size - 1 - i);
                }
            }

            return last - first;
        }

        public void removeAt(int index) {
            if (index < 0 || (index & 0xffffffffL) >= (items4.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            items4.remove(index);
            version4++;
        }

        public void removeRange(int index, int count) {
            validateRange2(index, count);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // Each removal shifts the next element into index, so removing at the same
                    // index count times deletes the whole range.
                    items4.remove(index);
                }

                version4++;
            }
        }

        public void reverse() {
            reverse(0, size());
        }

        public void reverse(int index, int count) {
            validateRange2(index, count);

            int end = index + count - 1;
            // Swaps pairs from both ends toward the middle; with an odd count the middle element
            // stays put. Example: index 2 and count 4 swap 2 with 5, then 3 with 4.
            for (int left = index; left < end; left++, end--) {
                T tmp = items4.get(left);
                items4.set(left, items4.get(end));
                items4.set(end, tmp);
            }

            version4++;
        }

        public void sort() {
            Collections.sort(items4, null);
            version4++;
        }

        public void sort(Comparator<? super T> comparer) {
            Collections.sort(items4, comparer);
            version4++;
        }

        public void sort(final Comparer2<T> tComparison) {
            if (tComparison == null) {
                throw new ArgumentNullException("comparison");
            }

            Collections.sort(items4, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    return tComparison.compare(o1, o2);
                }
            });

            version4++;
        }

        public void sort(int index, int count, Comparator<T> comparer) {
            validateRange2(index, count);
            // subList is a view, so sorting it reorders that range of items4 in place.
            List<T> list = items4.subList(index, index + count);
            Collections.sort(list, comparer);

            for (int i = 0; i < count; i++) {
                items4.set(index + i, list.get(i));
            }

            version4++;
        }

        public void set_Item(int index, T value) {
            checkIndex2(index);
            if (index == items4.size()) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            items4.set(index, value);
            version4++;
        }

        private void addAllItems2(Enumerable<T> collection) {
            if (collection == this) {
                insertRange(size(), collection);
                return;
            }
            for (T item : collection) {
                addItem(item);
            }
        }
    }

    /**
     * Enumerator over a SimpleList that fails fast on modification. It compares its version
     * snapshot with the list's getVersion and cannot remove elements.
     */
    @ApiAttribute
    public static class ListEnumerator<T> extends CloneableBase implements ResettableIterator<T>, Disposable {
        /**
         * The default is an empty list, so an enumerator made with the no-argument constructor
         * reports no elements.
         */
        private SimpleList<T> list = new SimpleList<T>();

        private int index;

        private int version;

        private T current;

        public ListEnumerator() {
        }

        ListEnumerator(SimpleList<T> list) {
            this();
            this.list = list;
            // The version snapshot ties this enumerator to the list as it is now. Any later call
            // that bumps the list's version makes hasNext and reset throw
            // InvalidOperationException.
            this.version = list.getVersion();
        }

        public void dispose() {
        }

        private void checkVersion() {
            if (version != list.getVersion()) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        @Override
        public boolean hasNext() {
            // hasNext is the call that advances. It reads the element into current and moves index
            // on, while next() only returns that cached value. Each next() must follow exactly one
            // hasNext(); two hasNext() calls in a row skip an element. The enhanced for loop keeps
            // this order.
            if (version == list.getVersion()) {
                if (index < 0) {
                    return false;
                }

                if (index < list.size()) {
                    current = list.get_Item(index++);
                    return true;
                }

                // size + 1 marks the enumeration as finished, so a next() after the end throws
                // instead of returning the last cached element.
                index = list.size() + 1;
                return false;
            }

            throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
        }

        @Override
        public void reset() {
            checkVersion();
            // Only index is reset. current keeps its last value until hasNext runs again.
            index = 0;
        }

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

        public void copyStateTo(ListEnumerator<T> i) {
            // The copy shares the same list, and takes over the position and the cached element.
            i.list = list;
            i.index = index;
            i.version = version;
            i.current = current;
        }

        public ListEnumerator<T> copy() {
            ListEnumerator<T> i = new ListEnumerator<T>();
            copyStateTo(i);
            return i;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isSameState(ListEnumerator i) {
            return ObjectUtils.equals(i.list, list) && (i.index == index) && (i.version == version) && ObjectUtils.equals(i.current, current);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof ListEnumerator)) {
                return false;
            }

            return isSameState((ListEnumerator)obj);
        }

        public static boolean areEqual(ListEnumerator i, ListEnumerator i1) {
            return i.equals(i1);
        }

        @Override
        public int hashCode() {
            // Built from the same four fields that isSameState compares, so equal enumerators hash
            // alike.
            int result = (list != null ? list.hashCode() : 0);
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyStateTo((ListEnumerator)o);
        }
    }

    /**
     * Iterator in the java.util style: next() advances and returns, and remove deletes the element
     * last returned. It does not check the list's version.
     */
    private class ElementIterator<T> implements Iterator<T> {
        int index;

        int lastReturned = -1;

        @Override
        public boolean hasNext() {
            // Compared with the live size of the list.
            return (index != size);
        }

        @Override
        public T next() {
            int i = index;
            if (i >= size) {
                throw new NoSuchElementException();
            }

            // Reads the live backing array on every call. An index past its length means the list
            // was shrunk under the iterator.
            Object[] e = items;
            if (i >= e.length) {
                throw new ConcurrentModificationException();
            }

            index = i + 1;
            T elem = (T) e[lastReturned = i];
            return elem;
        }

        @Override
        public void remove() {
            if (lastReturned < 0) {
                throw new IllegalStateException();
            }

            try {
                // lastReturned is an int, so this call resolves to remove(int index) and not to
                // remove(Object). After it returns, every later element has moved one slot to the
                // left.
                SimpleList.this.remove(lastReturned);
                // Stepping back to the removed slot makes the next call to next() return the
                // element that slid into that slot.
                index = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Bidirectional iterator whose first next() returns the element at startIndex and whose first
     * previous() returns the one before it.
     */
    private class ListIteratorImpl extends ElementIterator<T> implements ListIterator<T> {
        ListIteratorImpl(int startIndex) {
            super();
            this.index = startIndex;
        }

        @Override
        public boolean hasPrevious() {
            return (index != 0);
        }

        @Override
        public int nextIndex() {
            return (index);
        }

        @Override
        public int previousIndex() {
            return (index - 1);
        }

        @Override
        public T previous() {
            int i = index - 1;
            if (i < 0) {
                throw new NoSuchElementException();
            }

            Object[] e = items;
            if (i >= e.length) {
                throw new ConcurrentModificationException();
            }

            index = i;
            // previous() also sets lastReturned, so set and remove act on the element it returned.
            T elem = (T) e[lastReturned = i];
            return elem;
        }

        @Override
        public void set(T e) {
            if (lastReturned < 0) {
                throw new IllegalStateException();
            }

            try {
                SimpleList.this.set(lastReturned, e);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(T e) {
            try {
                int i = index;
                SimpleList.this.add(i, e);
                // Moves past the inserted element, so next() returns the element that followed it.
                // lastReturned is cleared, so set and remove need a fresh next or previous first.
                index = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }
}
