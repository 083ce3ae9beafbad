package com.belvovio.metadata.internal.primitives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * List of {@code Float} primitive values
 *
 */
public class FloatList implements Cloneable {
    /**
     * Default iterator
     */
    public static class Cursor {
        /**
         * Position of the cursor; -1 means advance() has not been called yet, so current() throws
         * until it is.
         */
        private int index;
        /**
         * Shares the list's backing array at the time the cursor was made. Later in-place writes
         * show through, but a reallocation by the list does not.
         */
        private float[] elements;
        /**
         * The size is fixed when the cursor is made, so elements added afterwards are never
         * visited.
         */
        private final int size;

        Cursor(float[] elements, int size) {
            this.index = -1;
            this.elements = elements;
            this.size = size;
        }

        /**
         * Move the current node to the next node.
         *
         * @return {@code false} if the end of the iterator was reached
         */
        public boolean advance() {
            // Stops at size, not at elements.length, so spare capacity slots are never returned.
            if (this.index + 1 < this.size) {
                this.index++;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets the element from the current node.
         */
        public float current() {
            // Throws both before the first advance() and once the cursor has gone past the end.
            if (this.index < 0 || this.index >= this.size) {
                throw new NoSuchElementException();
            } else {
                return this.elements[this.index];
            }
        }
    }

    /**
     * May be longer than count. Only indexes 0 to count-1 hold elements; the rest is spare
     * capacity.
     */
    private float[] elements;
    private int count;
    /**
     * Number of extra slots added beyond the needed length whenever the array grows.
     * adjustCapacity and growArray retune it.
     */
    private int growth = DEFAULT_CAPACITY;
    private static final int DEFAULT_CAPACITY = 100;
    /**
     * One shared zero-length array used by every empty list. Its length of 0 makes the first add
     * allocate.
     */
    private static final float[] EMPTY_ARRAY = new float[]{};
    private static final String TOO_LARGE_MESSAGE = "Too large length!";

    /**
     * Creates a new list with no elements and default capacity
     */
    public FloatList() {
        super();
        count = 0;
        growth = DEFAULT_CAPACITY;
        elements = EMPTY_ARRAY;
    }

    /**
     * New list with initial elements
     *
     * @param elements array of initial elements
     */
    public FloatList(float[] elements) {
        super();
        // The caller's array is adopted without copying, so later writes through either reference
        // are seen by both. Its full length counts as elements.
        this.elements = elements;
        count = elements.length;
    }

    /**
     * New list with specified capacity
     *
     * @param capacity desired capacity
     */
    public FloatList(int capacity) {
        super();
        count = 0;
        if (capacity > 0) {
            elements = new float[growth];
        } else if (capacity == 0) {
            elements = EMPTY_ARRAY;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
        // growth is never below DEFAULT_CAPACITY. For example, capacity 250 gives growth 250, and
        // capacity 10 gives growth 100.
        this.growth = Math.max(capacity, DEFAULT_CAPACITY);
    }

    /**
     * Create a list of elements
     *
     * @param collection collection of elements to store in list
     */
    public FloatList(Collection<Float> collection) {
        super();
        Iterator<Float> i = collection.iterator();
        // Sized from size(), so the iterator must yield exactly that many elements. A null element
        // fails on unboxing.
        elements = new float[collection.size()];
        while (i.hasNext()) {
            elements[count] = i.next();
            count++;
        }
    }

    /**
     * Trim this list to the number of elements available (Capacity == Size)
     */
    public void trimToSize() {
        // An empty list falls back to the shared EMPTY_ARRAY instead of allocating a zero-length
        // array.
        if (count < elements.length) {
            if (count > 0)
                elements = Arrays.copyOf(elements, count);
            else
                elements = EMPTY_ARRAY;
        }
    }

    /**
     * Get list's count
     */
    public int size() {
        return count;
    }

    /**
     * Check for an empty list
     */
    public boolean isEmpty() {
        return (count == 0);
    }

    /**
     * Check element is contained in the list
     *
     * @param value element to check
     */
    public boolean contains(float value) {
        // Compares with float ==, so a NaN is never found, and 0.0f matches -0.0f.
        for (int i = 0; i < count; i++)
            if (elements[i] == value)
                return true;
        return false;
    }

    /**
     * Get element's index in the list
     *
     * @param value element to find
     * @return zero-based index of the element or -1 otherwise
     */
    public int indexOf(float value) {
        for (int i = 0; i < count; i++)
            if (elements[i] == value)
                return i;
        return -1;
    }

    /**
     * Get last index of an element in the list
     *
     * @param value element to find
     * @return zero-based offset to last found element
     */
    public int lastIndexOf(float value) {
        // Scans from the end, so it returns the highest matching index. It returns -1 on an empty
        // list.
        for (int i = (count - 1); i >= 0; i--)
            if (elements[i] == value)
                return i;
        return -1;
    }

    /**
     * Create clone of the list
     *
     * @return a new {@link FloatList} copy of this list
     */
    public FloatList copy() {
        FloatList instance = new FloatList();
        // Clones the whole backing array, spare slots included, so the copy keeps the same
        // capacity and growth.
        instance.elements = elements.clone();
        instance.count = count;
        instance.growth = growth;
        return instance;
    }

    /**
     * Create clone of the list
     *
     * @return a new object of the list
     */
    public FloatList cloneList() {
        return copy();
    }

    /**
     * Creates array copy of the elements
     *
     * @return a new array with elements of this list
     */
    public float[] toArray() {
        // An empty list returns the shared EMPTY_ARRAY. Otherwise the result is always a new array
        // of exactly count elements.
        if (count == 0)
            return EMPTY_ARRAY;
        else if (count == elements.length)
            return elements.clone();
        else
            return Arrays.copyOf(elements, count);
    }

    /**
     * Take an underlying array
     *
     * @return an underlying array with elements of the list, the list will be cleared
     */
    public float[] takeArray() {
        // The list is emptied before returning, so the caller owns the result. When the array is
        // full it is handed over without a copy.
        float[] array = elements;
        int size = count;
        elements = EMPTY_ARRAY;
        count = 0;
        if (size == array.length)
            return array;
        else
            return Arrays.copyOf(array, size);
    }

    /**
     * Creates list of objects copy of the elements
     *
     * @return a new {@link List} with elements of this list
     */
    public List<Float> toList() {
        List<Float> lst = new ArrayList<Float>(count);
        for (int i = 0; i < count; i++)
            lst.add(elements[i]);
        return lst;
    }

    /**
     * Copy elements to the collection
     *
     * @param target {@link Collection} to add elements of this list to
     */
    public void copyTo(Collection<Float> target) {
        for (int i = 0; i < count; i++)
            target.add(elements[i]);
    }

    /**
     * Get the internal array
     */
    public float[] getElements() {
        // Returns the backing array itself, which may be longer than size(). Only the first size()
        // entries are elements.
        return elements;
    }

    // Dynamics

    /**
     * Add element to the list
     *
     * @param value element to add
     * @return index of added element
     */
    public int add(float value) {
        // adjust array capacity
        adjustCapacity(count + 1);

        // The slot at count exists because adjustCapacity(count + 1) ran first. The return value
        // is the index before the increment.
        elements[count] = value;
        return count++;
    }

    /**
     * Add element to the list
     *
     * @param value element to add
     * @return index of added element
     */
    public int append(float value) {
        // adjust array capacity
        adjustCapacity(count + 1);

        elements[count] = value;
        return count++;
    }

    /**
     * Insert element at specified index
     *
     * @param index insertion index
     * @param value element to insert
     * @return index of element
     */
    public int insert(int index, float value) {
        // An index equal to count appends; a larger one throws. Negative indexes are not checked
        // here.
        if (index == count)
            return add(value);
        else if (index > count)
            throw new IndexOutOfBoundsException();
        else {
            // When the current array still has room, growArray returns that same array and the
            // shift below happens in place. Otherwise it returns a new array that is growth slots
            // longer than needed.
            float[] newArray = growArray(count + 1);
            System.arraycopy(elements, 0, newArray, 0, index);

            // System.arraycopy copies overlapping ranges as if through a temporary, so shifting
            // the tail right by one in place is correct.
            System.arraycopy(elements, index, newArray, index + 1, count - index);

            newArray[index] = value;

            count++;
            // Assigned only after the copy, because growArray does not replace elements itself.
            elements = newArray;
            return index;
        }
    }

    /**
     * Insert element at specified index
     *
     * @param index insertion index
     * @param value element to insert
     * @return index of element
     */
    public int insertAt(int index, float value) {
        if (index == count)
            return add(value);
        else if (index > count)
            throw new IndexOutOfBoundsException();
        else {
            float[] newArray = growArray(count + 1);
            System.arraycopy(elements, 0, newArray, 0, index);

            System.arraycopy(elements, index, newArray, index + 1, count - index);

            newArray[index] = value;

            count++;
            elements = newArray;
            return index;
        }
    }

    /**
     * Remove element with specified index
     *
     * @param index index of element to remove
     * @return new number of elements
     */
    public int removeAt(int index) {
        if (index >= count)
            throw new IndexOutOfBoundsException(indexMessage(index));

        // Decremented first, so count - index is the number of elements after the removed one that
        // must move left.
        count--;

        if (count > index)
            System.arraycopy(elements, index + 1, elements, index, count - index);

        // adjust array capacity
        adjustCapacity(count);

        // Returns the new size, not the removed value.
        return count;
    }

    /**
     * Remove first found element
     *
     * @param value element to remove
     * @return {@code true} if object removed from list or {@code false}
     * otherwise
     */
    public boolean remove(float value) {
        // Only the first occurrence is removed. float == rules apply, so a NaN is never removed.
        int index = indexOf(value);
        if (index == -1)
            return false;

        removeAt(index);

        return true;
    }

    /**
     * Remove element with specified index
     *
     * @param index index of element to remove
     * @return new number of elements
     */
    public int removeAtIndex(int index) {
        if (index >= count)
            throw new IndexOutOfBoundsException(indexMessage(index));

        count--;

        if (count > index)
            System.arraycopy(elements, index + 1, elements, index, count - index);

        // adjust array capacity
        adjustCapacity(count);

        return count;
    }

    /**
     * Remove elements
     *
     * @param offset starting offset to remove elements from
     * @param length end index (exclusive) of the elements to remove
     */
    public void removeRange(int offset, int length) {
        // length is an exclusive end index. For example, with count 8, offset 2 and length 5,
        // three elements move from index 5 to index 2 and count becomes 5.
        if (offset >= count || length > count)
            throw new IndexOutOfBoundsException(indexMessage(length));

        int rangeSize = length - offset;
        if (count > length)
            System.arraycopy(elements, length, elements, offset, count - length);
        count -= rangeSize;

        // adjust array capacity
        adjustCapacity(count);
    }

    // Accessors

    /**
     * Get element at specified index
     *
     * @param index index of element to get
     * @return element with specified index
     */
    public float get(int index) {
        // Only the upper bound is checked; a negative index fails on the array access instead.
        if (index >= count)
            throw new IndexOutOfBoundsException(indexMessage(index));
        return elements[index];
    }

    /**
     * Get element at specified index
     *
     * @param index index of element to get
     * @return element with specified index
     */
    public float getValue(int index) {
        if (index >= count)
            throw new IndexOutOfBoundsException(indexMessage(index));
        return elements[index];
    }

    /**
     * Get element at specified index
     *
     * @param index index of element to get
     * @return element with specified index
     */
    public float read(int index) {
        if (index >= count)
            throw new IndexOutOfBoundsException(indexMessage(index));
        return elements[index];
    }

    /**
     * Set element with specified index
     *
     * @param index index of element to set
     * @param value new element value to set
     */
    public void set(int index, float value) {
        if (index >= count)
            throw new IndexOutOfBoundsException(indexMessage(index));
        // Writes into the backing array, so an existing Cursor sees the new value.
        elements[index] = value;
    }

    /**
     * Set element with specified index
     *
     * @param index index of element to set
     * @param value new element value to set
     */
    public void setValue(int index, float value) {
        if (index >= count)
            throw new IndexOutOfBoundsException(indexMessage(index));
        elements[index] = value;
    }

    /**
     * Set element with specified index
     *
     * @param index index of element to set
     * @param value new element value to set
     */
    public void write(int index, float value) {
        if (index >= count)
            throw new IndexOutOfBoundsException(indexMessage(index));
        elements[index] = value;
    }

    /**
     * Clear the list
     */
    public void clear() {
        // The old backing array is released, not just logically emptied, so capacity returns to
        // zero.
        count = 0;
        // set to empty array
        elements = EMPTY_ARRAY;
    }

    /**
     * Sort list elements ascending
     */
    public void sort() {
        // Sorts only the live range. Arrays.sort places -0.0f before 0.0f and NaN last.
        Arrays.sort(elements, 0, count);
    }


    /**
     * Inserts an array of pixels into this List, in the specified index position.
     *
     * @param index the index
     * @param pixels an array of pixels
     */
    public void insertArray(int index, float[] pixels) {
        int oldLength = count;
        int add_length = pixels.length;
        // Guards against int overflow. A negative sum means count plus the added length passed
        // Integer.MAX_VALUE.
        int length = oldLength + add_length;

        if (length < 0)
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);

        // The new array is sized exactly to length with no growth slack, so repeated calls
        // reallocate each time.
        if (length > elements.length) {
            float[] oldData = elements;
            elements = null;
            elements = new float[length];

            // Copy pixels to their new positions
            System.arraycopy(oldData, 0, elements, 0, index);
            System.arraycopy(pixels, 0, elements, index, pixels.length);
            System.arraycopy(oldData, index, elements, (index + pixels.length), count - index);

            // Release old array
            oldData = null;
        } else {
            // Shift pixels to insert new ones inside
            System.arraycopy(elements, index, elements, (index + pixels.length), count - index);
            // Must follow the shift. Copying first would let the shift overwrite the inserted
            // values.
            System.arraycopy(pixels, 0, elements, index, pixels.length);
        }
        count = length;
    }


    /**
     * Inserts an array of pixels into this List, in the specified index position.
     *
     * @param index the index
     * @param pixels an array of pixels
     */
    public void insertArrayAt(int index, float[] pixels) {
        int oldLength = count;
        int add_length = pixels.length;
        int length = oldLength + add_length;

        if (length < 0)
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);

        if (length > elements.length) {
            float[] oldData = elements;
            elements = null;
            elements = new float[length];

            // Copy pixels to their new positions
            System.arraycopy(oldData, 0, elements, 0, index);
            System.arraycopy(pixels, 0, elements, index, pixels.length);
            System.arraycopy(oldData, index, elements, (index + pixels.length), count - index);

            // Release old array
            oldData = null;
        } else {
            // Shift pixels to insert new ones inside
            System.arraycopy(elements, index, elements, (index + pixels.length), count - index);
            System.arraycopy(pixels, 0, elements, index, pixels.length);
        }
        count = length;
    }

