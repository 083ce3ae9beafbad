/*
 * Keeps a growable list of long values in an oversized array, where length counts the values in
 * use. Values can be added at the end, inserted at an index, or removed. add and removeAt size the
 * buffer through ensureCapacity, which can grow it or shrink it. insert gets its target array from
 * growArray and then shifts the values into place itself. clear drops the buffer while keeping the
 * growth step.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.buffers;

import java.util.Arrays;

public class GrowableLongArray implements Cloneable {
    private static final long[] EMPTY = new long[0];
    private long[] data;
    private int length = 0;
    private int growth = 100;

    public GrowableLongArray() {
        data = EMPTY;
    }

    public int size() {
        return length;
    }

    public GrowableLongArray copy() {
        GrowableLongArray copy = new GrowableLongArray();
        copy.data = data.clone();
        copy.length = length;
        copy.growth = growth;

        return copy;
    }

    public GrowableLongArray duplicate() {
        return copy();
    }

    public int add(long item) {
        ensureCapacity(length + 1);

        data[length] = item;

        return length++;
    }

    public int addLast(long item) {
        ensureCapacity(length + 1);

        data[length] = item;

        return length++;
    }

    /**
     * Returns the index used. An index equal to the size becomes a plain add, and an index past
     * the size throws.
     */
    public int insert(int index, long item) {
        if (index == length) {
            return add(item);
        }
        if (index > length) {
            throw new IndexOutOfBoundsException();
        }

        // When growArray returns the same array, the head is already in place; only a new array
        // needs the head copied.
        long[] dst = growArray(length + 1);
        if (dst != data) {
            System.arraycopy(data, 0, dst, 0, index);
        }
        // Shifts the tail right by one. System.arraycopy handles the overlap when source and
        // target are the same array.
        System.arraycopy(data, index, dst, index + 1, length - index);
        dst[index] = item;

        length++;
        data = dst;

        return index;
    }

    /**
     * Shifts the later values left over the removed one. Removing the last value needs no shift.
     */
    public long removeAt(int index) {
        if (index >= length) throw new IndexOutOfBoundsException(outOfBoundsMessage(index));

        long oldValue = data[index];
        length--;
        if(length > index) {
            System.arraycopy(data, index + 1, data, index, length - index);
        }
        // Can shrink the buffer. Example: 500 slots with growth 100 and 250 values left; 250 is
        // below 500 - 200, so the buffer is cut to 350.
        ensureCapacity(length);

        return oldValue;
    }

    public long get(int index) {
        if (index >= length) throw new IndexOutOfBoundsException(outOfBoundsMessage(index));

        return data[index];
    }

    public void clear () {
        length = 0;
        data = EMPTY;
    }

    // Shrinks the buffer when it is far larger than needed; otherwise grows it,
    // adjusting the growth step to about a fifth of the requested size.
    private void ensureCapacity(int minCapacity) {
        int oldCapacity = data.length;
        if (minCapacity < oldCapacity - growth * 2)
        {
            int newCapacity1 = minCapacity + growth;
            data = Arrays.copyOf(data, newCapacity1);
        }
        else if (minCapacity < oldCapacity)
        {
            return;
        }
        else
        {
            int newCapacity = minCapacity / 5;
            if (growth < newCapacity)
            {
                growth = newCapacity;
            }
            else if (growth > newCapacity && growth > 100)
            {
                growth = Math.max(newCapacity, 100);
            }

            newCapacity = minCapacity + growth;
            data = Arrays.copyOf(data, newCapacity);
        }
    }

    // Returns the current buffer if it is large enough, otherwise a new empty one
    // sized with an adjusted growth step; the caller copies the contents.
    private long[] growArray(int minCapacity) {
        int oldCapacity = data.length;
        if (minCapacity < oldCapacity)
            return data;

        // Same growth tuning as ensureCapacity. Example: 101 slots and a need for 101 gives 101/5
        // = 20, so growth stays 100 and a 201-slot array is returned.
        int newGrowth = minCapacity / 5;
        if (growth < newGrowth) {
            growth = newGrowth;
        } else if (growth > newGrowth && growth > 100) {
            newGrowth = Math.max(newGrowth, 100);
            growth = newGrowth;
        }

        return new long[minCapacity + growth];
    }

    private String outOfBoundsMessage(int index) {
        return "Index: " + index + ", Size: " + length;
    }

    @Override
    public Object clone () throws CloneNotSupportedException {
        return duplicate();
    }
}
