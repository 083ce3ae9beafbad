/*
 * Growable list of primitive longs backed by one array, with a growth step that adapts to the
 * required size and lets the array shrink after removals. add, append and insert grow through
 * ensureCapacity or grow, and removeAt may shrink through ensureCapacity. Cursor reads the array
 * and size as they stood when it was made, for forward iteration. clear and the no-argument
 * constructor share the EMPTY array.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.lists;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class LongList implements Cloneable {
    private static final long[] EMPTY;

    static {
        EMPTY = new long[0];
    }

    private long[] data;
    private int size;
    /**
     * Extra slots added on growth, and the slack allowed before shrinking; it starts at 100 or at
     * the given capacity.
     */
    private int growth;

    public LongList() {
        this.size = 0;
        this.growth = 100;
        data = EMPTY;
    }

    /**
     * A positive capacity also becomes the growth step. 0 uses EMPTY, and a negative value throws.
     */
    public LongList(final int capacity) {
        this.size = 0;
        this.growth = 100;
        if (capacity > 0) {
            data = new long[capacity];
            this.growth = capacity;
        } else {
            if (capacity != 0) {
                throw new IllegalArgumentException("Illegal Capacity: " + capacity);
            }
            this.data = EMPTY;
        }
    }

    public int getSize() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(long item) {
        for (int i = 0; i < size; i++) {
            if (data[i] == item) return true;
        }
        return false;
    }

    public LongList copy() {
        LongList newList = new LongList();
        // clone gives the copy its own array, so later changes to either list do not reach the
        // other.
        newList.data = data.clone();
        newList.size = size;
        newList.growth = growth;
        return newList;
    }

    public LongList copyList() {
        return copy();
    }

    public int add(long item) {
        ensureCapacity(size + 1);
        data[size] = item;
        return size++;
    }

    public int append(long item) {
        ensureCapacity(size + 1);
        data[size] = item;
        return size++;
    }

    /**
     * An index equal to size appends, and a larger one throws. grow returns the current array when
     * there is room, otherwise a new one into which the prefix is copied first. The tail then
     * shifts right by one, which System.arraycopy handles even within the same array.
     */
    public int insert(int index, long item) {
        if (index == size) {
            return add(item);
        }
        if (index > size) {
            throw new IndexOutOfBoundsException();
        }
        long[] newData = grow(size + 1);
        if (newData != data) {
            System.arraycopy(data, 0, newData, 0, index);
        }
        System.arraycopy(data, index, newData, index + 1, size - index);
        newData[index] = item;
        size += 1;
        data = newData;
        return index;
    }

    public long removeAt(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        long item = data[index];
        size -= 1;
        if (size > index) {
            System.arraycopy(data, index + 1, data, index, size - index);
        }
        // May shrink the array once size falls well below its length.
        ensureCapacity(size);
        return item;
    }

    public long get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
        return data[index];
    }

    /**
     * Swaps the array for EMPTY but keeps growth.
     */
    public void clear() {
        size = 0;
        data = EMPTY;
    }

    public final Cursor cursor() {
        return new Cursor(data, size);
    }

    /**
     * Shrinks when minCapacity is more than twice growth below the length: with growth 100, length
     * 500 and minCapacity 250, 250 < 300, so the array becomes 350. Otherwise it grows only when
     * minCapacity reaches the length.
     */
    private void ensureCapacity(int minCapacity) {
        int length = data.length;
        // shrink when the array is far larger than needed
        if (minCapacity < length - growth * 2) {
            int newLength = minCapacity + growth;
            data = Arrays.copyOf(data, newLength);
            return;
        }
        if (minCapacity < length) {
            return;
        }
        /* growth step tracks a fifth of the required capacity */
        int step = minCapacity / 5;
        // growth is raised to a fifth of minCapacity, or pulled back toward it but not below 100.
        // For example, minCapacity 1001 gives step 200, so growth 100 becomes 200 and the new
        // length is 1201.
        if (growth < step) {
            growth = step;
        } else if (growth > step && growth > 100) {
            growth = Math.max(step, 100);
        }
        int newLength = minCapacity + growth;
        data = Arrays.copyOf(data, newLength);
    }

    /**
     * Same growth rule as ensureCapacity, but returns a fresh array without copying, so insert can
     * place elements around the gap.
     */
    private long[] grow(int minCapacity) {
        if (minCapacity < data.length) {
            return this.data;
        }
        /* growth step tracks a fifth of the required capacity */
        int step = minCapacity / 5;
        if (growth < step) {
            growth = step;
        } else if (growth > step && growth > 100) {
            growth = Math.max(step, 100);
        }
        long[] newData = new long[minCapacity + growth];
        return newData;
    }

    private String indexMessage(int index) {
        return "Index: " + index + ", Size: " + size;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyList();
    }

    /**
     * Holds the list's array reference and size as they were at creation. It starts before the
     * first element, so moveNext must return true before current is read. A later reallocation of
     * the list leaves the cursor on the old array.
     */
    public static class Cursor {
        private final long[] data;
        private int index = -1;
        private final int size;

        Cursor(long[] data, int size) {
            this.data = data;
            this.size = size;
        }

        public boolean moveNext() {
            if ((index + 1) >= size) {
                return false;
            }
            ++index;
            return true;
        }

        public long current() {
            if (index < 0 || index >= size) {
                throw new NoSuchElementException();
            }
            return data[index];
        }
    }
}