    /**
     * Inserts a Collection of Floats into this List, in the specified index position.
     *
     * @param index the index
     * @param pixels a Collection of Floats
     */
    public void insertAll(int index, Collection<Float> pixels) {
        // The number of slots opened comes from size(), so the iterator must yield exactly that
        // many elements.
        Iterator it = pixels.iterator();
        int oldLength = count;
        int add_length = pixels.size();
        int length = oldLength + add_length;

        if (length < 0)
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);

        if (length > elements.length) {
            float[] oldData = elements;
            elements = null;
            elements = new float[length];

            // Copy pixels to their new positions
            System.arraycopy(oldData, 0, elements, 0, index);
            // The tail moves to leave a gap of add_length slots that the loop below fills.
            System.arraycopy(oldData, index, elements, (index + add_length), count - index);

            // Release old array
            oldData = null;
        } else {
            // Shift pixels to insert new ones inside
            System.arraycopy(elements, index, elements, (index + add_length), count - index);
        }

        int i = index;
        while (it.hasNext()) {
            // Unboxing a null element throws NullPointerException after the tail has already been
            // shifted.
            elements[i] = (float) it.next();
            i++;
        }
        count = length;
    }

    /**
     * Inserts an array of pixels into this List, in the last index position.
     *
     * @param pixels an array of pixels
     */
    public void addArray(float[] pixels) {
        int oldLength = count;
        int add_length = pixels.length;
        int length = oldLength + add_length;

        if (length < 0)
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);

