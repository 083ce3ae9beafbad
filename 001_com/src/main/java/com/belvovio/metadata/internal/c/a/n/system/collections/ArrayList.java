/*
 * Keeps a growable list of objects in the backing array items, where the first count slots are
 * live, and offers both an IList-style API (addItem, insertRange, removeAt, binarySearch, getRange
 * and the like) and java.util.List. Most mutating methods increment version, and enumerators and
 * range views compare a captured copy of it before they read. Static factories return subclasses
 * that hold no elements of their own and forward to a source instead: ArrayListWrapper and its
 * fixed-size, read-only and synchronized forms wrap an ArrayList, ListAdapter wraps an IList,
 * JavaListWrapper wraps a java.util.List, and ArrayListRange is a live view of a slice.
 * DelegatingList and its subclasses play the same role for plain IList results. In the base class
 * the java.util.List methods call the IList-style ones, so a subclass that overrides those changes
 * both APIs at once.
 */
package com.belvovio.metadata.internal.c.a.n.system.collections;

import com.belvovio.metadata.internal.arrays2.ArrayUtils;
import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.compat.runtime.dotnet.system.exceptions.NotSupportedException;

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
 * Implements the IList interface using an array whose size is dynamically increased as required.
 */
public class ArrayList implements IList, List {
    /**
     * Capacity used by the no-argument constructor and when a capacity of zero is asked for. It is
     * also the size that ensureCapacity grows to from an empty array, so a list built from an
     * empty collection still starts at four slots on its first add.
     */
    private static final int defaultCapacity = 4;
    /**
     * Backing storage. Slots from 0 up to count hold the elements, and clear, removeAt and
     * removeRange null the slots they vacate so later slots hold no references. ListAdapter leaves
     * this null and answers from its source instead.
     */
    private Object[] items;
    /**
     * Number of live elements. addItem stores at items[count], so count is also the index of the
     * next append.
     */
    private int count;
    /**
     * Change counter raised by most mutating methods. ArrayListEnumerator, RangeEnumerator and
     * ArrayListRange read it through getVersion and compare it with a value they captured earlier.
     */
    private int version;
    private static Object[] emptyArray = new Object[0];

    /**
     * Gets the version field.
     */
    protected int getVersion() {
        // Views and enumerators call this method rather than reading the field. That lets
        // JavaListWrapper report the wrapped list's counter instead of its own.
        return version;
    }

    /**
     * Initializes a new instance of the ArrayList class that is empty and has the default initial capacity.
     */
    public ArrayList() {
        items = new Object[defaultCapacity];
    }

    /**
     * Initializes a new instance of the ArrayList class that contains elements copied from the specified
     * collection and has sufficient capacity to accommodate the number of elements copied.
     *
     * @param c The collection whose elements are copied to the new list.
     */
    public ArrayList(ICollection c) {
        if (c == null) {
            throw new ArgumentNullException("c", "collection is null");
        }

        // The array is sized to the source so addRange below never needs to grow it. For an empty
        // source the length is 0, and the first addItem then grows it to defaultCapacity through
        // ensureCapacity.
        items = new Object[c.size()];
        // addRange inserts at index 0 here, through insertRange, which asks the collection to copy
        // its own elements into the array.
        addRange(c);
    }

    /**
     * Initializes a new instance of the ArrayList class that is empty and has the specified initial capacity.
     *
     * @param capacity The number of elements that the new list can initially store.
     */
    public ArrayList(int capacity) {
        // throwOutOfRange always throws, so a negative capacity never reaches the allocation
        // below.
        if (capacity < 0) {
            throwOutOfRange("capacity", capacity,
                    "The initial capacity can't be smaller than zero.");
        }

        // A requested capacity of zero becomes four, so new ArrayList(0) still has room for four
        // elements before its first growth.
        if (capacity == 0) {
            capacity = defaultCapacity;
        }

        items = new Object[capacity];
    }

    @SuppressWarnings("unused")
    private ArrayList(int initialCapacity, boolean forceZeroSize) {
        // ListAdapter calls this with true, so no backing array is allocated and items stays null
        // because its reads go to its source. initialCapacity is not read, and false throws.
        if (forceZeroSize) {
            items = null;
        } else {
            throw new IllegalStateException("Use ArrayList(int)");
        }
    }

    /**
     * Used by deepClone. It copies count elements starting at index into a new array of exactly
     * count slots, or four slots when count is zero, and sets the count. For example, a list
     * holding three elements in an eight-slot array produces a copy with capacity 3.
     */
    private ArrayList(SystemArray array, int index, int count) {
        if (count == 0) {
            items = new Object[defaultCapacity];
        } else {
            items = new Object[count];
        }
        SystemArray.copyElements(array, index, SystemArray.wrap(items), 0, count);
        this.count = count;
    }

    /**
     * Gets or sets the element at the specified index (with range check).
     */
    @Override
    public Object get_Item(int index) {
        // The check is against count, not items.length, so the spare null slots past the last
        // element can never be read.
        if (index < 0 || index >= count) {
            throwOutOfRange("index", index,
                    "Index is less than 0 or more than or equal to the list count.");
        }

        return items[index];
    }

    @Override
    public void set_Item(int index, Object value) {
        if (index < 0 || index >= count) {
            throwOutOfRange("index", index,
                    "Index is less than 0 or more than or equal to the list count.");
        }

        items[index] = value;
        // Setting an element counts as a change, so an enumerator started before the set throws on
        // its next hasNext.
        version++;
    }

    /**
     * Gets the number of elements actually contained in the ArrayList.
     */
    @Override
    public int size() {
        return count;
    }

    /**
     * Gets or sets the number of elements that the ArrayList can contain.
     */
    public int getCapacity() {
        // This is the backing array length, which is never below size() for the base class.
        return items.length;
    }

    /**
     * A value below count is rejected. A positive value copies the array to exactly that length
     * with Arrays.copyOf, which pads with nulls or drops only spare slots. Zero is possible only
     * on an empty list and resets to four slots. For example, with count 3 and capacity 8,
     * setCapacity(3) gives length 3. The version is not raised because no element changes.
     */
    public void setCapacity(int value) {
        if (value < count) {
            throwOutOfRange("Capacity", value, "Must be more than count.");
        }

        if (value > 0) {
            items = Arrays.copyOf(items, value);
        } else {
            items = new Object[defaultCapacity];
        }
    }

    /**
     * Gets a value indicating whether the ArrayList has a fixed size.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Gets a value indicating whether the ArrayList is read-only.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Gets a value indicating whether access to the ArrayList is synchronized (thread-safe).
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the ArrayList.
     */
    @Override
    public Object getSyncRoot() {
        // The list itself is the monitor. SynchronizedArrayList and SynchronizedList lock on
        // whatever this returns, so code that synchronizes on a plain list shares their lock.
        return this;
    }

    /**
     * Ensure that internal storage is large enough.
     */
    private void ensureCapacity(int new_size) {
        // Does nothing when the array already fits. Otherwise it doubles the current length, uses
        // four when the array is empty, and uses new_size when doubling is still too small. For
        // example, length 4 needing 5 becomes 8, length 4 needing 20 becomes 20, and length 0
        // needing 1 becomes 4.
        if (new_size <= items.length) {
            return;
        }

        int new_capacity = items.length == 0
                ? defaultCapacity
                : items.length * 2;

        if (new_capacity < new_size) {
            new_capacity = new_size;
        }

        // Here new_capacity is always above items.length, which is at least count, so the range
        // check in setCapacity passes.
        setCapacity(new_capacity);
    }

    /**
     * Opens a gap (positive move_amount) or closes one (negative) of that many slots at index by
     * moving the tail that runs from index to count. It does not change count; callers adjust
     * count afterwards. index must lie in 0..count, and for a close, index minus move_amount must
     * not exceed count.
     */
    private void shiftElements(int index, int move_amount) {
        if (move_amount > 0) {
            // When the tail will not fit, the array grows by doubling: it starts from twice the
            // current length, or from 1 when the array is empty, and keeps doubling until count
            // plus move_amount fits. For example, length 4 and count 4 with a gap of 1 gives 8,
            // and length 4 with a gap of 9 gives 16.
            if (count + move_amount > items.length) {
                //We have to grow the array anyway, so we might as well dup it along the way
                int i = items.length > 0 ? items.length << 1 : 1;
                while (i < count + move_amount) {
                    i <<= 1;
                }

                // Two copies fill the new array. The head before index keeps its position, and the
                // tail moves up by move_amount, which leaves the gap slots null for the caller to
                // fill.
                Object[] new_items = new Object[i];
                SystemArray.copyElements(SystemArray.wrap(items), 0,
                        SystemArray.wrap(new_items), 0, index);
                SystemArray.copyElements(SystemArray.wrap(items), index,
                        SystemArray.wrap(new_items), index + move_amount, count - index);
                items = new_items;
            } else {
                // There is room already, so the tail moves up inside the same array.
                SystemArray.copyElements(SystemArray.wrap(items), index,
                        SystemArray.wrap(items), index + move_amount, count - index);
            }
        } else if (move_amount < 0) {
            // source is the first element after the removed gap. For example, with count 5, index
            // 1 and move_amount -2, source is 3: elements 3 and 4 move down to 1 and 2, and the
            // clear below nulls slots 3 and 4.
            int source = index - move_amount;
            SystemArray.copyElements(SystemArray.wrap(items), source,
                    SystemArray.wrap(items), index, count - source);
            // Clear the vacated slots at the end so they no longer hold references.
            ArrayUtils.clear(items, count + move_amount, -move_amount);
        }
    }

    /**
     * Adds an object to the end of the ArrayList.
     */
    @Override
    public int addItem(Object value) {
        // The array grows only when it is full. For example, with length 4 and count 4,
        // ensureCapacity(5) doubles it to 8.
        if (items.length <= count) {
            ensureCapacity(count + 1);
        }
        items[count] = value;
        version++;
        // Returns the index the value was stored at, which is the old count, and then increments
        // count.
        return count++;
    }

    /**
     * Removes all elements from the ArrayList.
     */
    @Override
    public void clear() {
        // Only the live slots are nulled, and the array keeps its capacity, so a cleared list
        // refills without growing.
        ArrayUtils.clear(items, 0, count);
        count = 0;
        version++;
    }

    /**
     * Determines whether an element is in the ArrayList.
     */
    @Override
    public boolean contains(Object item) {
        return indexOf(item, 0, count) > -1;
    }

    /**
     * Package-private so that ArrayListRange.contains can search just its slice, which starts at
     * first and runs for length elements.
     */
    boolean containsInRange(Object value, int first, int length) {
        return indexOf(value, first, length) > -1;
    }

    /**
     * Returns the index of the first occurrence of a value in the ArrayList.
     */
    @Override
    public int indexOf(Object value) {
        return indexOf(value, 0);
    }

    /**
     * The equivalent of indexOf(Object value), but starts from startIndex.
     */
    public int indexOf(Object value, int startIndex) {
        // The search runs from startIndex to the end. For example, with count 5 and startIndex 2,
        // three elements are searched.
        return indexOf(value, startIndex, count - startIndex);
    }

    /**
     * The equivalent of indexOf(Object value), but starts from startIndex, and looks through
     * count elements.
     */
    public int indexOf(Object value, int startIndex, int count) {
        // The parameter count shadows the field here, so this.count is the list size. startIndex
        // may equal the size, which gives an empty search that returns -1.
        if (startIndex < 0 || startIndex > this.count) {
            throwOutOfRange("startIndex", startIndex,
                    "Does not specify valid index.");
        }

        if (count < 0) {
            throwOutOfRange("count", count, "Can't be less than 0.");
        }

        // This checks that startIndex plus count does not exceed the size, written as a
        // subtraction. For example, with size 5, startIndex 3 and count 3, 3 > 2 throws.
        if (startIndex > this.count - count) {
            throw new ArgumentOutOfRangeException("count",
                    "Start index and count do not specify a valid range.");
        }
        return ArrayUtils.indexOf(items, value, startIndex, count);
    }

