package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *
 * List of <i>short</i> (<i>signed 16-bit integer</i>) values.
 *
 */
public class ShortList implements Cloneable {

    public static class Cursor {

        /**
         * Number of valid elements, fixed when the cursor is made; later adds or removes on the
         * list are not seen.
         */
        private final int limit;
        private short[] elements;
        private int index;

        Cursor(short[] elements, int limit) {
            // Starts before the first element, so moveNext() must be called once before current().
            this.index = -1;
            this.elements = elements;
            this.limit = limit;
        }

        public boolean moveNext() {
            // Stops at the limit taken at creation, not at the buffer length, so spare capacity is
            // never visited.
            if (index + 1 >= limit) {
                return false;
            }

            index++;
            return true;
        }

        public short current() {
            // Throws before the first moveNext() and after moveNext() has returned false.
            if (index >= 0 && index < limit) {
                return elements[index];
            }

            throw new NoSuchElementException();
        }
    }

    /**
     * Also the smallest growth step ensureCapacity and newBuffer allow once the step has grown
     * past it.
     */
    private static final int defaultCapacity = 100;
    private static final String tooLargeMessage = "Too large length!";

    /**
     * Shared by every empty list; no element can be written to it because every write grows the
     * buffer first.
     */
    private static final short[] emptyArray = new short[0];

    /**
     * Only the first count entries are valid; entries from count up to elements.length are spare
     * capacity.
     */
    private short[] elements;

    /**
     * The count of elements in the list.
     */
    private int count = 0;

    /**
     * The growth step.
     */
    private int growth = defaultCapacity;

    /**
     *
     * Initializes a new empty instance of the
     * <b>ShortList</b> class.
     */
    public ShortList() {
        // No allocation happens until the first add; the first growth then gives 1 + growth = 101
        // slots.
        this.elements = emptyArray;
    }

    /**
     *
     * Initializes a new instance of the <b>ShortList</b> class
     * that uses the specified array as its element buffer.
     *
     *
     * @param data The array whose elements make up the new list.
     */
    public ShortList(short[] data) {
        // The array is used directly as the buffer, not copied, so the caller and the list share
        // changes to it.
        this.elements = data;
        this.count = data.length;
    }