        if (length > elements.length) {
            // Expand array
            elements = Arrays.copyOf(elements, length);
        }
        // Copy pixels to their new positions
        System.arraycopy(pixels, 0, elements, count, pixels.length);
        count = length;
    }

    /**
     * Inserts an array of pixels into this List, in the last index position.
     *
     * @param pixels an array of pixels
     */
    public void appendArray(float[] pixels) {
        int oldLength = count;
        int add_length = pixels.length;
        int length = oldLength + add_length;

        if (length < 0)
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);

        if (length > elements.length) {
            // Expand array
            elements = Arrays.copyOf(elements, length);
        }
        // Copy pixels to their new positions
        System.arraycopy(pixels, 0, elements, count, pixels.length);
        count = length;
    }

    /**
     * Inserts a part of an array of pixels into this List, in the last index position.
     *
     * @param pixels an array of pixels
     * @param index the offset in the source array
     * @param addlength the number of elements to add
     */
    public void addRange(float[] pixels, int index, int addlength) {
        int oldLength = count;
        int add_length = addlength;
        int length = oldLength + add_length;

        if (length < 0)
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);

        if (length > elements.length) {
            // Expand array
            elements = Arrays.copyOf(elements, length);
        }
        // Copy pixels to their new positions
        System.arraycopy(pixels, index, elements, count, addlength);
        count = length;
    }

    /**
     * Inserts a Collection of Floats into this List, in the last index position.
     *
     * @param pixels a Collection of Floats
     */
    public void addAll(Collection<Float> pixels) {
        Iterator it = pixels.iterator();

        int oldLength = count;
        int add_length = pixels.size();
        int length = oldLength + add_length;

        if (length < 0)
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);

        if (length > elements.length) {
            // Expand array
            elements = Arrays.copyOf(elements, length);
        }
        // Copy pixels to their new positions

        while (it.hasNext()) {
            // count advances per element instead of being set to length, so a failing element
            // leaves count at the last stored item.
            elements[count] = (float) it.next();
            count++;
        }
    }

    /**
     * Copies the elements in this list within a specified range of indices to another list.
     *
     * @param first The lower bound of the specified range.
     * @param last The upper bound of the specified range.
     * @return The FloatList which contains the elements of the specified range of this list.
     */
    public FloatList subList(int first, int last) {
        // last is exclusive. For example, first 1 and last 4 copy three elements into a new list
        // that owns its own array.
        int length = last - first;
        float[] pixels = new float[length];
        System.arraycopy(elements, first, pixels, 0, length);
        FloatList list = new FloatList(pixels);
        return list;
    }

    // Iterator
    /**
     * Get object of default iterator
     */
    public final Cursor cursor() {
        // The cursor sees the current array and count only; later growth by the list is not
        // visible to it.
        return new Cursor(elements, count);
    }

    // Implementation
    private void adjustCapacity(int length) {
        // Shrinks only when the array is more than two growth steps larger than needed. For
        // example, with growth 100 and an array of 500, a length of 250 is below 300, so the array
        // shrinks to 350.
        int oldLength = elements.length;
        if (length < (oldLength - growth * 2)) {
            // shrink on 1 * growth
            length = length + growth;
            elements = Arrays.copyOf(elements, length);
        } else if (length < oldLength) {
            // do not touch - keep same
        } else {
            // adjust growth on 20% from length
            int newGrowth = length / 5;

            if (growth < newGrowth) {
                // Once growth exceeds 100 it can fall back, but never below DEFAULT_CAPACITY. A
                // growth at or below 100 is left as is.
                growth = newGrowth;
            } else if (growth > newGrowth) {
                // shrink growth carefully but keep at least DEFAULT_CAPACITY growth
                if (growth > DEFAULT_CAPACITY)
                    growth = Math.max(newGrowth, DEFAULT_CAPACITY);
            }
            // grow on 1 * growth
            length = length + growth;
            elements = Arrays.copyOf(elements, length);
        }
    }

    private float[] growArray(int length) {
        // Unlike adjustCapacity, this never shrinks or assigns elements; the caller decides what
        // to do with the returned array.
        int oldLength = elements.length;
        if (length < oldLength) {
            // do not touch - keep same
            return elements;
        } else {
            // adjust growth on 20% from length
            int newGrowth = length / 5;

            if (growth < newGrowth) {
                growth = newGrowth;
            } else if (growth > newGrowth) {
                // shrink growth carefully but keep at least DEFAULT_CAPACITY growth
                if (growth > DEFAULT_CAPACITY)
                    growth = Math.max(newGrowth, DEFAULT_CAPACITY);
            }

            // grow on 1 * growth
            return new float[length + growth];
        }
    }

    /**
     * The message reports count at the moment of the throw, so in removeAt it is the size before
     * the decrement.
     */
    private String indexMessage(int index) {
        return "Index: " + index + ", Size: " + count;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), not Object.clone, so CloneNotSupportedException is never thrown
        // here.
        return cloneList();
    }
}
