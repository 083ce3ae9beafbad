/*
 * Keeps a growable list of primitive doubles in a backing array, where only the first size slots
 * count as elements. Appends and single removals call ensureCapacity, which both grows and shrinks
 * the array around a slack of growth slots. Single inserts call prepareArray, which can only grow,
 * and the caller installs the array it returns. Bulk operations allocate exactly the size they
 * need. Comparisons use ==, and sorting follows Arrays.sort, so NaN and signed zeros behave by
 * those rules. Each alternate method name repeats the steps of its counterpart.
 */
package com.belvovio.metadata.internal.primitives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class DoubleList implements Cloneable
{
    private static final String lengthError = "Too large length!";
    /**
     * One zero-length array shared by every empty list, returned by toArray for size 0 and
     * installed by clear and trimToSize.
     */
    private static final double[] emptyData = new double[0];
    private static final int defaultCapacity = 100;
    private int size = 0;
    /**
     * Extra slots allocated past the need on reallocation. It is never set below 100, follows a
     * fifth of the needed size, and doubled it is the spare room that triggers a shrink.
     */
    private int growth = defaultCapacity;
    /**
     * Slots at size and beyond are spare and may still hold stale values, since removals do not
     * clear them.
     */
    private double[] elements;

    public DoubleList()
    {
        elements = emptyData;
    }

    public DoubleList(double[] array)
    {
        // The array is used as is, not copied, so the caller and this list share it until the list
        // reallocates.
        elements = array;
        size = array.length;
    }

    public DoubleList(int capacity)
    {
        // A positive capacity still allocates growth (100) slots and only sets growth from the
        // argument; e.g. 50 gives 100 slots and growth 100, 300 gives 100 slots and growth 300.
        if (capacity > 0)
            elements = new double[growth];
        else if (capacity == 0)
            elements = emptyData;
        else
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        growth = Math.max(capacity, defaultCapacity);
    }

    public DoubleList(Collection<Double> collection) {
        Iterator<Double> iterator = collection.iterator();

        // The array length is taken from collection.size(), and each Double is unboxed as the
        // iterator yields it.
        elements = new double[collection.size()];
        while (iterator.hasNext()) {
            elements[size] = iterator.next();
            size++;
        }
    }

    // Trim array to the size of elements count
    public void trimToSize()
    {
        // A list with no elements is given the shared empty array rather than a new zero-length
        // one.
        if (size < elements.length)
        {
            if (size > 0)
            {
                elements = Arrays.copyOf(elements, size);
                return;
            }
            elements = emptyData;
        }
    }

    public int size()
    {
        return size;
    }

    public boolean isEmpty() { return (size == 0); }

    public boolean contains(double value)
    {
        // Uses ==, so a NaN element is never found, and 0.0 matches -0.0.
        for (int i = 0; i < size; i++)
            if (elements[i] == value)
                return true;
        return false;
    }

    public int indexOf(double value)
    {
        // Same == test as contains, returning the first matching slot.
        for (int i = 0; i < size; i++)
            if (elements[i] == value)
                return i;
        return -1;
    }

    public int lastIndexOf(double value)
    {
        // Scans back from the last element; an empty list skips the loop and returns -1.
        for (int i = size - 1; i >= 0; i--)
            if (elements[i] == value)
                return i;
        return -1;
    }

    public DoubleList copy()
    {
        DoubleList result = new DoubleList();
        // Clones the full backing array, spare slots too, and carries over growth, so the copy
        // grows and shrinks the same way.
        result.elements = elements.clone();
        result.size = size;
        result.growth = growth;

        return result;
    }

    public DoubleList duplicate()
    {
        return copy();
    }

    public double[] toArray()
    {
        // A non-empty list always gets a new array of exactly size values.
        if (size == 0)
            return emptyData;
        if (size == elements.length)
            return elements.clone();

        return Arrays.copyOf(elements, size);
    }

    public double[] takeArray()
    {
        // The backing array is returned itself only when it has no spare slots; either way this
        // list ends empty and keeps no reference to it.
        double[] result = elements;
        int resultSize = size;

        elements = emptyData;
        size = 0;
        return (resultSize == result.length) ? result : Arrays.copyOf(result, resultSize);
    }

    public List<Double> toList()
    {
        List<Double> result = new ArrayList<Double>(size);
        for (int i = 0; i < size; i++)
            result.add(elements[i]);
        return result;
    }

    public void copyTo(Collection<Double> collection) {
        for (int i = 0; i < size; i++)
            collection.add(elements[i]);
    }

    public double[] rawArray()
    {
        // The live backing array with its spare slots; a later add or removal may replace it.
        return elements;
    }

    // Add value to the end of list
    public int add(double value)
    {
        // Requesting size + 1 means the early return in ensureCapacity keeps one spare slot after
        // this write. The return value is the index just filled.
        ensureCapacity(size + 1);
        elements[size] = value;
        return size++;
    }

    public int append(double value)
    {
        ensureCapacity(size + 1);
        elements[size] = value;
        return size++;
    }

    public int insert(int index, double value)
    {
        // An insert at size is handed to add, so it follows the growth and shrink rules of
        // ensureCapacity.
        if (index == size)
            return add(value);
        if (index > size)
            throw new IndexOutOfBoundsException();

        // prepareArray returns the current array when it has room, making the shift in place;
        // otherwise the head before index and the part from index on are both copied into the new
        // one.
        double[] newElements = prepareArray(size + 1);
        if (newElements != elements)
            System.arraycopy(elements, 0, newElements, 0, index);
        System.arraycopy(elements, index, newElements, index + 1, size - index);
        newElements[index] = value;
        size++;
        elements = newElements;
        return index;
    }

    public int insertAt(int index, double value)
    {
        if (index == size)
            return add(value);
        if (index > size)
            throw new IndexOutOfBoundsException();

        double[] newElements = prepareArray(size + 1);
        if (newElements != elements)
            System.arraycopy(elements, 0, newElements, 0, index);
        System.arraycopy(elements, index, newElements, index + 1, size - index);
        newElements[index] = value;
        size++;
        elements = newElements;
        return index;
    }

    // Remove element by index
    public int removeAt(int index)
    {
        if (index >= size)
            throw new IndexOutOfBoundsException(indexMessage(index));

        // size is lowered first, so the copy length size - index counts only the elements after
        // index.
        size--;
        if (size > index)
            System.arraycopy(elements, index + 1, elements, index, size - index);
        // May shrink: with capacity 500 and growth 100, a new size of 299 is below 500 - 200 =
        // 300, so the array becomes 399 slots.
        ensureCapacity(size);
        // The result is the new size, not the removed value.
        return size;
    }

    // Remove first occurrence of 'value' and return true if it occurred
    public boolean remove(double value)
    {
        // Matching uses ==, so a NaN value is never removed.
        int index = indexOf(value);
        if (index == -1)
            return false;
        removeAt(index);
        return true;
    }

    public int removeIndex(int index)
    {
        if (index >= size)
            throw new IndexOutOfBoundsException(indexMessage(index));

        size--;
        if (size > index)
            System.arraycopy(elements, index + 1, elements, index, size - index);
        ensureCapacity(size);
        return size;
    }

    public void removeRange(int fromIndex, int toIndex) {
        // toIndex is exclusive: with size 8, removing 1..3 moves elements 3..7 down to 1..5 and
        // leaves size 6.
        if (fromIndex >= size || toIndex > size)
            throw new IndexOutOfBoundsException(indexMessage(toIndex));

        int rangeSize = toIndex - fromIndex;
        if (size > toIndex)
            System.arraycopy(elements, toIndex, elements, fromIndex, size - toIndex);
        size -= rangeSize;
        ensureCapacity(size);
    }

    public double get(int index) {
        // The check is against size, so spare slots past it are never returned.
        if (index >= size)
            throw new IndexOutOfBoundsException(indexMessage(index));

        return elements[index];
    }

    public double getAt(int index) {
        if (index >= size)
            throw new IndexOutOfBoundsException(indexMessage(index));

        return elements[index];
    }

    public double itemAt(int index) {
        if (index >= size)
            throw new IndexOutOfBoundsException(indexMessage(index));

        return elements[index];
    }

    public void set(int index, double value)
    {
        if (index >= size)
            throw new IndexOutOfBoundsException(indexMessage(index));

        elements[index] = value;
    }

    public void setAt(int index, double value) {
        if (index >= size)
            throw new IndexOutOfBoundsException(indexMessage(index));

        elements[index] = value;
    }

    public void setItem(int index, double value) {
        if (index >= size)
            throw new IndexOutOfBoundsException(indexMessage(index));

        elements[index] = value;
    }

    public void clear() {
        // Drops the array for the shared empty one, so capacity returns to zero.
        size = 0;
        elements = emptyData;
    }

    // Sort elements
    public void sort()
    {
        // Only the live prefix is sorted; Arrays.sort places -0.0 before 0.0 and NaN values last.
        Arrays.sort(elements, 0, size);
    }

    public void insertArray(int index, double[] array)
    {
        int arrayLength = array.length;
        int needSize = size + arrayLength;
        // A negative sum means size + array.length overflowed int.
        if (needSize < 0)
            throw new ArrayIndexOutOfBoundsException(lengthError);
        // Need new array
        if (needSize > elements.length)
        {
            double[] tmp = elements;
            elements = null;
            // Allocated at exactly needSize, so no slack remains for later adds.
            elements = new double[needSize];
            System.arraycopy(tmp, 0, elements, 0, index);
            System.arraycopy(array, 0, elements, index, arrayLength);
            System.arraycopy(tmp, index, elements, index + arrayLength, size - index);
            tmp = null;
        }
        else {
            // The tail is moved right first; copying the new values first would overwrite elements
            // not yet moved.
            System.arraycopy(elements, index, elements, index + arrayLength, size - index);
            System.arraycopy(array, 0, elements, index, arrayLength);
        }
        size = needSize;
    }

    public void insertArrayAt(int index, double[] array)
    {
        int arrayLength = array.length;
        // Runs the same steps as insertArray.
        int needSize = size + arrayLength;
        if (needSize < 0)
            throw new ArrayIndexOutOfBoundsException(lengthError);
        // Need new array
        if (needSize > elements.length)
        {
            double[] tmp = elements;
            elements = null;
            elements = new double[needSize];
            System.arraycopy(tmp, 0, elements, 0, index);
            System.arraycopy(array, 0, elements, index, arrayLength);
            System.arraycopy(tmp, index, elements, index + arrayLength, size - index);
            tmp = null;
        }
        else {
            System.arraycopy(elements, index, elements, index + arrayLength, size - index);
            System.arraycopy(array, 0, elements, index, arrayLength);
        }
        size = needSize;
    }

    public void insertAll(int index, Collection<Double> collection) {
        Iterator<Double> iterator = collection.iterator();

        // Room is made from collection.size() before iterating, and the loop then fills the gap
        // starting at index.
        int arrayLength = collection.size();
        int needSize = size + arrayLength;
        if (needSize < 0)
            throw new ArrayIndexOutOfBoundsException(lengthError);
        // Need new array
        if (needSize > elements.length)
        {
            double[] tmp = elements;
            elements = null;
            elements = new double[needSize];
            System.arraycopy(tmp, 0, elements, 0, index);
            System.arraycopy(tmp, index, elements, index + arrayLength, size - index);
            tmp = null;
        }
        else
            System.arraycopy(elements, index, elements, index + arrayLength, size - index);

        int i = index;
        while (iterator.hasNext()) {
            elements[i++] = iterator.next();
        }
        size = needSize;
    }

    // Add many value to the end of array
    public void addArray(double[] array)
    {
        int arrayLength = array.length;
        int needSize = size + arrayLength;
        if (needSize < 0)
            throw new ArrayIndexOutOfBoundsException(lengthError);
        // Need new array
        if (needSize > elements.length)
            elements = Arrays.copyOf(elements, needSize);
        // Any growth is to exactly needSize; e.g. 4 elements in 4 slots plus a 6-value array gives
        // 10 slots.
        System.arraycopy(array, 0, elements, size, array.length);
        size = needSize;
    }

    public void appendArray(double[] array)
    {
        int arrayLength = array.length;
        int needSize = size + arrayLength;
        if (needSize < 0)
            throw new ArrayIndexOutOfBoundsException(lengthError);
        // Need new array
        if (needSize > elements.length)
            elements = Arrays.copyOf(elements, needSize);
        System.arraycopy(array, 0, elements, size, array.length);
        size = needSize;
    }

    public void addArrayRange(double[] array, int index, int count) {
        // count values from array starting at index are appended; System.arraycopy is what checks
        // the source range.
        int needSize = size + count;
        if (needSize < 0)
            throw new ArrayIndexOutOfBoundsException(lengthError);
        // Need new array
        if (needSize > elements.length)
            elements = Arrays.copyOf(elements, needSize);
        System.arraycopy(array, index, elements, size, count);
        size = needSize;
    }

    public void addCollection(Collection<Double> collection) {
        Iterator<Double> iterator = collection.iterator();

        int arrayLength = collection.size();
        int needSize = size + arrayLength;
        if (needSize < 0)
            throw new ArrayIndexOutOfBoundsException(lengthError);
        // Need new array
        if (needSize > elements.length)
            elements = Arrays.copyOf(elements, needSize);
        while (iterator.hasNext()) {
            // size is bumped per value, reaching needSize once all collection.size() elements are
            // stored.
            elements[size++] = iterator.next();
        }
    }

    public DoubleList copyRange(int fromIndex, int toIndex) {
        // Here index is the count toIndex - fromIndex; e.g. 2..5 yields a list of 3 values on a
        // fresh array.
        int index = toIndex - fromIndex;
        double[] newElements = new double[index];
        System.arraycopy(elements, fromIndex, newElements, 0, index);
        return new DoubleList(newElements);
    }

    final public Cursor cursor() {
        // The cursor holds this array and the current size, so it still sees in-place set calls
        // but not a later reallocation or a size change.
        return new Cursor(elements, size);
    }

    /**
     * hasNext does the advancing and next only reads, so callers alternate them, starting with
     * hasNext.
     */
    public static class Cursor {
        private final int limit;
        private double[] data;
        /**
         * -1 means no element has been reached yet, so next throws until hasNext has returned
         * true.
         */
        private int index = -1;

        Cursor(double[] array, int size) {
            data = array;
            limit = size;
        }

        // Moves to the next element; returns false when there is none
        public boolean hasNext() {
            if ((index + 1) >= limit)
                return false;
            index++;
            return true;
        }

        // Returns the current element without moving
        public double next() {
            if ((index < 0) || (index >= limit))
                throw new NoSuchElementException();
            return data[index];
        }
    }

    private void ensureCapacity(int needSize)
    {
        // Growing from empty: need 1, delta 0, growth stays 100, array of 101. At need 600, delta
        // 120 replaces growth, giving 720 slots.
        int capacity = elements.length;

        // Shrinks only when more than twice growth slots are spare, to needSize + growth, leaving
        // growth as it is.
        if (needSize < capacity - growth * 2)
        {
            int newSize = needSize + growth;
            elements = Arrays.copyOf(elements, newSize);
            return;
        }
        if (needSize < capacity)
            return;

        // growth moves toward a fifth of the need: up when the fifth is larger, and down when
        // growth is larger and above 100, but not below 100.
        int delta = needSize / 5;
        if (growth < delta)
            growth = delta;
        else if ((growth > delta) && (growth > defaultCapacity))
            growth = Math.max(delta, defaultCapacity);
        int newSize = needSize + growth;
        elements = Arrays.copyOf(elements, newSize);
    }

    /**
     * Never shrinks and leaves elements unchanged; insert copies into the returned array and
     * assigns it.
     */
    private double[] prepareArray(int needSize)
    {
        int capacity = elements.length;

        // Reused only while one slot would still be spare after the insert.
        if (needSize < capacity)
            return elements;

        int delta = needSize / 5;
        if (growth < delta)
            growth = delta;
        else if ((growth > delta) && (growth > defaultCapacity))
            growth = Math.max(delta, defaultCapacity);

        return new double[needSize + growth];
    }

    private String indexMessage(int index)
    {
        return "Index: " + index + ", Size: " + size;
    }

    /**
     * copy() is returned directly, so the declared CloneNotSupportedException never arises here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