    /**
     * Returns the index of the last occurrence of a value in the ArrayList.
     */
    @Override
    public int lastIndexOf(Object value) {
        // The search starts from the last live slot and walks backward toward index 0.
        return lastIndexOf(value, count - 1);
    }

    /**
     * Returns the index of the last occurrence of a value in the ArrayList within the range specified by startIndex.
     */
    public int lastIndexOf(Object value, int startIndex) {
        // Searching startIndex+1 elements backward covers every index from startIndex down to 0.
        // For example, startIndex 4 searches 5 elements, indices 4 through 0.
        return lastIndexOf(value, startIndex, startIndex + 1);
    }

    /**
     * Returns the index of the last occurrence of a value in the ArrayList within the specified range.
     */
    public int lastIndexOf(Object value, int startIndex, int count) {
        // The range goes straight to ArrayUtils.lastIndexOf, with startIndex as the highest index
        // and count counting downward from it.
        return ArrayUtils.lastIndexOf(items, value, startIndex, count);
    }

    /**
     * Inserts an element into the ArrayList at the specified index.
     */
    @Override
    public void insertItem(int index, Object value) {
        // index may equal count, which appends at the end.
        if (index < 0 || index > count) {
            throwOutOfRange("index", index,
                    "Index must be >= 0 and <= Count.");
        }

        // shiftElements grows the array if needed and opens slot index. count is raised only after
        // the value is written.
        shiftElements(index, 1);

        items[index] = value;

        this.count++;
        version++;
    }

    /**
     * Inserts the elements of a collection into the ArrayList at the specified index.
     *
     * @param index The zero-based index at which the new elements should be inserted.
     * @param c     The collection whose elements should be inserted into the ArrayList. The collection itself cannot be null, but it can contain elements that are null.
     */
    public void insertRange(int index, ICollection c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }
        if (index < 0 || index > count) {
            throwOutOfRange("index", index,
                    "Index must be >= 0 and <= Count.");
        }