    /**
     *
     * Initializes a new empty instance of the
     * <b>ShortList</b> class.
     *
     * @param capacity Capacity hint; a positive value allocates a buffer
     * and sets the growth step.
     */
    public ShortList(int capacity) {
        if (capacity > 0) {
            // Allocates growth (100) slots whatever capacity is positive; capacity only changes
            // the growth step below.
            this.elements = new short[this.growth];
        } else if (capacity == 0) {
            this.elements = emptyArray;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
        // For example, capacity 500 gives a 100-slot buffer with growth 500, and capacity 10 keeps
        // growth 100.
        this.growth = Math.max(capacity, defaultCapacity);
    }

    public ShortList(Collection<Short> collection) {
        Iterator<Short> iter = collection.iterator();
        // Sized from size(); if the iterator yields more elements than size() reported, this array
        // overflows.
        this.elements = new short[collection.size()];
        while (iter.hasNext()) {
            // Unboxing throws NullPointerException on a null element.
            this.elements[this.count] = iter.next();
            this.count++;
        }
    }

    /**
     *
     * By calling this method you can avoid a wasted portion of memory.
     */
    public void trimToSize() {
        // Does nothing when the buffer already fits exactly.
        if (this.count < this.elements.length) {
            if (this.count > 0) {
                this.elements = java.util.Arrays.copyOf(this.elements, this.count);
            } else {
                this.elements = emptyArray;
            }
        }
    }

    /**
     *
     * Gets a number of elements in this list.
     *
     * @return The number of elements in this list.
     */
    public int size() {
        return this.count;
    }

    /**
     *
     * Returns a value indicating whether this list is empty.
     *
     * @return <b>true</b> if the list is empty; otherwise <b>false</b>.
     */
    public boolean isEmpty() {
        return this.count == 0;
    }

    /**
     *
     * Returns a value indicating whether the specified element is in this
     * list.
     *
     * @param value The element to locate.
     * @return <b>true</b> if an element is found; otherwise <b>false</b>.
     */
    public boolean contains(short value) {
        for (int i = 0; i < this.count; i++) {
            if (this.elements[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * Returns a zero-based index of the first occurrence of the specified
     * element in this list.
     *
     * @param value The element to locate.
     * @return The zero-based index of the first occurrence of an element
     * within the entire list, if found; otherwise, -1.
     */
    public int indexOf(short value) {
        for (int i = 0; i < this.count; i++) {
            if (this.elements[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns zero-based index of the last occurrence of the specified element
     * in this list, or -1 if the list does not contain this element.
     *
     * @param value The element to locate.
     * @return A zero-based index of the last occurrence of an element within
     * the entire list, if found; otherwise, -1.
     */
    public int lastIndexOf(short value) {
        for (int i = this.count - 1; i >= 0; i--) {
            if (this.elements[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates a shallow copy of this list.
     *
     * @return A shallow copy of this list.
     */
    public ShortList copy() {
        // The buffer is cloned, so the copy and this list do not share storage; spare capacity is
        // cloned as well.
        ShortList list = new ShortList();
        list.elements = this.elements.clone();
        list.count = this.count;
        list.growth = this.growth;
        return list;
    }

    /**
     * Creates a shallow copy of this list.
     *
     * @return A shallow copy of this list.
     */
    public ShortList duplicate() {
        return copy();
    }

    /**
     * Copies the elements of this list to new array.
     *
     * @return An array containing copies of the elements of this list.
     */
    public short[] toArray() {
        if (this.count == 0) {
            // Returns the shared empty array instead of allocating one.
            return emptyArray;
        }
        if (this.count == this.elements.length) {
            return this.elements.clone();
        }
        return java.util.Arrays.copyOf(this.elements, this.count);
    }

    /**
     * Detaches array of elements from this list.
     * <p><i>This list becomes empty after the call.</i></p>
     *
     * @return An array of elements of this list.
     */
    public short[] detachArray() {
        // Hands the buffer to the caller without copying when it is exactly full, so the list must
        // drop it first.
        short[] oldArray = this.elements;
        int oldCount = this.count;
        this.elements = emptyArray;
        this.count = 0;
        // Any spare capacity is cut off by copying, so the returned length always equals the old
        // count.
        if (oldCount == oldArray.length) {
            return oldArray;
        }
        return java.util.Arrays.copyOf(oldArray, oldCount);
    }

    /**
     * Copies the elements of this list to new <u>object list</u>.
     *
     * @return A <u>object list</u> containing copies of the elements of this list.
     */
    public List<Short> toList() {
        List<Short> list = new ArrayList<Short>(this.count);
        for (int i = 0; i < this.count; i++) {
            list.add(this.elements[i]);
        }
        return list;
    }

    public void copyInto(Collection<Short> to) {
        for (int i = 0; i < this.count; i++) {
            to.add(this.elements[i]);
        }
    }

    /**
     * <p>
     * <u>DANGEROUS!</u> Provides access to internal elements buffer. It should
     * <u>never</u> be used out
     * of the max length of the list.</p>
     *
     * @return Buffer of elements.
     */
    public short[] getBuffer() {
        // Entries past size() are leftover or zero values, not list elements.
        return this.elements;
    }

    /**
     * Adds element to the list.
     *
     * @param value The element to add.
     * @return The zero-based index of the added element.
     */
    public int add(short value) {
        // The element is written at the old count, and the old count is returned before it is
        // incremented.
        this.ensureCapacity(this.count + 1);
        this.elements[this.count] = value;
        return this.count++;
    }

    /**
     *
     * Adds an element at the end of this list.
     *
     * @param value The element to add.
     * @return The zero-based index of the added element.
     */
    public int append(short value) {
        this.ensureCapacity(this.count + 1);
        this.elements[this.count] = value;
        return this.count++;
    }

    /**
     *
     * Inserts an element into this list at the specified index.
     *
     * @param index The zero-based index at which the element is inserted.
     * @param value The element to insert.
     * @return The zero-based index of the inserted element.
     */
    public int insert(int index, short value) {
        // An index equal to size() appends; a negative index is not checked here and fails inside
        // System.arraycopy.
        if (index == this.count) {
            return this.add(value);
        }
        if (index > this.count) {
            throw new IndexOutOfBoundsException();
        }

        short[] oldData = this.elements;
        // newBuffer returns the same array when capacity is enough, so both copies below may work
        // in place.
        this.elements = this.newBuffer(this.count + 1);
        // In place this first copy does nothing; in a new buffer it moves the head.
        System.arraycopy(oldData, 0, this.elements, 0, index);
        // System.arraycopy handles overlapping ranges, so shifting the tail right by one in place
        // is correct.
        System.arraycopy(oldData, index, this.elements, index + 1, this.count - index);
        this.elements[index] = value;
        this.count++;
        return index;
    }

    /**
     * Inserts an element into this list at the specified index.
     *
     * @param index The zero-based index at which the element is inserted.
     * @param value The element to insert.
     * @return The zero-based index of the inserted element.
     */
    public int insertAt(int index, short value) {
        if (index == this.count) {
            return this.append(value);
        }
        if (index > this.count) {
            throw new IndexOutOfBoundsException();
        }

        short[] old = this.elements;
        // Same steps as insert(), with the append path going through append() instead of add().
        this.elements = this.newBuffer(this.count + 1);
        System.arraycopy(old, 0, this.elements, 0, index);
        System.arraycopy(old, index, this.elements, index + 1, this.count - index);
        this.elements[index] = value;
        this.count++;
        return index;
    }

    /**
     *
     * Delete an element at specified zero-based index in this list and, thereby
     * copies a segment of each element, starting at
     * <i>(index + 1)</i> and ending at <i>count - 1</i> to a segment
     * beginning at <i>index</i>.
     *
     * @param index The zero-based index of the element to remove.
     * @return The number of elements remaining in the list.
     */
    public int removeAt(int index) {
        if (index >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        // count is lowered first, so count - index below is the number of elements after the
        // removed one.
        this.count--;
        if (this.count > index) {
            System.arraycopy(this.elements, index + 1, this.elements, index, this.count - index);
        }
        // Never grows here; it only shrinks once the buffer is more than 2 * growth past count.
        this.ensureCapacity(this.count);
        return this.count;
    }

    /**
     *
     * Removes the first occurrence of the specified element from this list.
     *
     * @param value The element to remove.
     * @return <b>true</b> if the element was found and removed; otherwise <b>false</b>.
     */
    public boolean remove(short value) {
        int idx = this.indexOf(value);
        if (idx == -1) {
            return false;
        }
        // Only the first match is removed; later duplicates stay.
        this.removeAt(idx);
        return true;
    }

    /**
     *
     * Delete an element at specified zero-based index in this list and, thereby
     * copies a segment of each element, starting at
     * <i>(index + 1)</i> and ending at <i>count - 1</i> to a segment
     * beginning at <i>index</i>.
     *
     * @param index The zero-based index of the element to remove.
     * @return The number of elements remaining in the list.
     */
    public int deleteAt(int index) {
        if (index >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        this.count--;
        if (this.count > index) {
            System.arraycopy(this.elements, index + 1, this.elements, index, this.count - index);
        }
        this.ensureCapacity(this.count);
        return this.count;
    }

    /**
     *
     * Removes the elements in the specified range from this list.
     *
     * @param start The zero-based starting index of the range of elements to
     * remove.
     * @param end The zero-based ending index of the range of elements to
     * remove.
     *
     */
    public void removeRange(int start, int end) {
        // end is exclusive; start is not checked against end, and an empty range at the very end
        // is rejected.
        if (start >= this.count || end > this.count) {
            throw new IndexOutOfBoundsException(indexMessage(end));
        }
        // For example, count 10, start 2, end 5 removes 3 elements and moves indexes 5..9 down to
        // 2..6.
        int size = end - start;
        if (this.count > end) {
            System.arraycopy(this.elements, end, this.elements, start, this.count - end);
        }
        this.count -= size;
        this.ensureCapacity(this.count);
    }

    /**
     *
     * Gets an element at the specified zero-based index.
     *
     * @param index The zero-based index of the element to get.
     * @return The element at the specified zero-based index.
     */
    public short get(int index) {
        // Only the upper bound is checked; a negative index fails on the array access instead.
        if (index >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        return this.elements[index];
    }

    /**
     *
     * Gets an element at the specified zero-based index.
     * <p>Checks range; an IndexOutOfBoundsException is thrown for an index past the end.</p>
     *
     * @param index The zero-based index of the element to get.
     * @return The element at the specified zero-based index.
     */
    public short getChecked(int index) {
        // Checked exactly like get(); the two methods behave the same way.
        if (index >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        return this.elements[index];
    }

    /**
     *
     * Gets an element at the specified zero-based index.
     *
     * @param index The zero-based index of the element to get.
     * @return The element at the specified zero-based index.
     */
    public short read(int index) {
        if (index >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        return this.elements[index];
    }

    /**
     *
     * Sets an element at the specified zero-based index.
     *
     * @param index The zero-based index of the element to set.
     * @param value The element to set.
     */
    public void set(int index, short value) {
        if (index >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        this.elements[index] = value;
    }

    /**
     *
     * Sets an element at the specified zero-based index.
     * <p>Checks range; an IndexOutOfBoundsException is thrown for an index past the end.</p>
     *
     * @param index The zero-based index of the element to set.
     * @param value The element to set.
     */
    public void setChecked(int index, short value) {
        if (index >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        this.elements[index] = value;
    }

    /**
     *
     * Sets an element at the specified zero-based index.
     *
     * @param index The zero-based index of the element to set.
     * @param value The element to set.
     */
    public void assign(int index, short value) {
        if (index >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        this.elements[index] = value;
    }

    /**
     * Removes all elements from the list.
     */
    public void clear() {
        // Drops the buffer instead of keeping its capacity, so the next add allocates again.
        this.count = 0;
        this.elements = emptyArray;
    }

    /**
     * Sorts list
     */
    public void sort() {
        // Only the valid prefix is sorted; spare capacity is left as it is.
        Arrays.sort(this.elements, 0, this.count);
    }

    /**
     * Inserts array elements into list at provided index
     *
     * @param index Index to insert to
     * @param array Elements to insert
     */
    public void insertArray(int index, short[] array) {
        // Overflow of int addition wraps to a negative value, which is what this check catches.
        int necessityLength = this.count + array.length;
        if (necessityLength < 0) {
            throw new ArrayIndexOutOfBoundsException(tooLargeMessage);
        }
        // Grows to the exact length needed with no growth margin, so the next single add
        // reallocates.
        if (necessityLength > this.elements.length) {
            short[] oldArray = elements;
            this.elements = null;
            this.elements = new short[necessityLength];
            // Copies head, inserted array and tail into the new buffer in their final positions.
            System.arraycopy(oldArray, 0, this.elements, 0, index);
            System.arraycopy(array, 0, this.elements, index, array.length);
            System.arraycopy(oldArray, index, this.elements, index + array.length, this.count - index);
            oldArray = null;
        } else {
            // The tail must be moved right before the new elements are written, or they would
            // overwrite it.
            System.arraycopy(this.elements, index, this.elements, index + array.length, this.count - index);
            System.arraycopy(array, 0, this.elements, index, array.length);
        }
        this.count = necessityLength;
    }

    /**
     * Inserts array elements into list at provided index
     *
     * @param index Index to insert to
     * @param array Elements to insert
     */
    public void insertShorts(int index, short[] array) {
        int necessityLength = this.count + array.length;
        if (necessityLength < 0) {
            throw new ArrayIndexOutOfBoundsException(tooLargeMessage);
        }
        if (necessityLength > this.elements.length) {
            short[] oldArray = elements;
            this.elements = null;
            this.elements = new short[necessityLength];
            System.arraycopy(oldArray, 0, this.elements, 0, index);
            System.arraycopy(array, 0, this.elements, index, array.length);
            System.arraycopy(oldArray, index, this.elements, index + array.length, this.count - index);
            oldArray = null;
        } else {
            System.arraycopy(this.elements, index, this.elements, index + array.length, this.count - index);
            System.arraycopy(array, 0, this.elements, index, array.length);
        }
        this.count = necessityLength;
    }

    /**
     * Inserts collection elements into list at provided index
     *
     * @param index Index to insert to
     * @param array Elements to insert
     */
    public void insertAll(int index, Collection<Short> array) {
        Iterator<Short> iter = array.iterator();
        // The gap is sized from size(), so the iterator must yield exactly that many elements.
        int arraySize = array.size();
        int necessityLength = this.count + arraySize;
        if (necessityLength < 0) {
            throw new ArrayIndexOutOfBoundsException(tooLargeMessage);
        }
        if (necessityLength > this.elements.length) {
            short[] oldArray = this.elements;
            this.elements = null;
            this.elements = new short[necessityLength];
            System.arraycopy(oldArray, 0, this.elements, 0, index);
            // The gap at index is left empty here and filled by the loop below.
            System.arraycopy(oldArray, index, this.elements, index + arraySize, this.count - index);
            oldArray = null;
        } else {
            System.arraycopy(this.elements, index, this.elements, index + arraySize, this.count - index);
        }
        int cntr = index;
        while (iter.hasNext()) {
            // A null element throws during unboxing after the buffer has been reshaped, leaving
            // the list with old count.
            this.elements[cntr] = iter.next();
            cntr++;
        }
        this.count = necessityLength;
    }

    /**
     * Adds array to list
     *
     * @param array Array to append
     */
    public void addArray(short[] array) {

        int necessityLength = this.count + array.length;
        if (necessityLength < 0) {
            throw new ArrayIndexOutOfBoundsException(tooLargeMessage);
        }
        if (necessityLength > this.elements.length) {
            // Exact fit with no growth margin, like insertArray.
            this.elements = Arrays.copyOf(this.elements, necessityLength);
        }
        System.arraycopy(array, 0, this.elements, this.count, array.length);
        this.count = necessityLength;
    }

    /**
     *
     * Appends array elements to the end of the list.
     *
     * @param array Array to append.
     */
    public void appendArray(short[] array) {
        int necessityLength = this.count + array.length;
        if (necessityLength < 0) {
            throw new ArrayIndexOutOfBoundsException(tooLargeMessage);
        }
        if (necessityLength > this.elements.length) {
            this.elements = Arrays.copyOf(this.elements, necessityLength);
        }
        System.arraycopy(array, 0, this.elements, this.count, array.length);
        this.count = necessityLength;
    }

    /**
     * Adds certain array elements to list append array to list
     *
     * @param array A pointer to array
     * @param index Source array start index
     * @param length Source array length
     */
    public void addRange(short[] array, int index, int length) {

        int necessityLength = this.count + length;
        if (necessityLength < 0) {
            throw new ArrayIndexOutOfBoundsException(tooLargeMessage);
        }
        if (necessityLength > this.elements.length) {
            // Grows by length, not by the number of elements read from array starting at index.
            this.elements = Arrays.copyOf(this.elements, necessityLength);
        }
        System.arraycopy(array, index, this.elements, this.count, length);
        this.count = necessityLength;
    }

    /**
     * Adds collection elements to list append.
     *
     * @param array Array to append.
     */
    public void appendAll(Collection<Short> array) {
        Iterator<Short> iter = array.iterator();
        // Space is reserved from size(); the loop advances count as each element is written.
        int necessityLength = this.count + array.size();
        if (necessityLength < 0) {
            throw new ArrayIndexOutOfBoundsException(tooLargeMessage);
        }
        if (necessityLength > this.elements.length) {
            this.elements = Arrays.copyOf(this.elements, necessityLength);
        }
        while (iter.hasNext()) {
            this.elements[this.count] = iter.next();
            this.count++;
        }
    }

    /**
     * Returns sub list from the list
     *
     * @param start Sub list start index
     * @param end Sub list end index
     * @return Sub list of the list
     */
    public ShortList slice(int start, int end) {
        int delta = end - start;
        // end is exclusive; for example, start 2 and end 5 gives a 3-element list.
        short[] newArray = new short[delta];
        System.arraycopy(this.elements, start, newArray, 0, delta);
        // The new array has no spare capacity and is not shared with this list.
        return new ShortList(newArray);
    }

    public final Cursor cursor() {
        // The cursor reads the current buffer; a later reallocation leaves it reading the old
        // array.
        return new Cursor(elements, count);
    }

    /**
     * Grows the buffer when needed, or shrinks it when it is far larger than required.
     */
    private void ensureCapacity(final int capacity) {
        int currentCapacity = this.elements.length;
        // Shrink path: with growth 100 and a 1000-slot buffer, a capacity below 800 reallocates to
        // capacity + 100.
        if (capacity < currentCapacity - this.growth * 2) {
            currentCapacity = capacity + this.growth;
            this.elements = java.util.Arrays.copyOf(this.elements, currentCapacity);
            return;
        }
        // Only grows when capacity reaches the buffer length, which keeps one spare slot after an
        // add.
        if (capacity < currentCapacity) {
            return;
        }

        // The step follows a fifth of the requested size but never drops below defaultCapacity.
        final int newGrowth = capacity / 5;
        if (this.growth < newGrowth) {
            this.growth = newGrowth;
        } else if (this.growth > newGrowth && this.growth > defaultCapacity) {
            this.growth = Math.max(newGrowth, defaultCapacity);
        }
        // For example, capacity 1000 raises growth to 200 and allocates 1200 slots.
        currentCapacity = capacity + this.growth;
        this.elements = java.util.Arrays.copyOf(this.elements, currentCapacity);
    }

    private short[] newBuffer(int capacity) {
        // Returns the existing array itself, so callers must expect their copies to overlap in
        // place.
        if (capacity < this.elements.length) {
            return this.elements;
        }

        final int newGrowth = capacity / 5;
        if (this.growth < newGrowth) {
            this.growth = newGrowth;
        } else if (this.growth > newGrowth && this.growth > defaultCapacity) {
            this.growth = Math.max(newGrowth, defaultCapacity);
        }
        // The caller fills the new buffer; the old one is only read from.
        return new short[capacity + this.growth];
    }

    private String indexMessage(int index) {
        return "Index: " + index + ", Size: " + this.count;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns a copy with its own buffer; this never throws CloneNotSupportedException.
        return this.duplicate();
    }
}
