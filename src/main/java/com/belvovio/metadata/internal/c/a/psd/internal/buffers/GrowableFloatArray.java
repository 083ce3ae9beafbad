/*
 * Keeps a growable list of float values in an oversized array. length counts the values in use,
 * and growth sets the spare room added when add goes through ensureCapacity. append copies a whole
 * array in and resizes to exactly the new size. toArray returns a trimmed copy of the contents,
 * and clear drops the buffer entirely.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.buffers;

import java.util.Arrays;

public class GrowableFloatArray implements Cloneable {
    private static final float[] EMPTY = new float[0];
    private float[] data;
    private int length = 0;
    private int growth = 100;

    public GrowableFloatArray() {
        data = EMPTY;
    }

    public GrowableFloatArray(int capacity) {
        if (capacity > 0) {
            data = new float[capacity];
        } else if (capacity == 0) {
            data = EMPTY;
            capacity = 100;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }

        growth = capacity;
    }

    public int size() {
        return length;
    }

    public GrowableFloatArray copy() {
        GrowableFloatArray copy = new GrowableFloatArray();
        copy.data = data.clone();
        copy.length = length;
        copy.growth = growth;

        return copy;
    }

    public GrowableFloatArray duplicate() {
        return copy();
    }

    /**
     * Returns exactly length values; a full buffer is cloned whole instead of copied by range.
     */
    public float[] toArray() {
        if (length == 0) return EMPTY;
        if(length == data.length) return data.clone();

        return Arrays.copyOf(data, length);
    }

    /**
     * The first add on an empty default list makes room for 1 + 100 = 101 values, since 1/5 is 0
     * and growth stays 100.
     */
    public int add(float item) {
        ensureCapacity(length + 1);

        data[length] = item;

        return length++;
    }

    public float get(int index) {
        if (index >= length) throw new IndexOutOfBoundsException(outOfBoundsMessage(index));

        return data[index];
    }

    /**
     * Releases the buffer rather than only resetting the count, so the next add allocates again;
     * growth is kept.
     */
    public void clear () {
        length = 0;
        data = EMPTY;
    }

    /**
     * A negative newSize means the int sum overflowed. Growth here is to the exact size, so the
     * following add must reallocate.
     */
    public void append(float[] src) {
        int newSize = length + src.length;
        if(newSize < 0) throw new ArrayIndexOutOfBoundsException("Too large length!");
        if(newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(src,0, data, length, src.length);
        length = newSize;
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
            // Example: 1000 values in a full buffer with growth 100; adding asks for 1001, 1001/5
            // is 200, so growth rises to 200 and the buffer becomes 1201.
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

    private String outOfBoundsMessage(int index) {
        return "Index: " + index + ", Size: " + length;
    }

    @Override
    public Object clone () throws CloneNotSupportedException {
        return duplicate();
    }
}
