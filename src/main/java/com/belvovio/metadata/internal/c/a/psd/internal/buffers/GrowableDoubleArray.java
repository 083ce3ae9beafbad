/*
 * Keeps a growable list of double values in an oversized array, where length counts the values in
 * use and growth sets how much spare room ensureCapacity adds. Values enter only at the end
 * through add. get and set work only on slots below length.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.buffers;

import java.util.Arrays;

public class GrowableDoubleArray implements Cloneable {
    private static final double[] EMPTY = new double[0];
    private double[] data;
    private int length = 0;
    private int growth = 100;

    public GrowableDoubleArray() {
        data = EMPTY;
    }

    /**
     * A positive capacity also becomes the growth step. Zero gives an empty buffer with a step of
     * 100, and a negative value throws.
     */
    public GrowableDoubleArray(int capacity) {
        if (capacity > 0) {
            data = new double[capacity];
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

    /**
     * Clones the whole buffer, so the copy and the original can change independently.
     */
    public GrowableDoubleArray copy() {
        GrowableDoubleArray copy = new GrowableDoubleArray();
        copy.data = data.clone();
        copy.length = length;
        copy.growth = growth;

        return copy;
    }

    public GrowableDoubleArray duplicate() {
        return copy();
    }

    /**
     * Returns the slot index used, which is the size before the call.
     */
    public int add(double item) {
        ensureCapacity(length + 1);

        data[length] = item;

        return length++;
    }

    public double get(int index) {
        if (index >= length) throw new IndexOutOfBoundsException(outOfBoundsMessage(index));

        return data[index];
    }

    /**
     * Only overwrites an existing value; it cannot extend the list, because an index at or past
     * length throws.
     */
    public void set(int index, double value) {
        if (index >= length) throw new IndexOutOfBoundsException(outOfBoundsMessage(index));

        data[index] = value;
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
            // Example: a default list holding 101 values grows at the next add to 102 + 100 = 202
            // slots, because 102/5 is 20 and growth stays 100.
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
