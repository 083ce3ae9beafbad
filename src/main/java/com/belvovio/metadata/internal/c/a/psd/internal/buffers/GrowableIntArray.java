/*
 * Keeps a growable list of int values in an oversized array. length counts the values in use, and
 * growth sets the spare room that ensureCapacity adds on each add. Values are appended with add or
 * addLast and read with get or fetch. contains, indexOf and sort act only on the first length
 * slots, so spare slots never affect their results.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.buffers;

import java.util.Arrays;

public class GrowableIntArray implements Cloneable {
    private static final int[] EMPTY = new int[0];
    private int[] data;
    private int length = 0;
    private int growth = 100;

    public GrowableIntArray() {
        data = EMPTY;
    }

    /**
     * A positive capacity also becomes the growth step. Zero gives an empty buffer with a step of
     * 100, and a negative value throws.
     */
    public GrowableIntArray(int capacity) {
        if (capacity > 0) {
            data = new int[capacity];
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
     * Linear scan from the start; the cost grows with the size.
     */
    public boolean contains(int value) {
        for(int i = 0; i < length; i++) {
            if(data[i] == value)
                return true;
        }
        return false;
    }

    /**
     * Returns the first matching index, so for duplicates the earliest one wins; -1 means no
     * match.
     */
    public int indexOf(int value) {
        for(int i = 0; i < length; i++) {
            if(data[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Clones the whole buffer, spare slots included, so the copy is independent.
     */
    public GrowableIntArray copy() {
        GrowableIntArray copy = new GrowableIntArray();
        copy.data = data.clone();
        copy.length = length;
        copy.growth = growth;

        return copy;
    }

    public GrowableIntArray duplicate() {
        return copy();
    }

    public int[] toArray() {
        if (length == 0) return EMPTY;
        if(length == data.length) return data.clone();

        return Arrays.copyOf(data, length);
    }

    public int add(int item) {
        ensureCapacity(length + 1);

        data[length] = item;

        return length++;
    }

    /**
     * Behaves exactly like add and returns the slot index used.
     */
    public int addLast(int item) {
        ensureCapacity(length + 1);

        data[length] = item;

        return length++;
    }

    public int get(int index) {
        if (index >= length) throw new IndexOutOfBoundsException(outOfBoundsMessage(index));

        return data[index];
    }

    /**
     * Same check and result as get.
     */
    public int fetch(int index) {
        if (index >= length) throw new IndexOutOfBoundsException(outOfBoundsMessage(index));

        return data[index];
    }

    /**
     * Sorts only the values in use, leaving the spare slots untouched.
     */
    public void sort() {
        Arrays.sort(data,0, length);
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
            // Example: capacity 50 sets growth 50; adding at size 50 asks for 51, 51/5 is 10, and
            // growth stays 50 because it is not above 100, giving 101 slots.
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
