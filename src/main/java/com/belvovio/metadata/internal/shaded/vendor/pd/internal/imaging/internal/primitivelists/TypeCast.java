/*
 * Holds a resizable sequence of primitive int values in an array whose first size slots are the
 * elements, so values are never boxed while stored. Single-value changes resize through
 * ensureCapacity or allocateFor, which leave capacity spare slots, while bulk adds and inserts
 * resize to exactly the resulting length. Both helpers update the shared capacity field, keeping
 * it near one fifth of the requested length and never below DEFAULT_CAPACITY. Indexes are checked
 * only against size. SegmentIterator reads the buffer and size current when iterator is called.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.primitivelists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class TypeCast
        implements Cloneable {
    /**
     * Minimum slack added on a growing resize, and the lowest value capacity drops to.
     */
    private static final int DEFAULT_CAPACITY = 100;
    private static final int[] EMPTY_ARRAY = {};
    private static final String TOO_LARGE_MESSAGE = "Too large length!";
    /**
     * Storage array; only indexes below size are elements, the rest is spare room.
     */
    private int[] data;
    private int size = 0;
    /**
     * Spare room, in slots, that the resize helpers add past the needed length; each of them
     * adjusts it first.
     */
    private int capacity = DEFAULT_CAPACITY;

    public TypeCast() {
        data = EMPTY_ARRAY;
    }

    /**
     * The array is used directly as storage rather than copied, so both views see the same writes
     * until a resize swaps it out; its full length becomes the size.
     */
    public TypeCast(int[] datum) {
        data = datum;
        size = datum.length;
    }

    /**
     * A negative value throws IllegalArgumentException and zero uses the shared empty array; the
     * stored grow step ends up at least DEFAULT_CAPACITY.
     */
    public TypeCast(int capacity) {
        if (capacity > 0)
            data = new int[this.capacity];
        else if (capacity == 0)
            data = EMPTY_ARRAY;
        else
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        this.capacity = Math.max(capacity, DEFAULT_CAPACITY);
    }

    /**
     * Allocates exactly collection.size() slots and unboxes each value, so a null element throws
     * NullPointerException.
     */
    public TypeCast(Collection<Integer> collection) {
        Iterator<Integer> iterator = collection.iterator();
        data = new int[collection.size()];
        while (iterator.hasNext()) {
            data[size] = iterator.next();
            size++;
        }
    }

    /**
     * Cuts the buffer to exactly size slots; an empty list gets the shared empty array.
     */
    public void trimToSize() {
        if (size < data.length) {
            if (size > 0) {
                data = Arrays.copyOf(data, size);
            } else {
                data = EMPTY_ARRAY;
            }
        }
    }

    public int getSize() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(int i) {
        for (int iIndex = 0; iIndex < size; iIndex++) {
            if (data[iIndex] == i) {
                return true;
            }
        }
        return false;
    }

    public int indexOf(int i) {
        for (int iIndex = 0; iIndex < size; iIndex++) {
            if (data[iIndex] == i) {
                return iIndex;
            }
        }
        return -1;
    }

    public int lastIndexOf(int i) {
        for (int iIndex = size - 1; iIndex >= 0; iIndex--) {
            if (data[iIndex] == i) {
                return iIndex;
            }
        }
        return -1;
    }

    /**
     * Clones the whole buffer, spare slots too, and carries over the grow step, so the copy and
     * this list change independently.
     */
    public TypeCast copy() {
        TypeCast typeCast = new TypeCast();
        typeCast.data = data.clone();
        typeCast.size = size;
        typeCast.capacity = capacity;
        return typeCast;
    }

    public TypeCast duplicate() {
        return copy();
    }

    /**
     * The result always holds exactly size values; with none it is the shared zero-length
     * constant.
     */
    public int[] toArray() {
        if (size == 0) {
            return EMPTY_ARRAY;
        }
        if (size == data.length) {
            return data.clone();
        }
        return Arrays.copyOf(data, size);
    }

    /**
     * Leaves this list empty and gives the caller its storage: the array itself when full,
     * otherwise a copy cut to size. Example: 5 values in a 105-slot buffer return a new 5-slot
     * array.
     */
    public int[] detachArray() {
        int[] array = data;
        int arraySize = size;

        data = EMPTY_ARRAY;
        size = 0;
        if (arraySize == array.length) {
            return array;
        }
        return Arrays.copyOf(array, arraySize);
    }

    public List<Integer> toList() {
        List<Integer> list = new ArrayList<Integer>(size);
        for (int iIndex = 0; iIndex < size; iIndex++) {
            list.add(data[iIndex]);
        }
        return list;
    }

    public void copyTo(Collection<Integer> collection) {
        for (int iIndex = 0; iIndex < size; iIndex++) {
            collection.add(data[iIndex]);
        }
    }

    /**
     * Exposes the storage array itself, spare slots included; writes change the list, and any
     * resize leaves the caller holding an old array.
     */
    public int[] getData() {
        return data;
    }

    /**
     * Returns the slot index used, equal to the size before the call. From empty,
     * ensureCapacity(1) makes 101 slots.
     */
    public int add(int i) {
        ensureCapacity(size + 1);
        data[size] = i;
        return size++;
    }

    /**
     * Identical in effect to add.
     */
    public int append(int i) {
        ensureCapacity(size + 1);
        data[size] = i;
        return size++;
    }

    /**
     * An index equal to size appends and a larger one throws; otherwise later values shift up one
     * and the new value goes into the freed slot.
     */
    public int insert(int index, int i) {
        if (index == size) {
            return add(i);
        }
        if (index > size) {
            throw new java.lang.IndexOutOfBoundsException();
        }

        int[] dataTemp = allocateFor(size + 1);
        // When allocateFor returns the current buffer this copies the prefix onto itself, leaving
        // it unchanged; with a fresh buffer it moves the prefix over.
        System.arraycopy(data, 0, dataTemp, 0, index);

        // The overlapping shift is handled correctly by System.arraycopy even when source and
        // target are the same array.
        System.arraycopy(data, index, dataTemp, index + 1, size - index);
        dataTemp[index] = i;
        size++;
        data = dataTemp;
        return index;
    }

    /**
     * Does the same as insert.
     */
    public int insertValue(int index, int i) {
        if (index == size) {
            return add(i);
        }
        if (index > size) {
            throw new IndexOutOfBoundsException();
        }

        int[] dataTmp = allocateFor(size + 1);
        System.arraycopy(data, 0, dataTmp, 0, index);

        System.arraycopy(data, index, dataTmp, index + 1, size - index);
        dataTmp[index] = i;
        size++;
        data = dataTmp;
        return index;
    }

    /**
     * Moves the values after index down one slot and returns the new size; ensureCapacity may then
     * shrink an oversized buffer.
     */
    public int removeAt(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }

        size--;
        if (size > index) {
            System.arraycopy(data, index + 1, data, index, size - index);
        }

        // Example: capacity 100, 500 slots, new size 250 gives 250 < 500 - 200, so storage is cut
        // to 350 slots.
        ensureCapacity(size);
        return size;
    }

    /**
     * Only the first occurrence, as found by indexOf, is removed.
     */
    public boolean removeValue(int i) {
        int index = indexOf(i);
        if (index == -1) {
            return false;
        }
        removeAt(index);
        return true;
    }

    /**
     * Does the same as removeAt.
     */
    public int deleteAt(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }

        size--;
        if (size > index) {
            System.arraycopy(data, index + 1, data, index, size - index);
        }

        ensureCapacity(size);
        return size;
    }

    /**
     * Removes index up to but not including index2. Example: size 6, removeRange(2, 4) moves
     * values 4 and 5 to slots 2 and 3, leaving size 4.
     */
    public void removeRange(int index, int index2) {
        if ((index >= size) || (index2 > size)) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index2));
        }

        int len = index2 - index;
        if (size > index2) {
            System.arraycopy(data, index2, data, index, size - index2);
        }
        size -= len;
        ensureCapacity(size);
    }

    public int get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        return data[index];
    }

    public int getAt(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        return data[index];
    }

    public int elementAt(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        return data[index];
    }

    public void set(int index, int i) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        data[index] = i;
    }

    public void setAt(int index, int i) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        data[index] = i;
    }

    public void replaceAt(int index, int i) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        data[index] = i;
    }

    /**
     * Drops the storage instead of zeroing it, so the next add starts growing from empty.
     */
    public void clear() {
        size = 0;
        data = EMPTY_ARRAY;
    }

    /**
     * Only the live values are sorted.
     */
    public void sort() {
        Arrays.sort(data, 0, size);
    }

    /**
     * An int overflow in the new size turns it negative and throws. Growing allocates exactly the
     * new size, with no spare room.
     */
    public void insertAll(int index, int[] intArray) {
        Object released = null;
        int oldSize = size;
        int newSize = oldSize + intArray.length;

        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        // With a new buffer the old prefix, inserted values and old tail are copied in order; in
        // place the tail moves first so the inserted values can overwrite its old slots. Example:
        // [4,5] with room and insertAll(0, [7]) moves 4 and 5 up one, then writes 7, giving
        // [7,4,5].
        if (newSize > data.length) {
            int[] oldData = data;
            data = null;
            data = new int[newSize];
            System.arraycopy(oldData, 0, data, 0, index);

            System.arraycopy(intArray, 0, data, index, intArray.length);

            System.arraycopy(oldData, index, data, index + intArray.length, size - index);
        } else {
            System.arraycopy(data, index, data, index + intArray.length, size - index);

            System.arraycopy(intArray, 0, data, index, intArray.length);
        }
        size = newSize;
    }

    /**
     * Does the same as insertAll with an array.
     */
    public void insertArray(int index, int[] intArray) {
        Object released = null;
        int oldSize = size;
        int newSize = oldSize + intArray.length;

        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            int[] oldData = data;
            data = null;
            data = new int[newSize];
            System.arraycopy(oldData, 0, data, 0, index);

            System.arraycopy(intArray, 0, data, index, intArray.length);

            System.arraycopy(oldData, index, data, index + intArray.length, size - index);
        } else {
            System.arraycopy(data, index, data, index + intArray.length, size - index);

            System.arraycopy(intArray, 0, data, index, intArray.length);
        }
        size = newSize;
    }

    /**
     * Reserves collection.size() slots at index and fills them from the iterator, so that count
     * must equal the number of values iterated; a null value throws NullPointerException on
     * unboxing.
     */
    public void insertAll(int index, Collection<Integer> collection) {
        Iterator<Integer> iterator = collection.iterator();
        int count = collection.size();
        int oldSize = size;
        int newSize = oldSize + count;

        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            int[] oldData = data;
            data = null;
            data = new int[newSize];
            System.arraycopy(oldData, 0, data, 0, index);

            System.arraycopy(oldData, index, data, index + count, size - index);
        } else {
            System.arraycopy(data, index, data, index + count, size - index);
        }
        int position = index;
        while (iterator.hasNext()) {
            data[position] = iterator.next();
            position++;
        }
        size = newSize;
    }

    /**
     * Growing resizes to exactly the new size, so each bulk add that overflows copies the storage
     * again.
     */
    public void addAll(int[] values) {
        int oldSize = size;
        int newSize = oldSize + values.length;

        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(values, 0, data, size, values.length);
        size = newSize;
    }

    /**
     * Identical in effect to addAll with an array.
     */
    public void appendAll(int[] values) {
        int oldSize = size;
        int newSize = oldSize + values.length;

        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(values, 0, data, size, values.length);
        size = newSize;
    }

    /**
     * Appends count values taken from values starting at offset.
     */
    public void addRange(int[] values, int offset, int count) {
        int oldSize = size;
        int newSize = oldSize + count;

        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(values, offset, data, size, count);
        size = newSize;
    }

    /**
     * Makes room for collection.size() more values, then stores and counts them one by one while
     * unboxing.
     */
    public void addAll(Collection<Integer> collection) {
        Iterator<Integer> iterator = collection.iterator();
        int oldSize = size;
        int newSize = oldSize + collection.size();

        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        while (iterator.hasNext()) {
            data[size] = iterator.next();
            size++;
        }
    }

    /**
     * Copies values from fromIndex up to but not including toIndex into a new list with its own
     * array.
     */
    public TypeCast subList(int fromIndex, int toIndex) {
        int len = toIndex - fromIndex;
        int[] datum = new int[len];
        System.arraycopy(data, fromIndex, datum, 0, len);
        return new TypeCast(datum);
    }

    /**
     * The iterator captures the current storage reference and size, so later additions are not
     * seen and a later resize leaves it on the old array.
     */
    public final SegmentIterator iterator() {
        return new SegmentIterator(data, size);
    }

    // Shrinks the buffer when it is far larger than needed, grows it when full.
    private void ensureCapacity(int length) {
        // Shrinks to length + capacity when more than twice capacity slots would be spare. Grows
        // when length reaches the array length, first raising capacity to length/5 if larger, or
        // lowering it toward max(length/5, 100) if it was above 100. Example: length 600 with
        // capacity 100 keeps capacity 100 and makes 700 slots.
        int currentLength = data.length;
        if (length < currentLength - capacity * 2) {
            int newLength = length + capacity;
            data = Arrays.copyOf(data, newLength);
        } else if (length >= currentLength) {
            int growth = length / 5;
            if (capacity < growth) {
                capacity = growth;
            } else if ((capacity > growth) && (capacity > DEFAULT_CAPACITY)) {
                capacity = Math.max(growth, DEFAULT_CAPACITY);
            }
            int newLength = length + capacity;
            data = Arrays.copyOf(data, newLength);
        }
    }

    // Returns the current buffer if it is large enough, else a new, larger empty one.
    private int[] allocateFor(int length) {
        // Reuses storage only when length is strictly below its size. Otherwise the returned array
        // is empty and callers must copy values into it; capacity changes by the rule used in
        // ensureCapacity.
        int currentLength = data.length;
        if (length < currentLength) {
            return data;
        }
        int growth = length / 5;
        if (capacity < growth) {
            capacity = growth;
        } else {
            if ((capacity > growth) && (capacity > DEFAULT_CAPACITY)) {
                capacity = Math.max(growth, DEFAULT_CAPACITY);
            }
        }
        return new int[length + capacity];
    }

    private String outOfBoundsMessage(int index) {
        return "Index: " + index + ", Size: " + size;
    }

    /**
     * Never actually throws; delegates to duplicate, which deep-copies the buffer.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return duplicate();
    }

    /**
     * Position starts at -1, so moveNext has to succeed before the first current call.
     */
    public static class SegmentIterator {
        private int[] data;
        private int position = -1;
        private final int limit;

        SegmentIterator(int[] datum, int size) {
            data = datum;
            limit = size;
        }

        public boolean moveNext() {
            if (position + 1 < limit) {
                position += 1;
                return true;
            }
            return false;
        }

        /**
         * Throws NoSuchElementException when no moveNext has succeeded yet or the cursor ran past
         * the last value.
         */
        public int current() {
            if ((position < 0) || (position >= limit)) {
                throw new NoSuchElementException();
            }
            return data[position];
        }
    }
}