        // The element count is read before anything changes. This matters when c is this list,
        // whose size grows during the call.
        int nelems = c.size();
        if (nelems > 0) {
            if (items.length < count + nelems) {
                ensureCapacity(count + nelems);
            }

            // Moves the tail up by nelems so the slots from index to index+nelems are free. When
            // appending at the end there is no tail, so nothing moves.
            if (index < count) {
                SystemArray.copyElements(SystemArray.wrap(items), index,
                        SystemArray.wrap(items), index + nelems, count - index);
            }

            // The sync root equals this when c is this list, or a wrapper whose getSyncRoot
            // forwards to it. After the shift the original elements sit before index and from
            // index+nelems onward. The head is copied into the first half of the gap and the
            // shifted tail into the rest. For example, [a,b,c] inserted into itself at 1 becomes
            // [a,_,_,_,b,c], then [a,a,_,_,b,c], then [a,a,b,c,b,c].
            if (this == c.getSyncRoot()) {
                // Inserting the list into itself: fill the gap from the head and the shifted tail.
                SystemArray.copyElements(SystemArray.wrap(items), 0,
                        SystemArray.wrap(items), index, index);
                SystemArray.copyElements(SystemArray.wrap(items), index + nelems,
                        SystemArray.wrap(items), index << 1 /* index + index */, count - index);
            } else {
                // For any other collection, the collection writes its own elements into the gap
                // starting at index.
                c.copyTo(SystemArray.wrap(items), index);
            }

            // For a self-insert, c.size() still returns the old count at this point, so the count
            // grows by exactly the number of elements inserted.
            this.count += c.size();
            version++;
        }
    }

    /**
     * Inserts the elements of a collection into the ArrayList at the specified index.
     *
     * @param index The zero-based index at which the new elements should be inserted.
     * @param c     The collection whose elements should be inserted into the ArrayList. The collection itself cannot be null, but it can contain elements that are null.
     */
    public void insertRange(int index, Object[] c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }

        if (index < 0 || index > this.count) {
            throwOutOfRange("index", index,
                    "Index must be >= 0 and <= Count.");
        }

        int nelems = c.length;
        if (nelems > 0) {
            if (items.length < count + nelems) {
                ensureCapacity(count + nelems);
            }
            if (index < count) {
                SystemArray.copyElements(SystemArray.wrap(items), index,
                        SystemArray.wrap(items), index + nelems, count - index);
            }

            // The array is wrapped and copies its elements into the gap opened above, starting at
            // index.
            SystemArray.wrap(c).copyTo(SystemArray.wrap(items), index);

            this.count += c.length;
            version++;
        }
    }

    /**
     * Removes the first occurrence of a specific object from the ArrayList.
     */
    @Override
    public void removeItem(Object obj) {
        // Only the first equal element is removed, through removeAt, which does the range check
        // and the shift.
        int index = indexOf(obj);

        if (index > -1) {
            removeAt(index);
        }

        version++;
    }

    /**
     * Removes the element at the specified index of the ArrayList.
     */
    @Override
    public void removeAt(int index) {
        if (index < 0 || index >= count) {
            throwOutOfRange("index", index, "Less than 0 or more than list count.");
        }

        // The later elements move down one slot and the old last slot is nulled. For example,
        // removeAt(1) on four elements moves elements 2 and 3 to slots 1 and 2 and clears slot 3.
        shiftElements(index, -1);
        this.count--;
        version++;
    }

    /**
     * Removes a range of elements from the ArrayList.
     */
    public void removeRange(int index, int count) {
        // checkRange ensures that index+count does not exceed the size before any element moves.
        // With count 0, shiftElements does nothing.
        checkRange(index, count, this.count);
        shiftElements(index, -count);
        this.count -= count;
        version++;
    }

    /**
     * Reverses the order of the elements in the entire ArrayList.
     */
    public void reverse() {
        ArrayUtils.reverse(items, 0, count);
        version++;
    }

    /**
     * Reverses the order of the elements in the specified range.
     */
    public void reverse(int index, int count) {
        checkRange(index, count, this.count);
        ArrayUtils.reverse(items, index, count);
        version++;
    }

    /**
     * Copies the entire ArrayList to a compatible one-dimensional Array.
     */
    public void copyTo(SystemArray array) {
        // Copies all count elements to the start of array, going straight to copyElements without
        // the null and rank checks of the other overloads.
        SystemArray.copyElements(SystemArray.wrap(items), 0, array, 0, count);
    }

    /**
     * Copies the entire ArrayList to a compatible one-dimensional Array, starting at the specified
     * index of the target array.
     */
    @Override
    public void copyTo(SystemArray array, int arrayIndex) {
        copyTo(0, array, arrayIndex, count);
    }

    /**
     * Copies a range of elements from the ArrayList to a compatible one-dimensional Array, starting at the specified
     * index of the target array.
     */
    public void copyTo(int index, SystemArray array, int arrayIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() != 1) {
            throw new ArgumentException("Must have only 1 dimensions.", "array");
        }

        // Only null and rank are checked here. The source and destination bounds are left to
        // SystemArray.copyElements.
        SystemArray.copyElements(SystemArray.wrap(items), index, array, arrayIndex, count);
    }

    /**
     * Returns an enumerator that can iterate through the ArrayList.
     */
    @Override
    public IEnumerator iterator() {
        // The enumerator captures the version now, so any later change to this list makes its next
        // hasNext throw.
        return new ArrayListEnumerator(this);
    }

    /**
     * Returns an enumerator that can iterate through a range of elements in the ArrayList.
     */
    public IEnumerator iterator(int index, int count) {
        checkRange(index, count, this.count);
        // The range has already been validated, and the RangeEnumerator walks indices from index
        // to index+count of this list.
        return new RangeEnumerator(this, index, count);
    }

    /**
     * Adds the elements of a collection to the end of the ArrayList.
     */
    public void addRange(ICollection c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }

        // Appends by inserting at the end. Passing this list itself takes the self-insert path in
        // insertRange, so the contents are doubled in order.
        insertRange(this.count, c);
    }

    /**
     * Adds the elements of a collection to the end of the ArrayList.
     */
    public void addRange(Object[] c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }

        // Uses size() rather than the field, so an override of size() in a subclass picks the
        // insert position.
        insertRange(size(), c);
    }

    /**
     * Uses a binary search algorithm to locate a specific element in the sorted ArrayList or a portion of it.
     */
    public int binarySearch(Object value) {
        // A null value returns -1 without searching. Otherwise only the live slots are searched.
        if (value == null) {
            return -1;
        }

        try {
            // An InvalidOperationException from ArrayUtils is rethrown as ArgumentException with
            // the same message. The two overloads below do the same.
            return ArrayUtils.binarySearch(items, 0, count, value);
        } catch (InvalidOperationException ex) {
            throw new ArgumentException(ex.getMessage());
        }
    }

    /**
     * Uses a binary search algorithm to locate a specific element in the sorted ArrayList or a portion of it.
     */
    public int binarySearch(Object value, Comparator comparer) {
        try {
            return ArrayUtils.binarySearch(items, 0, count, value, comparer);
        } catch (InvalidOperationException ex) {
            throw new ArgumentException(ex.getMessage());
        }
    }

    /**
     * Uses a binary search algorithm to locate a specific element in the sorted ArrayList or a portion of it.
     */
    public int binarySearch(int index, int count, Object value, Comparator comparer) {
        try {
            return ArrayUtils.binarySearch(items, index, count, value, comparer);
        } catch (InvalidOperationException ex) {
            throw new ArgumentException(ex.getMessage());
        }
    }

    /**
     * Gets a range of elements from the ArrayList.
     */
    public ArrayList getRange(int index, int count) {
        // The result is a live view, not a copy. Writes through it reach this list, and a direct
        // change to this list afterwards makes the view throw on its next version check.
        checkRange(index, count, this.count);
        if (isSynchronized()) {
            return sync(new ArrayListRange(this, index, count));
        } else {
            return new ArrayListRange(this, index, count);
        }
    }

    /**
     * copies the elements of a Collection over a range of elements in the current ArrayList.
     */
    public void setRange(int index, ICollection c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }

        // Existing elements are overwritten in place and the size does not change, so
        // index+c.size() must not exceed count. For example, with count 5, index 3 works for two
        // elements, but three throws.
        if (index < 0 || index + c.size() > count) {
            throw new ArgumentOutOfRangeException("index");
        }

        // The collection writes its elements straight into the backing array starting at index.
        c.copyTo(SystemArray.wrap(items), index);
        version++;
    }

    /**
     * Sets the capacity to the actual number of elements in the ArrayList.
     */
    public void trimToSize() {
        // On an empty list, setCapacity(0) resets the array to four slots rather than zero.
        setCapacity(count);
    }

    /**
     * Sorts the elements in the entire ArrayList using the IComparable implementation of each element.
     */
    public void sort() {
        // Only the live range is sorted, so the null spare slots past count never reach the
        // comparator. Arrays.sort with a comparator is a stable sort.
        Arrays.sort(items, 0, count, Comparer.Default);
        version++;
    }

    /**
     * Sorts the elements in the entire ArrayList using the specified comparer.
     */
    @Override
    public void sort(Comparator comparer) {
        // Arrays.sort throws IllegalArgumentException when it detects a comparator that breaks its
        // contract. In that case the same range is sorted again with SystemArray.sortRange.
        try {
            Arrays.sort(items, 0, count, comparer);
        } catch (IllegalArgumentException e) {
            SystemArray.sortRange(items, 0, count, comparer);
        }
    }

    /**
     * Sorts the elements in a range of elements in ArrayList using the specified comparer.
     */
    public void sort(int index, int count, Comparator comparer) {
        checkRange(index, count, this.count);
        // Arrays.sort takes an exclusive end index, hence index+count.
        Arrays.sort(items, index, index + count, comparer);
    }

    /**
     * Copies the elements of the ArrayList to a new Array.
     */
    @Override
    public Object[] toArray() {
        // The result has exactly count slots, filled by copyTo from slot 0.
        Object[] t = new Object[count];
        this.copyTo(SystemArray.wrap(t));
        return t;
    }

    /**
     * Copies the elements of the ArrayList to a new Array of the specified element type.
     */
    public SystemArray toArray(RuntimeType element_type) {
        SystemArray result = SystemArray.createArray(element_type, count);
        copyTo(result);
        return result;
    }

    public Object deepClone() {
        // The copy gets its own backing array holding the live elements, so later inserts or
        // removals in either list do not change the other's slots.
        ArrayList copy = new ArrayList(SystemArray.wrap(items), 0, count);

        return copy;
    }

    /**
     * Rejects a negative index or count and any range that ends past listcount. The end test is
     * written as a subtraction, so a large index+count cannot overflow. For example, with
     * listcount 5, index 4 and count 2, 4 > 3 throws ArgumentException.
     */
    static void checkRange(int index, int count, int listcount) {
        if (index < 0) {
            throwOutOfRange("index", index, "Can't be less than 0.");
        }
        if (count < 0) {
            throwOutOfRange("count", count, "Can't be less than 0.");
        }
        if (index > listcount - count) {
            throw new ArgumentException(
                    "Index and count do not denote a valid range of elements.", "index");
        }
    }

    /**
     * Throws an ArgumentOutOfRangeException for the given parameter and value.
     */
    static void throwOutOfRange(String param, Object actualValue, String message) {
        // Always throws. Callers rely on this to stop before using an invalid value.
        throw new ArgumentOutOfRangeException(param, actualValue, message);
    }

    /**
     * Returns a ArrayList wrapper for the specified IList.
     */
    public static ArrayList adapter(IList list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        // Any ArrayList, including the wrapper subclasses in this file, is returned unchanged
        // instead of being wrapped again.
        ArrayList possibleAdapter = list instanceof ArrayList
                ? (ArrayList) list
                : null;
        if (possibleAdapter != null) {
            return possibleAdapter;
        }

        // Other lists get a ListAdapter that forwards reads and writes to the source. It is also
        // wrapped in SynchronizedArrayList when the source reports itself synchronized.
        ListAdapter wrapper = new ListAdapter(list);

        if (list.isSynchronized()) {
            return sync(wrapper);
        }

        return wrapper;
    }

    /**
     * Returns a synchronized (thread-safe) wrapper for the ArrayList.
     */
    public static ArrayList sync(ArrayList list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        // A list that is already synchronized comes back as is, so repeated calls do not stack
        // wrappers.
        if (list.isSynchronized()) {
            return list;
        }

        // The wrapper locks on the list's sync root, which is the list itself for a plain
        // ArrayList.
        return new SynchronizedArrayList(list);
    }

    /**
     * Returns a synchronized (thread-safe) wrapper for the IList.
     */
    public static IList sync(IList list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        if (list.isSynchronized()) {
            return list;
        }

        return new SynchronizedList(list);
    }

    /**
     * Returns a read-only wrapper for the ArrayList.
     */
    public static ArrayList readOnly(ArrayList list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        if (list.isReadOnly()) {
            return list;
        }

        // ReadOnlyArrayList extends FixedSizeArrayList, so it refuses changes to the size as well
        // as in-place writes.
        return new ReadOnlyArrayList(list);
    }

    /**
     * Returns a read-only wrapper for the IList.
     */
    public static IList readOnly(IList list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        if (list.isReadOnly()) {
            return list;
        }

        // ReadOnlyFixedSizeList refuses set_Item on top of the size-changing calls refused by
        // FixedSizeList.
        return new ReadOnlyFixedSizeList(list);
    }

    /**
     * Returns a fixed-size list wrapper for the ArrayList.
     */
    public static ArrayList fixedSize(ArrayList list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        if (list.isFixedSize()) {
            return list;
        }

        // FixedSizeArrayList still lets elements be replaced, reversed or sorted in place. Only
        // the size and capacity are fixed.
        return new FixedSizeArrayList(list);
    }

    /**
     * Returns a fixed-size list wrapper for the IList.
     */
    public static IList fixedSize(IList list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        if (list.isFixedSize()) {
            return list;
        }

        return new FixedSizeList(list);
    }

    /**
     * Returns an ArrayList whose elements are the given value repeated count times.
     */
    public static ArrayList repeat(Object value, int count) {
        // new ArrayList(count) throws for a negative count, and count 0 gives an empty list with
        // capacity 4. For example, repeat(x, 3) gives [x, x, x] in a three-slot array, with every
        // slot referring to the same object.
        ArrayList result = new ArrayList(count);
        for (int i = 0; i < count; ++i) {
            result.addItem(value);
        }

        return result;
    }

    @Override
    public boolean isEmpty() {
        // Uses the overridable size(), so wrappers report their source's emptiness.
        return size() == 0;
    }

    @Override
    public Object[] toArray(Object[] a) {
        // The given array is reused only when it is strictly longer than size(). Otherwise a new
        // array of the same component type and exactly size() is returned. Slots past size() in a
        // reused array are left untouched.
        if (a.length <= size()) {

            // Arrays.copyOf keeps the runtime component type of a, so a String[] argument yields a
            // String[]. For example, a length-0 array with size 3 yields a new array of length 3.
            a = Arrays.copyOf(a, size());

        }

        // Elements are written from slot 0 through the overridable copyTo(SystemArray).
        copyTo(SystemArray.wrap(a));

        return a;
    }

    @Override
    public boolean add(Object o) {
        // The result compares sizes before and after, so it reflects what the possibly overridden
        // addItem actually did.
        int i = size();

        addItem(o);

        // For the base class addItem always appends, so this is true unless addItem threw.
        return size() != i;

    }

    @Override
    public boolean remove(Object o) {
        // removeItem drops at most the first equal element, so this is false when the value is
        // absent.
        int i = size();

        removeItem(o);

        return size() != i;

    }

    @Override
    public boolean containsAll(Collection c) {
        // Each element is checked with contains, so an empty collection gives true.
        for (Object o : c) {
            if (!contains(o)) {
                return false;
            }
        }

        return true;

    }

    @Override
    public boolean addAll(Collection c) {

        return addAll(count, c);
    }

    @Override
    public boolean addAll(int index, Collection c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }

        // Elements are inserted one at a time, and each insertion shifts the tail. insertIndex
        // advances so the elements keep the collection's order. For example, adding [x, y] at 1 to
        // [a, b] gives [a, x, b] and then [a, x, y, b].
        int insertIndex = index;
        int i = size();

        // An invalid index throws from the first insertItem. If the collection is empty, no index
        // check happens.
        for (Object o : c) {
            insertItem(insertIndex++, o);
        }

        return i != size();

    }

    @Override
    public boolean removeAll(Collection c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }

        int i = size();

        // remove(o) is repeated until it reports no change, so every occurrence of each element of
        // c is dropped, not just the first.
        for (Object o : c) {
            while (remove(o)) {
            }
        }

        return i != size();
    }

    @Override
    public boolean retainAll(Collection c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }

        int i = size();

        // The loop runs over a toArray snapshot, so removals do not disturb it. Each occurrence in
        // the snapshot removes one equal element, so all occurrences of a value missing from c go.
        for (Object o : toArray()) {
            if (!c.contains(o)) {
                remove(o);
            }

        }

        return i != size();

    }

    @Override
    public Object get(int index) {
        return get_Item(index);
    }

    @Override
    public Object set(int index, Object element) {
        // The old value is read first, and the index is validated by get_Item before the write.
        Object result = get_Item(index);
        set_Item(index, element);
        return result;
    }

    @Override
    public void add(int index, Object element) {
        insertItem(index, element);
    }

    @Override
    public Object remove(int index) {
        // The element is read before removal so it can be returned. An invalid index throws from
        // get_Item before anything changes.
        Object result = get_Item(index);
        removeAt(index);
        return result;
    }

    @Override
    public ListIterator listIterator() {
        return new ArrayListListIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        // Under the java.util.List rules, index may equal size(), which places the cursor after
        // the last element.
        if (index < 0 || index > size()) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }

        return new ArrayListListIterator(index);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {

        // The result is a live ArrayListRange view of this list. toIndex below fromIndex gives a
        // negative count, which checkRange rejects.
        return getRange(fromIndex, toIndex - fromIndex);

    }

    public static ArrayList fromJava(List list) {

        // A null list gives null rather than throwing.
        if (list == null) {
            return null;
        }

        return new JavaListWrapper(list);

    }

    /**
     * This iterator reads through get_Item, so wrapper views read their own source. It has no
     * version check.
     */
    private class ArrayListIterator implements Iterator {

        /**
         * Index of the element the next call to next() returns. It goes back to 0 only through a
         * new iterator.
         */
        int cursor;
        /**
         * Index of the element last returned by next or previous. It is -1 before the first call
         * and after remove or add, which makes remove and set throw IllegalStateException until
         * the next move.
         */
        int lastReturned;

        ArrayListIterator() {

            lastReturned = -1;

        }

        @Override

        public boolean hasNext() {
            // Reads the size on every call, so elements added or removed during iteration change
            // where it stops.
            return cursor != size();

        }

        @Override

        public Object next() {

            int i = cursor;

            if (i >= size()) {

                throw new NoSuchElementException();

            }

            cursor = i + 1;

            lastReturned = i;

            return get_Item(i);

        }

        @Override

        public void remove() {

            if (lastReturned < 0) {

                throw new IllegalStateException();

            }

            try {

                // Calls the outer list's remove(int), which goes through get_Item and removeAt, so
                // overrides in subclasses apply.
                ArrayList.this.remove(lastReturned);

                // Later elements have moved down one slot, so the cursor steps back to the removed
                // index. For example, after next() returned index 2 the cursor is 3; after remove
                // it is 2, which now holds the old element 3.
                cursor = lastReturned;

                lastReturned = -1;

            } catch (IndexOutOfBoundsException ex) {

                // An out-of-range index at this point means the list shrank since next() returned,
                // and it is reported as a concurrent modification.
                throw new ConcurrentModificationException();

            }

        }
    }

    public static List toJava(ArrayList list) {

        // Returns the same object, since this class already implements java.util.List. Nothing is
        // copied.
        return list;

    }

    /**
     * Presents a java.util.List as an ArrayList by overriding the IList-style and List methods to
     * work on the wrapped list in place. The inherited four-slot backing array holds no elements.
     */
    private static class JavaListWrapper extends ArrayList {
        private List list;
        /**
         * Counts changes made through this wrapper. getVersion uses it only when the wrapped list
         * is not an ArrayList of this package.
         */
        private int listVersion;

        @Override
        protected int getVersion() {
            // A wrapped ArrayList of this package reports its own counter, so views over this
            // wrapper also see changes made to that list directly. Any other list is tracked only
            // through calls on this wrapper.
            return list instanceof ArrayList ? ((ArrayList) list).getVersion() : listVersion;
        }

        public JavaListWrapper(List list) {

            this.list = list;

            if (list instanceof ArrayList) {

                this.listVersion = ((ArrayList) list).getVersion();

            }

        }

        @Override

        public Object get_Item(int index) {
            return list.get(index);

        }

        @Override

        public void set_Item(int index, Object value) {
            list.set(index, value);

            listVersion++;

        }

        @Override

        public int size() {
            return list.size();

        }

        @Override
        public int getCapacity() {
            // super.getCapacity() is the length of the wrapper's own array from the default
            // constructor, which is 4, so the result is the larger of 4 and the size. For example,
            // size 10 gives 10 and size 2 gives 4.
            return Math.max(super.getCapacity(), list.size());

        }

        @Override
        public void setCapacity(int value) {
            if (value < list.size()) {

                throw new ArgumentOutOfRangeException("Capacity", value, "Must be more than count.");

            }

            // Capacity has no meaning for a java.util.List, so the contents stay as they are; room
            // is only reserved when the wrapped list is a java.util.ArrayList.
            if (list instanceof java.util.ArrayList) {

                ((java.util.ArrayList) list).ensureCapacity(value);

            }

        }

        @Override
        public boolean isFixedSize() {

            return false;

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
        public int addItem(Object value) {
            int currSize = list.size();

            list.add(value);

            listVersion++;

            // Returns the index of the appended element, which is the size before the add.
            return currSize;

        }

        @Override
        public void clear() {
            list.clear();

            listVersion++;

        }

        @Override
        public boolean contains(Object value) {
            return list.contains(value);

        }

        @Override
        public int indexOf(Object value) {
            return list.indexOf(value);

        }

        @Override
        public int indexOf(Object value, int startIndex) {
            return indexOf(value, startIndex, list.size() - startIndex);

        }

        @Override
        public int indexOf(Object value, int startIndex, int count) {
            if (startIndex < 0 || startIndex > list.size()) {

                throw new ArgumentOutOfRangeException("startIndex", startIndex, "Does not specify valid index.");

            }

            if (count < 0) {

                throw new ArgumentOutOfRangeException("count", count, "Can't be less than 0.");

            }

            if (startIndex > list.size() - count) {

                throw new ArgumentOutOfRangeException("count", "Start index and count do not specify a valid range.");

            }

            // Snapshots the list with toArray and searches the slice there, so every call copies
            // the whole list.
            return ArrayUtils.indexOf(list.toArray(), value, startIndex, count);

        }

        @Override
        public int lastIndexOf(Object value) {
            return list.lastIndexOf(value);

        }

        @Override
        public int lastIndexOf(Object value, int startIndex) {
            return lastIndexOf(value, startIndex, startIndex + 1);

        }

        @Override
        public int lastIndexOf(Object value, int startIndex, int count) {
            // Also searches a toArray snapshot, with startIndex as the highest index and count
            // running backward from it.
            return ArrayUtils.lastIndexOf(list.toArray(), value, startIndex, count);

        }

        @Override
        public void insertItem(int index, Object value) {
            if (index < 0 || index > list.size()) {

                throw new ArgumentOutOfRangeException("index", index, "Index must be >= 0 and <= Count.");

            }

            list.add(index, value);

            listVersion++;

        }

        @Override
        public void insertRange(int index, ICollection c) {
            if (c == null) {

                throw new ArgumentNullException("c");

            }

            if (index < 0 || index > list.size()) {

                throw new ArgumentOutOfRangeException("index", index, "Index must be >= 0 and <= Count.");

            }

            Iterator iterator = c.iterator();
            while (iterator.hasNext()) {

                Object o = iterator.next();
                // index advances after each add, so the elements keep the collection's order.
                list.add(index++, o);

            }

            listVersion++;

        }

        @Override
        public void insertRange(int index, Object[] c) {
            if (c == null) {

                throw new ArgumentNullException("c");
            }
            if (index < 0 || index > list.size()) {

                throw new ArgumentOutOfRangeException("index", index, "Index must be >= 0 and <= Count.");

            }

            for (Object o : c) {

                list.add(index++, o);

            }

            listVersion++;

        }

        @Override
        public void removeItem(Object obj) {
            // obj has static type Object, so List.remove(Object) is chosen and the first equal
            // element is removed, even when obj is an Integer.
            list.remove(obj);

            listVersion++;

        }

        @Override
        public void removeAt(int index) {
            if (index < 0 || index > list.size()) {

                throw new ArgumentOutOfRangeException("index", index, "Index must be >= 0 and <= Count.");

            }

            // index is an int, so List.remove(int) is chosen and the element at that position is
            // removed.
            list.remove(index);

            listVersion++;

        }

        @Override
        public void removeRange(int index, int count) {
            if (index < 0 || index > list.size()) {

                throw new ArgumentOutOfRangeException("index", index, "Index must be >= 0 and <= Count.");

            }

            if (count < 0) {

                throw new ArgumentOutOfRangeException("count", count, "Can't be less than 0.");

            }

            if (index > list.size() - count) {

                throw new ArgumentException("Index and count do not denote a valid range of elements.", "index");

            }

            // Removing at the same index count times works because each removal pulls the next
            // element into that slot. For example, index 2 with count 3 removes the original
            // elements 2, 3 and 4.
            for (int i = 0; i < count; i++) {

                list.remove(index);

            }

            listVersion++;

        }

        @Override
        public void reverse() {
            reverse(0, list.size());

        }

        @Override
        public void reverse(int index, int count) {
            if (index < 0) {

                throw new ArgumentOutOfRangeException("index", index, "Can't be less than 0.");

            }

            if (count < 0) {

                throw new ArgumentOutOfRangeException("count", count, "Can't be less than 0.");

            }

            if (index > list.size() - count) {

                throw new ArgumentException("Index and count do not denote a valid range of elements.", "index");

            }

            // Swaps from both ends toward the middle. For example, index 0 and count 5 swaps
            // positions (0,4) and (1,3), and position 2 stays put.
            int i = index;
            int j = i + count - 1;

            // Stops when the pointers meet or cross, so a range of 0 or 1 elements is left
            // unchanged.
            while (i < j) {

                Object temp = list.get(i);

                list.set(i++, list.get(j));
                list.set(j--, temp);

            }

            listVersion++;

        }

        @Override
        public void copyTo(SystemArray array) {
            // The elements come from a toArray snapshot, and the copy length is the current size.
            SystemArray.copyElements(SystemArray.wrap(list.toArray()), 0, array, 0, list.size());

        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            copyTo(0, array, arrayIndex, list.size());

        }

        @Override
        public void copyTo(int index, SystemArray array, int arrayIndex, int count) {
            if (array == null) {

                throw new ArgumentNullException("array");

            }

            if (array.getRank() != 1) {

                throw new ArgumentException("Must have only 1 dimensions.", "array");

            }

            SystemArray.copyElements(SystemArray.wrap(list.toArray()), index, array, arrayIndex, count);

        }

        @Override
        public IEnumerator iterator() {
            // The enumerator reads through this wrapper's get_Item and size, which go to the
            // wrapped list, and checks getVersion, which is overridden above.
            return new ArrayListEnumerator(this);

        }

        @Override
        public IEnumerator iterator(int index, int count) {
            checkRange(index, count, list.size());

            return new RangeEnumerator(this, index, count);

        }

        @Override
        public void addRange(ICollection c) {
            if (c == null) {

                throw new ArgumentNullException("c");

            }

            this.insertRange(this.size(), c);

        }

        @Override
        public void addRange(Object[] c) {
            if (c == null) {

                throw new ArgumentNullException("c");

            }

            this.insertRange(list.size(), c);

        }

        @Override
        public int binarySearch(Object value) {
            if (value == null) {

                return -1;

            }

            try {

                return ArrayUtils.binarySearch(list.toArray(), 0, list.size(), value);

            } catch (InvalidOperationException ex) {

                throw new ArgumentException(ex.getMessage());

            }

        }

        @Override
        public int binarySearch(Object value, Comparator comparer) {
            try {

                return ArrayUtils.binarySearch(list.toArray(), 0, list.size(), value, comparer);

            } catch (InvalidOperationException ex) {

                throw new ArgumentException(ex.getMessage());

            }

        }

        @Override
        public int binarySearch(int index, int count, Object value, Comparator comparer) {
            try {

                return ArrayUtils.binarySearch(list.toArray(), index, count, value, comparer);

            } catch (InvalidOperationException ex) {

                throw new ArgumentException(ex.getMessage());

            }

        }

        @Override
        public ArrayList getRange(int index, int count) {
            ArrayList.checkRange(index, count, list.size());

            // isSynchronized is false for this class, so the plain ArrayListRange is returned. Its
            // version checks go through this wrapper's getVersion.
            return this.isSynchronized() ? ArrayList.sync(new ArrayListRange(this, index, count))
                    : new ArrayListRange(this, index, count);

        }

        @Override
        public void setRange(int index, ICollection c) {
            if (c == null) {

                throw new ArgumentNullException("c");

            }

            if (index < 0 || index + c.size() > list.size()) {

                throw new ArgumentOutOfRangeException("index");

            }

            Iterator iterator = c.iterator();
            while (iterator.hasNext()) {

                Object obj = iterator.next();
                // Overwrites elements in place starting at index, so the size is unchanged.
                list.set(index++, obj);

            }

            listVersion++;

        }

        @Override
        public void trimToSize() {
            //nop

        }

        @Override
        public void sort() {
            // A null comparator makes Collections.sort use the elements' natural ordering, so they
            // must be Comparable.
            Collections.sort(list, null);

            listVersion++;

        }

        @Override
        public void sort(Comparator comparer) {
            Collections.sort(list, comparer);

            listVersion++;

        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            if (index < 0) {

                throw new ArgumentOutOfRangeException("index", index, "Can't be less than 0.");

            }

            if (count < 0) {

                throw new ArgumentOutOfRangeException("count", count, "Can't be less than 0.");

            }

            if (index > list.size() - count) {

                throw new ArgumentException("Index and count do not denote a valid range of elements.", "index");

            }

            // subList gives a view backed by list over the positions from index to index+count, so
            // sorting it reorders that part of list.
            List wrapper = list.subList(index, index + count);

            if (comparer == null) {

                Collections.sort(wrapper);

            } else {

                Collections.sort(wrapper, comparer);

            }

            for (int i = index; i < index + count; i++) {

                list.set(i, wrapper.get(i - index));

            }

            listVersion++;

        }

        @Override
        public Object[] toArray() {
            return list.toArray();

        }

        @Override
        public SystemArray toArray(RuntimeType element_type) {
            SystemArray result = SystemArray.createArray(element_type, list.size());

            copyTo(result);

            return result;

        }

        @Override
        public Object deepClone() {
            Object[] obj = new Object[list.size()];

            // The elements are copied out of a toArray snapshot into a new array.
            SystemArray.copyElements(SystemArray.wrap(list.toArray()), 0, SystemArray.wrap(obj), 0, list.size());

            // The clone wraps a new java.util.ArrayList, so adding or removing through the clone
            // leaves the original list alone.
            java.util.ArrayList copy = new java.util.ArrayList<Object>();

            for (Object o : obj) {

                copy.add(o);

            }

            return new JavaListWrapper(copy);

        }

        @Override

        public boolean isEmpty() {
            return list.size() == 0;

        }

        @Override

        public Object[] toArray(Object[] a) {
            return this.list.toArray(a);

        }

        @Override

        public boolean add(Object o) {
            // The counter is raised before the call is delegated, whether or not the call changes
            // the list. The other java.util.List methods below follow the same pattern.
            listVersion++;

            return list.add(o);

        }

        @Override

        public boolean remove(Object o) {
            listVersion++;

            return list.remove(o);

        }

        @Override

        public boolean containsAll(Collection c) {
            return list.containsAll(c);

        }

        @Override

        public boolean addAll(Collection c) {
            listVersion++;

            return list.addAll(c);

        }

        @Override

        public boolean addAll(int index, Collection c) {
            listVersion++;

            return list.addAll(index, c);

        }

        @Override

        public boolean removeAll(Collection c) {
            listVersion++;

            return list.removeAll(c);

        }

        @Override

        public boolean retainAll(Collection c) {
            listVersion++;

            return list.retainAll(c);

        }

        @Override

        public Object get(int index) {
            return list.get(index);

        }

        @Override

        public Object set(int index, Object element) {
            listVersion++;

            return list.set(index, element);

        }

        @Override

        public void add(int index, Object element) {
            list.add(index, element);

            listVersion++;

        }

        @Override

        public Object remove(int index) {
            listVersion++;

            return list.remove(index);

        }

        @Override

        public ListIterator listIterator() {
            // Iterators come from the wrapped list, so they follow that list's own fail-fast
            // rules, not the version counter here.
            return list.listIterator();

        }

        @Override

        public ListIterator listIterator(int index) {
            return list.listIterator(index);

        }

        @Override

        public List subList(int fromIndex, int toIndex) {
            // The sublist comes from the wrapped list itself, not an ArrayListRange, so it has
            // that list's view rules.
            return list.subList(fromIndex, toIndex);

        }
    }

    /**
     * Adds backward movement and in-place set and add to ArrayListIterator. All reads and writes
     * go through the outer list's overridable methods.
     */
    private class ArrayListListIterator extends ArrayListIterator implements ListIterator {

        ArrayListListIterator(int index) {

            super();

            // listIterator has already checked that the start index lies between 0 and size().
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

        @Override

        public Object previous() {
            // The cursor moves back first, and the element there is returned. For example, with
            // the cursor at 3, previous returns element 2 and leaves the cursor at 2.
            int i = cursor - 1;

            if (i < 0) {

                throw new NoSuchElementException();

            }

            // lastReturned equals the new cursor, so a following remove deletes this element, and
            // the cursor stays on the slot that now holds its successor.
            cursor = i;

            lastReturned = i;

            return get_Item(i);

        }

        @Override

        public void set(Object o) {
            if (lastReturned < 0) {

                throw new IllegalStateException();

            }

            try {

                // Replaces the element last returned. lastReturned is kept, so set may be called
                // again without moving.
                set_Item(lastReturned, o);

            } catch (IndexOutOfBoundsException ex) {

                throw new ConcurrentModificationException();

            }

        }

        @Override

        public void add(Object o) {
            try {

                int i = cursor;

                // Inserts at the cursor and moves past the new element, so the next call to next()
                // returns the element that followed the cursor before.
                ArrayList.this.add(i, o);

                cursor = i + 1;

                // Clearing lastReturned makes remove or set directly after add throw
                // IllegalStateException.
                lastReturned = -1;

            } catch (IndexOutOfBoundsException ex) {

                // An out-of-range cursor means the list shrank underneath the iterator.
                throw new ConcurrentModificationException();

            }

        }
    }

    /**
     * Base for the IList wrappers below. It forwards each member of IList to wrapped, and
     * subclasses override only the calls they refuse or lock.
     */
    private static class DelegatingList implements IList {
        protected IList wrapped;

        public DelegatingList(IList list) {
            this.wrapped = list;
        }

        @Override
        public Object get_Item(int index) {
            return wrapped.get_Item(index);
        }

        @Override
        public void set_Item(int index, Object value) {
            wrapped.set_Item(index, value);
        }

        @Override
        public int size() {
            return wrapped.size();
        }

        @Override
        public boolean isSynchronized() {
            return wrapped.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return wrapped.getSyncRoot();
        }

        @Override
        public boolean isFixedSize() {
            return wrapped.isFixedSize();
        }

        @Override
        public boolean isReadOnly() {
            return wrapped.isReadOnly();
        }

        @Override
        public int addItem(Object value) {
            return wrapped.addItem(value);
        }

        @Override
        public void clear() {
            wrapped.clear();
        }

        @Override
        public boolean contains(Object value) {
            return wrapped.contains(value);
        }

        @Override
        public int indexOf(Object value) {
            return wrapped.indexOf(value);
        }

        @Override
        public void insertItem(int index, Object value) {
            wrapped.insertItem(index, value);
        }

        @Override
        public void removeItem(Object value) {
            wrapped.removeItem(value);
        }

        @Override
        public void removeAt(int index) {
            wrapped.removeAt(index);
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            wrapped.copyTo(array, index);
        }

        @Override
        public IEnumerator iterator() {
            return wrapped.iterator();
        }
    }

    /**
     * Adds a refusal of set_Item to FixedSizeList and swaps the message returned by errorMessage,
     * so every refusal reports the list as read-only.
     */
    private static final class ReadOnlyFixedSizeList extends FixedSizeList {
        @Override
        protected String errorMessage() {
            return "List is read-only.";
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        public ReadOnlyFixedSizeList(IList wrapped) {
            super(wrapped);
        }

        @Override
        public Object get_Item(int index) {
            return wrapped.get_Item(index);
        }

        @Override
        public void set_Item(int index, Object value) {
            throw new NotSupportedException(errorMessage());
        }
    }

    /**
     * Refuses each call that would change the size, but set_Item is still forwarded, so elements
     * can be replaced in place.
     */
    private static class FixedSizeList extends DelegatingList {
        protected String errorMessage() {
            return "List is fixed-size.";
        }

        @Override
        public boolean isFixedSize() {
            return true;
        }

        public FixedSizeList(IList wrapped) {
            super(wrapped);
        }

        /**
         * errorMessage is a method rather than a constant so that ReadOnlyFixedSizeList can change
         * the text for each refusal here.
         */
        @Override
        public int addItem(Object value) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void clear() {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void insertItem(int index, Object value) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void removeItem(Object value) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void removeAt(int index) {
            throw new NotSupportedException(errorMessage());
        }
    }

    /**
     * Holds the wrapped list's sync root while forwarding each call, so callers that lock the same
     * object are serialized with it.
     */
    private static final class SynchronizedList extends DelegatingList {
        private Object lock;

        public SynchronizedList(IList list) {
            super(list);
            // The lock is taken from the wrapped list once, at construction, and not looked up
            // again.
            lock = list.getSyncRoot();
        }

        @Override
        public int size() {
            synchronized (lock) {
                return wrapped.size();
            }
        }

        @Override
        public boolean isSynchronized() {
            // Returns a constant, so no lock is needed.
            return true;
        }

        @Override
        public Object getSyncRoot() {
            synchronized (lock) {
                return wrapped.getSyncRoot();
            }
        }

        @Override
        public boolean isFixedSize() {
            synchronized (lock) {
                return wrapped.isFixedSize();
            }
        }

        @Override
        public boolean isReadOnly() {
            synchronized (lock) {
                return wrapped.isReadOnly();
            }
        }

        @Override
        public Object get_Item(int index) {
            synchronized (lock) {
                return wrapped.get_Item(index);
            }
        }

        @Override
        public void set_Item(int index, Object value) {
            synchronized (lock) {
                wrapped.set_Item(index, value);
            }
        }

        @Override
        public int addItem(Object value) {
            synchronized (lock) {
                return wrapped.addItem(value);
            }
        }

        @Override
        public void clear() {
            synchronized (lock) {
                wrapped.clear();
            }
        }

        @Override
        public boolean contains(Object value) {
            synchronized (lock) {
                return wrapped.contains(value);
            }
        }

        @Override
        public int indexOf(Object value) {
            synchronized (lock) {
                return wrapped.indexOf(value);
            }
        }

        @Override
        public void insertItem(int index, Object value) {
            synchronized (lock) {
                wrapped.insertItem(index, value);
            }
        }

        @Override
        public void removeItem(Object value) {
            synchronized (lock) {
                wrapped.removeItem(value);
            }
        }

        @Override
        public void removeAt(int index) {
            synchronized (lock) {
                wrapped.removeAt(index);
            }
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            synchronized (lock) {
                wrapped.copyTo(array, index);
            }
        }

        @Override
        public IEnumerator iterator() {
            // Only the creation of the enumerator is locked. Stepping through it afterwards runs
            // without the lock.
            synchronized (lock) {
                return wrapped.iterator();
            }
        }
    }

    /**
     * Live view of the part of inner from start to start+length. Indices are translated by start,
     * and each mutating call checks that inner has not changed since the last sync and then
     * resyncs after its own change.
     */
    private static final class ArrayListRange extends ArrayListWrapper {
        private int start;
        private int length;
        /**
         * Separate from the inherited counter. It holds inner.getVersion() as last seen by this
         * view.
         */
        private int version;

        public ArrayListRange(ArrayList list, int start, int length) {
            super(list);
            this.start = start;
            this.length = length;
            // Captured at creation, so any later change made to inner directly, and not through
            // this view, makes checkVersion throw.
            version = list.getVersion();
        }

        @Override
        public boolean isSynchronized() {
            return false;
        }

        @Override
        public Object get_Item(int index) {
            if (index < 0 || index > length) {
                throw new ArgumentOutOfRangeException("index");
            }

            // View index 0 maps to backing index start.
            return inner.get_Item(start + index);
        }

        @Override
        public void set_Item(int index, Object value) {
            if (index < 0 || index > length) {
                throw new ArgumentOutOfRangeException("index");
            }

            inner.set_Item(start + index, value);
        }

        @Override
        public int size() {
            // size checks the version too, so after a direct change to the backing list even
            // size() throws.
            checkVersion();
            return length;
        }

        @Override
        public int getCapacity() {
            return inner.getCapacity();
        }

        @Override
        public void setCapacity(int value) {
            // Capacity belongs to the backing list, so this only validates the value and changes
            // nothing.
            if (value < length) {
                throw new ArgumentOutOfRangeException();
            }
        }

        private void checkVersion() {
            // Throws IllegalStateException once inner's counter differs from the last one this
            // view recorded.
            if (version != inner.getVersion()) {
                throw new IllegalStateException(
                        "ArrayList view is invalid because the underlying ArrayList was modified.");
            }
        }

        @Override
        public int addItem(Object value) {
            checkVersion();
            // Appends at the end of the slice, which is start+length in the backing list. Backing
            // elements after the slice shift up by one.
            inner.insertItem(start + length, value);
            // Resyncs the version after the view's own change, so that change does not invalidate
            // the view.
            version = inner.getVersion();
            return ++length;
        }

        @Override
        public void clear() {
            checkVersion();
            // Removes only the slice's elements from the backing list. Elements after the slice
            // move down to start.
            inner.removeRange(start, length);
            length = 0;
            version = inner.getVersion();
        }

        @Override
        public boolean contains(Object value) {
            // Searches only the backing slots from start to start+length.
            return inner.containsInRange(value, start, length);
        }

        @Override
        public int indexOf(Object value) {
            return indexOf(value, 0);
        }

        @Override
        public int indexOf(Object value, int startIndex) {
            return indexOf(value, startIndex, length - startIndex);
        }

        @Override
        public int indexOf(Object value, int startIndex, int count) {
            if (startIndex < 0 || startIndex > length)
                throwOutOfRange("startIndex", startIndex,
                        "Does not specify valid index.");
            if (count < 0)
                throwOutOfRange("count", count, "Can't be less than 0.");
            if (startIndex > length - count)
                throw new ArgumentOutOfRangeException("count",
                        "Start index and count do not specify a valid range.");
            // Searches the backing list from start+startIndex and translates a hit back into a
            // view index. For example, with start 3, a match at backing index 5 returns 2.
            int i = inner.indexOf(value, start + startIndex, count);
            if (i == -1)
                return -1;
            // The view index is the backing index minus start.
            return i - start;
        }

        @Override
        public int lastIndexOf(Object value) {
            return lastIndexOf(value, length - 1);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex) {
            return lastIndexOf(value, startIndex, startIndex + 1);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex, int count) {
            if (startIndex < 0)
                throwOutOfRange("startIndex", startIndex, "< 0");
            if (count < 0)
                throwOutOfRange("count", count, "count is negative.");
            // Searches backward in the backing list and converts the result to a view index the
            // same way as indexOf.
            int i = inner.lastIndexOf(value, start + startIndex, count);
            if (i == -1)
                return -1;
            return i - start;
        }

        @Override
        public void insertItem(int index, Object value) {
            checkVersion();
            if (index < 0 || index > length)
                throwOutOfRange("index", index,
                        "Index must be >= 0 and <= Count.");
            // Inserts into the backing list at the translated position, then grows the slice by
            // one.
            inner.insertItem(start + index, value);
            length++;
            version = inner.getVersion();
        }

        @Override
        public void insertRange(int index, ICollection c) {
            checkVersion();

            if (index < 0 || index > this.length)
                throwOutOfRange("index", index,
                        "Index must be >= 0 and <= Count.");

            inner.insertRange(start + index, c);

            this.length += c.size();
            version = inner.getVersion();
        }

        @Override
        public void insertRange(int index, Object[] c) {
            checkVersion();

            if (index < 0 || index > this.length)
                throwOutOfRange("index", index,
                        "Index must be >= 0 and <= Count.");

            inner.insertRange(start + index, c);
            this.length += c.length;
            version = inner.getVersion();
        }

        @Override
        public void removeItem(Object value) {
            checkVersion();
            // indexOf returns a view-relative index, which is what removeAt expects.
            int i = indexOf(value);

            if (i > -1) {
                removeAt(i);
            }

            version = inner.getVersion();
        }

        @Override
        public void removeAt(int index) {
            checkVersion();
            if (index < 0 || index >= length)
                throwOutOfRange("index", index,
                        "Index must be >= 0 and <= Count.");
            inner.removeAt(start + index);
            length--;
            version = inner.getVersion();
        }

        @Override
        public void removeRange(int index, int count) {
            checkVersion();
            ArrayList.checkRange(index, count, length);
            // The backing list removes the translated range, and the slice shrinks by the same
            // count.
            inner.removeRange(start + index, count);
            length -= count;
            version = inner.getVersion();
        }

        @Override
        public void reverse() {
            reverse(0, length);
        }

        @Override
        public void reverse(int index, int count) {
            checkVersion();
            ArrayList.checkRange(index, count, length);
            // Reverses only the translated range inside the backing list.
            inner.reverse(start + index, count);
            version = inner.getVersion();
        }

        @Override
        public void setRange(int index, ICollection c) {
            checkVersion();

            if (index < 0 || index > this.length)
                throwOutOfRange("index", index,
                        "Index must be >= 0 and <= Count.");

            inner.setRange(start + index, c);
            version = inner.getVersion();
        }

        @Override
        public void copyTo(SystemArray array) {
            copyTo(array, 0);
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            copyTo(0, array, arrayIndex, length);
        }

        @Override
        public void copyTo(int index, SystemArray array, int arrayIndex,
                           int count) {
            ArrayList.checkRange(index, count, length);
            // The range is checked against the slice length and then translated into backing
            // indices.
            inner.copyTo(start + index, array, arrayIndex, count);
        }

        @Override
        public IEnumerator iterator() {
            return iterator(0, length);
        }

        @Override
        public IEnumerator iterator(int index, int count) {
            ArrayList.checkRange(index, count, length);
            // The enumerator walks the backing list over the translated range, so it checks the
            // backing list's version, not this view's.
            return inner.iterator(start + index, count);
        }

        @Override
        public void addRange(ICollection c) {
            checkVersion();
            // Inserts right after the last element of the slice, then grows the slice by the
            // collection's size.
            inner.insertRange(start + this.length, c);
            this.length += c.size();
            version = inner.getVersion();
        }

        @Override
        public int binarySearch(Object value) {
            // Comparer.Default is passed explicitly, and the search covers the whole slice.
            return binarySearch(0, length, value,
                    Comparer.Default);
        }

        @Override
        public int binarySearch(Object value, Comparator comparer) {
            return binarySearch(0, length, value, comparer);
        }

        @Override
        public int binarySearch(int index, int count, Object value,
                                Comparator comparer) {
            ArrayList.checkRange(index, count, length);
            // The search runs on the backing list over the translated range. A found index is
            // returned as a backing index, not a view index.
            return inner.binarySearch(start + index, count, value, comparer);
        }

        @Override
        public Object deepClone() {
            // Clones the whole backing list and views the same slice of the clone. The result is
            // independent of this list.
            return new ArrayListRange((ArrayList) inner.deepClone(),
                    start, length);
        }

        @Override
        public ArrayList getRange(int index, int count) {
            ArrayList.checkRange(index, count, length);
            // The nested range's indices are relative to this view, and its inner list is this
            // view.
            return new ArrayListRange(this, index, count);
        }

        @Override
        public void trimToSize() {
            // A slice cannot trim the backing array, so this is refused.
            throw new NotSupportedException();
        }

        @Override
        public void sort() {
            sort(Comparer.Default);
        }

        @Override
        public void sort(Comparator comparer) {
            sort(0, length, comparer);
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            checkVersion();
            ArrayList.checkRange(index, count, length);
            inner.sort(start + index, count, comparer);
            version = inner.getVersion();
        }

        @Override
        public Object[] toArray() {
            Object[] arr = new Object[length];
            // Copies only the slice from the backing list, which starts at start, into a new array
            // of length length.
            inner.copyTo(start, SystemArray.wrap(arr), 0, length);
            return arr;
        }

        @Override
        public SystemArray toArray(RuntimeType elementType) {
            SystemArray arr = SystemArray.createArray(elementType, length);
            inner.copyTo(start, arr, 0, length);
            return arr;
        }
    }

    /**
     * Adds refusals of in-place writes (set, reverse, setRange and sort) to FixedSizeArrayList's
     * refusal of size and capacity changes.
     */
    private static final class ReadOnlyArrayList extends FixedSizeArrayList {
        @Override
        protected String errorMessage() {
            return "Can't modify a readonly list.";
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        public ReadOnlyArrayList(ArrayList l) {
            super(l);
        }

        @Override
        public Object get_Item(int index) {
            return inner.get_Item(index);
        }

        @Override
        public void set_Item(int index, Object value) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void reverse() {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void reverse(int index, int count) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void setRange(int index, ICollection c) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void sort() {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void sort(Comparator comparer) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            throw new NotSupportedException(errorMessage());
        }
    }

    /**
     * Refuses operations that change the size or capacity. addRange(Object[]) is not overridden
     * here, but it reaches the overridden insertRange and so throws too.
     */
    private static class FixedSizeArrayList extends ArrayListWrapper {

        public FixedSizeArrayList(ArrayList l) {
            super(l);
        }

        protected String errorMessage() {
            return "Can't add or remove from a fixed-size list.";
        }

        @Override
        public int getCapacity() {
            return super.getCapacity();
        }

        @Override
        public void setCapacity(int value) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public boolean isFixedSize() {
            return true;
        }

        @Override
        public int addItem(Object value) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void addRange(ICollection c) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void clear() {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void insertItem(int index, Object value) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void insertRange(int index, ICollection c) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void insertRange(int index, Object[] c) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void removeItem(Object value) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void removeAt(int index) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void removeRange(int index, int count) {
            throw new NotSupportedException(errorMessage());
        }

        @Override
        public void trimToSize() {
            throw new NotSupportedException(errorMessage());
        }
    }

    /**
     * Locks on the wrapped list's sync root around each forwarded call, including the compound
     * ones such as insertRange, sort and binarySearch.
     */
    private static final class SynchronizedArrayList extends ArrayListWrapper {
        private Object _root;

        SynchronizedArrayList(ArrayList l) {
            super(l);
            // The lock is captured once, at construction, and getSyncRoot returns it, so anyone
            // who synchronizes on the result shares the same monitor.
            _root = l.getSyncRoot();
        }

        @Override
        public Object get_Item(int index) {
            synchronized (_root) {
                return inner.get_Item(index);
            }
        }

        @Override
        public void set_Item(int index, Object value) {
            synchronized (_root) {
                inner.set_Item(index, value);
            }
        }

        @Override
        public int size() {
            synchronized (_root) {
                return inner.size();
            }
        }

        @Override
        public int getCapacity() {
            synchronized (_root) {
                return inner.getCapacity();
            }
        }

        @Override
        public void setCapacity(int value) {
            synchronized (_root) {
                inner.setCapacity(value);
            }
        }

        @Override
        public boolean isFixedSize() {
            synchronized (_root) {
                return inner.isFixedSize();
            }
        }

        @Override
        public boolean isReadOnly() {
            synchronized (_root) {
                return inner.isReadOnly();
            }
        }

        @Override
        public boolean isSynchronized() {
            // Always true, so sync() returns this object as it is instead of wrapping it again.
            return true;
        }

        @Override
        public Object getSyncRoot() {
            return _root;
        }

        @Override
        public int addItem(Object value) {
            synchronized (_root) {
                return inner.addItem(value);
            }
        }

        @Override
        public void clear() {
            synchronized (_root) {
                inner.clear();
            }
        }

        @Override
        public boolean contains(Object value) {
            synchronized (_root) {
                return inner.contains(value);
            }
        }

        @Override
        public int indexOf(Object value) {
            synchronized (_root) {
                return inner.indexOf(value);
            }
        }

        @Override
        public int indexOf(Object value, int startIndex) {
            synchronized (_root) {
                return inner.indexOf(value, startIndex);
            }
        }

        @Override
        public int indexOf(Object value, int startIndex, int count) {
            synchronized (_root) {
                return inner.indexOf(value, startIndex, count);
            }
        }

        @Override
        public int lastIndexOf(Object value) {
            synchronized (_root) {
                return inner.lastIndexOf(value);
            }
        }

        @Override
        public int lastIndexOf(Object value, int startIndex) {
            synchronized (_root) {
                return inner.lastIndexOf(value, startIndex);
            }
        }

        @Override
        public int lastIndexOf(Object value, int startIndex, int count) {
            synchronized (_root) {
                return inner.lastIndexOf(value, startIndex, count);
            }
        }

        @Override
        public void insertItem(int index, Object value) {
            synchronized (_root) {
                inner.insertItem(index, value);
            }
        }

        @Override
        public void insertRange(int index, ICollection c) {
            synchronized (_root) {
                inner.insertRange(index, c);
            }
        }

        @Override
        public void insertRange(int index, Object[] c) {
            synchronized (_root) {
                inner.insertRange(index, c);
            }
        }

        @Override
        public void removeItem(Object value) {
            synchronized (_root) {
                inner.removeItem(value);
            }
        }

        @Override
        public void removeAt(int index) {
            synchronized (_root) {
                inner.removeAt(index);
            }
        }

        @Override
        public void removeRange(int index, int count) {
            synchronized (_root) {
                inner.removeRange(index, count);
            }
        }

        @Override
        public void reverse() {
            synchronized (_root) {
                inner.reverse();
            }
        }

        @Override
        public void reverse(int index, int count) {
            synchronized (_root) {
                inner.reverse(index, count);
            }
        }

        @Override
        public void copyTo(SystemArray array) {
            synchronized (_root) {
                inner.copyTo(array);
            }
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            synchronized (_root) {
                inner.copyTo(array, arrayIndex);
            }

        }

        @Override
        public void copyTo(int index, SystemArray array, int arrayIndex,
                           int count) {
            synchronized (_root) {
                inner.copyTo(index, array, arrayIndex, count);
            }
        }

        @Override
        public IEnumerator iterator() {
            // Only the creation of the enumerator is locked. Stepping through it afterwards runs
            // without the lock.
            synchronized (_root) {
                return inner.iterator();
            }
        }

        @Override
        public IEnumerator iterator(int index, int count) {
            synchronized (_root) {
                return inner.iterator(index, count);
            }
        }

        @Override
        public void addRange(ICollection c) {
            synchronized (_root) {
                inner.addRange(c);
            }
        }

        @Override
        public int binarySearch(Object value) {
            synchronized (_root) {
                return inner.binarySearch(value);
            }
        }

        @Override
        public int binarySearch(Object value, Comparator comparer) {
            synchronized (_root) {
                return inner.binarySearch(value, comparer);
            }
        }

        @Override
        public int binarySearch(int index, int count, Object value,
                                Comparator comparer) {
            synchronized (_root) {
                return inner.binarySearch(index, count, value, comparer);
            }
        }

        @Override
        public Object deepClone() {
            // Returns the inner list's clone without this wrapper, so the copy is not
            // synchronized.
            synchronized (_root) {
                return inner.deepClone();
            }
        }

        @Override
        public ArrayList getRange(int index, int count) {
            // The range comes from the inner list and is not wrapped here, so reads through the
            // range do not take this lock.
            synchronized (_root) {
                return inner.getRange(index, count);
            }
        }

        @Override
        public void trimToSize() {
            synchronized (_root) {
                inner.trimToSize();
            }
        }

        @Override
        public void sort() {
            synchronized (_root) {
                inner.sort();
            }
        }

        @Override
        public void sort(Comparator comparer) {
            synchronized (_root) {
                inner.sort(comparer);
            }
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            synchronized (_root) {
                inner.sort(index, count, comparer);
            }
        }

        @Override
        public Object[] toArray() {
            synchronized (_root) {
                return inner.toArray();
            }
        }

        @Override
        public SystemArray toArray(RuntimeType elementType) {
            synchronized (_root) {
                return inner.toArray(elementType);
            }
        }
    }

    /**
     * Base for wrappers around another ArrayList. Each override forwards to inner, and the
     * wrapper's own four-slot backing array from the default constructor holds nothing.
     */
    private static class ArrayListWrapper extends ArrayList {
        protected ArrayList inner;

        public ArrayListWrapper(ArrayList list) {
            inner = list;
        }

        @Override
        public Object get_Item(int index) {
            return inner.get_Item(index);
        }

        @Override
        public void set_Item(int index, Object value) {
            inner.set_Item(index, value);
        }

        @Override
        public int size() {
            return inner.size();
        }

        @Override
        public int getCapacity() {
            return inner.getCapacity();
        }

        @Override
        public void setCapacity(int value) {
            inner.setCapacity(value);
        }

        @Override
        public boolean isFixedSize() {
            return inner.isFixedSize();
        }

        @Override
        public boolean isReadOnly() {
            return inner.isReadOnly();
        }

        @Override
        public boolean isSynchronized() {
            return inner.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return inner.getSyncRoot();
        }

        @Override
        public int addItem(Object value) {
            return inner.addItem(value);
        }

        @Override
        public void clear() {
            inner.clear();
        }

        @Override
        public boolean contains(Object value) {
            return inner.contains(value);
        }

        @Override
        public int indexOf(Object value) {
            return inner.indexOf(value);
        }

        @Override
        public int indexOf(Object value, int startIndex) {
            return inner.indexOf(value, startIndex);
        }

        @Override
        public int indexOf(Object value, int startIndex, int count) {
            return inner.indexOf(value, startIndex, count);
        }

        @Override
        public int lastIndexOf(Object value) {
            return inner.lastIndexOf(value);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex) {
            return inner.lastIndexOf(value, startIndex);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex, int count) {
            return inner.lastIndexOf(value, startIndex, count);
        }

        @Override
        public void insertItem(int index, Object value) {
            inner.insertItem(index, value);
        }

        @Override
        public void insertRange(int index, ICollection c) {
            inner.insertRange(index, c);
        }

        @Override
        public void insertRange(int index, Object[] c) {
            inner.insertRange(index, c);
        }

        @Override
        public void removeItem(Object value) {
            inner.removeItem(value);
        }

        @Override
        public void removeAt(int index) {
            inner.removeAt(index);
        }

        @Override
        public void removeRange(int index, int count) {
            inner.removeRange(index, count);
        }

        @Override
        public void reverse() {
            inner.reverse();
        }

        @Override
        public void reverse(int index, int count) {
            inner.reverse(index, count);
        }

        @Override
        public void setRange(int index, ICollection c) {
            inner.setRange(index, c);
        }

        @Override
        public void copyTo(SystemArray array) {
            inner.copyTo(array);
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            inner.copyTo(array, arrayIndex);
        }

        @Override
        public void copyTo(int index, SystemArray array, int arrayIndex,
                           int count) {
            inner.copyTo(index, array, arrayIndex, count);
        }

        @Override
        public IEnumerator iterator() {
            return inner.iterator();
        }

        @Override
        public IEnumerator iterator(int index, int count) {
            return inner.iterator(index, count);
        }

        @Override
        public void addRange(ICollection c) {
            inner.addRange(c);
        }

        @Override
        public int binarySearch(Object value) {
            return inner.binarySearch(value);
        }

        @Override
        public int binarySearch(Object value, Comparator comparer) {
            return inner.binarySearch(value, comparer);
        }

        @Override
        public int binarySearch(int index, int count, Object value,
                                Comparator comparer) {
            return inner.binarySearch(index, count, value, comparer);
        }

        @Override
        public Object deepClone() {
            return inner.deepClone();
        }

        @Override
        public ArrayList getRange(int index, int count) {
            return inner.getRange(index, count);
        }

        @Override
        public void trimToSize() {
            inner.trimToSize();
        }

        @Override
        public void sort() {
            inner.sort();
        }

        @Override
        public void sort(Comparator comparer) {
            inner.sort(comparer);
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            inner.sort(index, count, comparer);
        }

        @Override
        public Object[] toArray() {
            return inner.toArray();
        }

        @Override
        public SystemArray toArray(RuntimeType elementType) {
            return inner.toArray(elementType);
        }
    }

    /**
     * Presents any IList as an ArrayList. Bulk operations such as range inserts, reverse, sort and
     * binary search are built from the source's get_Item, set_Item, insertItem and removeAt.
     */
    private static final class ListAdapter extends ArrayList {

        private IList source;

        public ListAdapter(IList source) {
            // No backing array is allocated, because elements live in source.
            super(0, true);
            this.source = source;
        }

        @Override
        public Object get_Item(int index) {
            return source.get_Item(index);
        }

        @Override
        public void set_Item(int index, Object value) {
            source.set_Item(index, value);
        }

        @Override
        public int size() {
            return source.size();
        }

        @Override
        public int getCapacity() {
            // The source has no notion of capacity, so its size is reported instead.
            return source.size();
        }

        @Override
        public void setCapacity(int value) {
            // Only validates the value. The source's storage is not touched.
            if (value < source.size()) {
                throw new ArgumentException("capacity");
            }
        }

        @Override
        public boolean isFixedSize() {
            return source.isFixedSize();
        }

        @Override
        public boolean isReadOnly() {
            return source.isReadOnly();
        }

        @Override
        public Object getSyncRoot() {
            return source.getSyncRoot();
        }

        @Override
        public int addItem(Object value) {
            return source.addItem(value);
        }

        @Override
        public void clear() {
            source.clear();
        }

        @Override
        public boolean contains(Object value) {
            return source.contains(value);
        }

        @Override
        public int indexOf(Object value) {
            return source.indexOf(value);
        }

        @Override
        public int indexOf(Object value, int startIndex) {
            return indexOf(value, startIndex,
                    source.size() - startIndex);
        }

        @Override
        public int indexOf(Object value, int startIndex, int count) {
            if (startIndex < 0 || startIndex > source.size())
                throwOutOfRange("startIndex", startIndex,
                        "Does not specify valid index.");
            if (count < 0)
                throwOutOfRange("count", count, "Can't be less than 0.");
            if (startIndex > source.size() - count)
                throw new ArgumentOutOfRangeException("count",
                        "Start index and count do not specify a valid range.");

            // A null value matches by identity. Any other value uses value.equals against each
            // element from startIndex for count elements.
            if (value == null) {

                for (int i = startIndex; i < startIndex + count; i++) {
                    if (source.get_Item(i) == null) {
                        return i;
                    }
                }
            } else {
                for (int i = startIndex; i < startIndex + count; i++) {
                    if (value.equals(source.get_Item(i))) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public int lastIndexOf(Object value) {
            return lastIndexOf(value, source.size() - 1);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex) {
            return lastIndexOf(value, startIndex, startIndex + 1);
        }

        @Override
        public int lastIndexOf(Object value, int startIndex, int count) {
            if (startIndex < 0)
                throwOutOfRange("startIndex", startIndex, "< 0");
            if (count < 0)
                throwOutOfRange("count", count, "count is negative.");
            // count elements counted down from startIndex must not go below index 0. For example,
            // startIndex 4 with count 5 covers indices 4 through 0, and count 6 throws.
            if (startIndex - count + 1 < 0)
                throwOutOfRange("count", count, "count is too large.");

            if (value == null) {

                for (int i = startIndex; i > startIndex - count; i--) {
                    if (source.get_Item(i) == null) {
                        return i;
                    }
                }
            } else {
                for (int i = startIndex; i > startIndex - count; i--) {
                    if (value.equals(source.get_Item(i))) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public void insertItem(int index, Object value) {
            source.insertItem(index, value);
        }

        @Override
        public void insertRange(int index, ICollection c) {
            if (c == null) {
                throw new ArgumentNullException("c");
            }

            if (index > source.size()) {
                throwOutOfRange("index", index,
                        "Index must be >= 0 and <= Count.");
            }

            Iterator iterator = c.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                // index advances after each insert, so the collection's order is kept in the
                // source.
                source.insertItem(index++, o);
            }
        }

        @Override
        public void insertRange(int index, Object[] c) {
            if (c == null) {
                throw new ArgumentNullException("c");
            }

            if (index > source.size()) {
                throwOutOfRange("index", index,
                        "Index must be >= 0 and <= Count.");
            }

            for (Object o : c) {
                source.insertItem(index++, o);
            }
        }

        @Override
        public void removeItem(Object value) {
            source.removeItem(value);
        }

        @Override
        public void removeAt(int index) {
            source.removeAt(index);
        }

        @Override
        public void removeRange(int index, int count) {
            checkRange(index, count, source.size());

            // Removing at the same index count times removes the whole range, because each removal
            // pulls the next element into that slot.
            for (int i = 0; i < count; i++) {
                source.removeAt(index);
            }
        }

        @Override
        public void reverse() {
            reverse(0, source.size());
        }

        @Override
        public void reverse(int index, int count) {
            checkRange(index, count, source.size());

            // Makes count/2 swaps between mirrored positions, and the middle of an odd range stays
            // put. For example, index 1 with count 4 swaps (1,4) and (2,3).
            for (int i = 0; i < count / 2; i++) {
                Object tmp = source.get_Item(i + index);
                source.set_Item(i + index,
                        source.get_Item(index + count - i - 1));
                source.set_Item(index + count - i - 1, tmp);
            }
        }

        @Override
        public void setRange(int index, ICollection c) {
            if (c == null)
                throw new ArgumentNullException("c");

            if (index < 0 || index + c.size() > source.size())
                throw new ArgumentOutOfRangeException("index");

            int i = index;
            Iterator iterator = c.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                source.set_Item(i++, o);
            }
        }

        @Override
        public void copyTo(SystemArray array) {
            source.copyTo(array, 0);
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            source.copyTo(array, index);
        }

        @Override
        public void copyTo(int index, SystemArray array, int arrayIndex,
                           int count) {
            // Validates every argument before copying, so an invalid call leaves array unchanged.
            if (array == null)
                throw new ArgumentNullException("array");

            if (index < 0)
                throwOutOfRange("index", index, "Can't be less than zero.");

            if (arrayIndex < 0)
                throwOutOfRange("arrayIndex", arrayIndex,
                        "Can't be less than zero.");

            if (count < 0)
                throwOutOfRange("count", count, "Can't be less than zero.");

            if (array.getRank() > 1) {
                throw new ArgumentException(
                        "Can't copy into multi-dimensional array.");
            }

            // The destination must have room from arrayIndex on. For example, length 10,
            // arrayIndex 8 and count 3 throws because only 2 slots remain.
            if (array.getLength() - arrayIndex < count) {
                throw new ArgumentException("Destination array is too small.");
            }

            if (index > source.size() - count) {
                throw new ArgumentException(
                        "Index and count do not denote a valid range of elements.",
                        "index");
            }

            // Copies one element at a time through get_Item and setItemAt, since the source offers
            // no bulk range copy.
            for (int i = 0; i < count; i++) {
                array.setItemAt(source.get_Item(index + i), arrayIndex + i);
            }
        }

        @Override
        public boolean isSynchronized() {
            return source.isSynchronized();
        }

        @Override
        public IEnumerator iterator() {
            return source.iterator();
        }

        @Override
        public IEnumerator iterator(int index, int count) {
            checkRange(index, count, source.size());
            // The source enumerator only moves forward, so the range is made by skipping ahead and
            // then limiting the count.
            return new IndexedRangeEnumerator(source.iterator(), index, count);
        }

        /**
         * IEnumerator-style: hasNext advances inner and next returns inner's current element.
         * reset rewinds inner and moves it forward to just before startIndex.
         */
        private static final class IndexedRangeEnumerator implements DeepCloneable, IEnumerator, Cloneable {

            private IEnumerator inner;
            private int startIndex;
            /**
             * Number of hasNext calls that have advanced inside the range. Once it reaches count,
             * hasNext returns false without touching inner.
             */
            private int position;
            private int count;

            private IndexedRangeEnumerator() {
            }

            public IndexedRangeEnumerator(IEnumerator inner, int startIndex,
                                          int count) {
                this.startIndex = startIndex;
                this.count = count;
                this.inner = inner;

                reset();
            }

            @Override
            public Object deepClone() {
                return cloneSelf();
            }

            @Override
            public Object next() {
                // Returns inner's current element without moving it.
                return inner.next();
            }

            @Override
            public boolean hasNext() {
                // position is raised before inner is asked. For example, with startIndex 2 and
                // count 2, the first two calls land on elements 2 and 3, and the third returns
                // false.
                if (position >= count) {
                    return false;
                } else {
                    position++;
                    return inner.hasNext();
                }
            }

            @Override
            public void reset() {
                position = 0;
                inner.reset();
                // Each hasNext call advances inner by one, so startIndex calls leave it on the
                // element just before the range.
                for (int i = 0; i < startIndex; i++) {
                    inner.hasNext();
                }
            }

            protected Object cloneSelf() {
                try {
                    return this.clone();
                } catch (CloneNotSupportedException e) {
                    throw new IllegalStateException(e);
                }

            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                IndexedRangeEnumerator clone = new IndexedRangeEnumerator();
                clone.startIndex = startIndex;
                clone.position = position;
                clone.count = count;
                // The clone holds the same inner enumerator object, so moving either enumerator
                // moves the shared position.
                clone.inner = inner;

                return clone;
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

        }

        @Override
        public void addRange(ICollection c) {
            // Appends one element at a time through the source's addItem.
            Iterator iterator = c.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                source.addItem(o);
            }
        }

        @Override
        public int binarySearch(Object value) {
            // A null comparer becomes Comparer.Default in the overload below.
            return binarySearch(value, null);
        }

        @Override
        public int binarySearch(Object value, Comparator comparer) {
            return binarySearch(0, source.size(), value, comparer);
        }

        @Override
        public int binarySearch(int index, int count, Object value,
                                Comparator comparer) {
            checkRange(index, count, source.size());
            if (comparer == null) {
                comparer = Comparer.Default;
            }

            // Binary search over the inclusive range from left to right, which the comparer orders
            // by comparing value with each middle element.
            int left = index;
            int right = index + count - 1;
            while (left <= right) {
                // Computed as left plus half the distance, so left+right cannot overflow.
                int middle = left + (right - left) / 2;
                int comparison;
                try {
                    comparison = comparer.compare(value, source.get_Item(middle));
                } catch (Exception e) {
                    throw new InvalidOperationException(
                            "value is not of the same type", e);
                }
                if (comparison < 0) {
                    right = middle - 1;
                } else if (comparison > 0) {
                    left = middle + 1;
                } else {
                    return middle;
                }
            }
            // When the value is not found, returns the bitwise complement of the insertion point,
            // which is always negative. For example, searching for 4 in [1, 3, 5] ends with left 2
            // and returns -3.
            return ~left;
        }

        @Override
        public Object deepClone() {
            // The new adapter wraps the same source, so it shares elements and changes with this
            // one.
            return new ListAdapter(source);
        }

        @Override
        public ArrayList getRange(int index, int count) {
            checkRange(index, count, source.size());
            return new ArrayListRange(this, index, count);
        }

        @Override
        public void trimToSize() {
        }

        @Override
        public void sort() {
            sort(Comparer.Default);

        }

        @Override
        public void sort(Comparator comparer) {
            sort(0, source.size(), comparer);
        }

        @Override
        public void sort(int index, int count, Comparator comparer) {
            checkRange(index, count, source.size());
            if (comparer == null) {
                comparer = Comparer.Default;
            }

            // Sorts in place in the source through get_Item and set_Item. The right bound passed
            // is inclusive.
            quickSort(source, index, index + count - 1, comparer);
        }

        private static void swap(IList list, int a, int b) {
            Object tmp = list.get_Item(a);
            list.set_Item(a, list.get_Item(b));
            list.set_Item(b, tmp);
        }

        /**
         * Recursive quicksort over the inclusive range from left to right that reads and writes
         * only through get_Item and set_Item.
         */
        static void quickSort(IList list, int left, int right, Comparator comparer) {
            if (left >= right) {
                return;
            }

            // Median of three: after these three compare-and-swaps, the elements at left, middle
            // and right are in order. For example, [5, 1, 4, 2, 3] becomes [3, 1, 4, 2, 5], with 4
            // in the middle.
            int middle = left + (right - left) / 2;
            if (comparer.compare(list.get_Item(middle), list.get_Item(left)) < 0) {
                swap(list, middle, left);
            }
            if (comparer.compare(list.get_Item(right), list.get_Item(left)) < 0) {
                swap(list, right, left);
            }
            if (comparer.compare(list.get_Item(right), list.get_Item(middle)) < 0) {
                swap(list, right, middle);
            }

            // A range of up to three elements is fully sorted by the three compares above.
            if (right - left + 1 <= 3) {
                return;
            }

            // The median moves to right-1 and becomes the pivot. In the example, [3, 1, 4, 2, 5]
            // becomes [3, 1, 2, 4, 5] with pivot 4.
            swap(list, right - 1, middle);
            Object pivot = list.get_Item(right - 1);

            int l = left;
            int r = right - 1;
            // The scans need no bounds checks. The upward scan stops at the pivot at right-1 at
            // the latest, and the downward scan stops at left, which holds an element no greater
            // than the pivot. In the example, l stops at 3 and r at 2, so the loop breaks.
            while (true) {
                while (comparer.compare(list.get_Item(++l), pivot) < 0) {
                }
                while (comparer.compare(list.get_Item(--r), pivot) > 0) {
                }

                if (l >= r) {
                    break;
                }
                swap(list, l, r);
            }
            // Puts the pivot in its final slot l. Everything before it compares no greater than
            // the pivot, and everything after it no smaller.
            swap(list, right - 1, l);

            // Recurses on both sides, leaving out slot l. In the example, [3, 1, 2] is then sorted
            // by the median-of-three step alone.
            quickSort(list, left, l - 1, comparer);
            quickSort(list, l + 1, right, comparer);
        }

        @Override
        public Object[] toArray() {
            Object[] arr = new Object[source.size()];
            // The source copies itself into a new array sized to its current count.
            source.copyTo(SystemArray.wrap(arr), 0);
            return arr;
        }

        @Override
        public SystemArray toArray(RuntimeType elementType) {
            SystemArray arr = SystemArray.createArray(elementType,
                    source.size());

            source.copyTo(arr, 0);
            return arr;
        }
    }

    /**
     * IEnumerator-style: hasNext advances and loads the current element, and next returns it
     * without moving. Each call checks the version captured at creation, so a change to the list
     * fails the next hasNext or reset.
     */
    static final class ArrayListEnumerator implements DeepCloneable, IEnumerator, Cloneable {

        private ArrayList list;
        private int index;
        private int expectedVersion;
        private Object current;
        /**
         * Marks that there is no current element. It is compared by identity, so a null element
         * can still be enumerated and returned.
         */
        static Object sentinel = new Object();

        private ArrayListEnumerator() {
        }

        public ArrayListEnumerator(ArrayList list) {

            this.list = list;

            index = -1;
            expectedVersion = list.getVersion();
            current = sentinel;

        }

        @Override
        public Object deepClone() {
            return cloneSelf();
        }

        @Override
        public boolean hasNext() {
            // Fails as soon as the list's version differs from the one captured at creation.
            if (expectedVersion != list.getVersion()) {

                throw new IllegalStateException("List has changed.");

            }

            // index moves past the end and stays there. For example, with size 2, successive calls
            // give index 0 true, index 1 true and index 2 false.
            if (++index < list.size()) {

                current = list.get_Item(index);

                return true;

            }

            current = sentinel;

            return false;

        }

        @Override
        public Object next() {
            // next is only valid after a hasNext that returned true. index -1 tells an enumerator
            // that has not started apart from one that has finished.
            if (current == sentinel) {

                if (index == -1) {

                    throw new IllegalStateException("Enumerator not started");

                }

                throw new IllegalStateException("Enumerator ended");

            }

            return current;

        }

        @Override
        public void reset() {
            // reset also checks the version and keeps the captured value, so an enumerator cannot
            // be rewound over a list that has changed.
            if (expectedVersion != list.getVersion()) {

                throw new IllegalStateException("List has changed.");

            }

            current = sentinel;

            index = -1;

        }

        protected Object cloneSelf() {
            try {

                return this.clone();

            } catch (CloneNotSupportedException e) {

                throw new IllegalStateException(e);

            }

        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // The clone copies the position and captured version and refers to the same list, so
            // the two can then advance independently.
            ArrayListEnumerator clone = new ArrayListEnumerator();

            clone.list = list;
            clone.current = current;
            clone.index = index;
            clone.expectedVersion = expectedVersion;

            return clone;

        }

        @Override
        public void remove() {

            throw new NotSupportedException();

        }
    }

    /**
     * Enumerates the elements from start to start+length of a list. It checks the version captured
     * at creation on every advance.
     */
    private static final class RangeEnumerator implements DeepCloneable, IEnumerator, Cloneable {

        private ArrayList list;
        private int start;
        private int length;
        private int cursor;
        private Object current;
        private int version;

        private RangeEnumerator() {
        }

        public RangeEnumerator(ArrayList list) {
            this(list, 0, list.size());
        }

        @Override
        public Object deepClone() {
            return cloneSelf();
        }

        public RangeEnumerator(ArrayList list, int index, int count) {
            this.list = list;
            this.start = index;
            this.length = count;
            // The cursor begins one before start, which is also the state next() treats as not
            // started.
            this.cursor = index - 1;
            this.current = null;
            this.version = list.getVersion();
        }

        @Override
        public Object next() {
            // Calling next before the first hasNext, or after a reset, throws instead of returning
            // the null held in current.
            if (cursor == start - 1)
                throw new IllegalStateException(
                        "Enumerator unusable (Reset pending, or past end of array.");
            return current;
        }

        @Override
        public boolean hasNext() {
            // Fails as soon as the list's version differs from the one captured at creation.
            if (list.getVersion() != version)
                throw new IllegalStateException("List has changed.");
            cursor++;
            // cursor-start counts the elements visited so far. For example, with start 2 and
            // length 3, the cursor reaches 2, 3 and 4 returning true, then 5 returning false.
            if (cursor - start < length) {
                current = list.get_Item(cursor);
                return true;
            }
            return false;
        }

        @Override
        public void reset() {
            this.current = null;
            // Returns to one before the first element of the range.
            this.cursor = this.start - 1;
        }

        protected Object cloneSelf() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            RangeEnumerator clone = new RangeEnumerator();

            // The clone copies the position and captured version and refers to the same list, so
            // the two can then advance independently.
            clone.current = current;
            clone.list = list;
            clone.cursor = cursor;
            clone.start = start;
            clone.length = length;
            clone.version = version;

            return clone;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

    }

}
