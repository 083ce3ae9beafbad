/*
 * Keeps floats in a buffer usually longer than size. Single adds go through ensureCapacity, which
 * sizes the buffer to the request plus a growth step and trims a far oversized buffer, while
 * addAll and appendAll grow to exactly the new size. toArray hands back a copy holding just the
 * live elements.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.lists;

import java.util.Arrays;

public class FloatList implements Cloneable {
    private static final float[] EMPTY = new float[0];

    private float[] data;
    private int size = 0;
    private int growth = 100;

    public FloatList() {
        data = EMPTY;
    }

    public FloatList(int capacity) {
        if (capacity > 0) {
            data = new float[capacity];
        } else if (capacity == 0) {
            data = EMPTY;
            // With zero capacity, growth still starts at 100 so the first add allocates 101 slots.
            capacity = 100;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }

        growth = capacity;
    }

    public int getSize() {
        return size;
    }

    public FloatList copy() {
        FloatList lst = new FloatList();
        lst.data = data.clone();
        lst.size = size;
        lst.growth = growth;
        return lst;
    }

    public FloatList duplicate() {
        return this.copy();
    }

    public float[] toArray() {
        // An empty list returns the shared zero-length array; otherwise the result is a new array
        // of exactly size elements.
        if (size == 0) return EMPTY;
        if (size == data.length) {
            return data.clone();
        } else {
            return Arrays.copyOf(data, size);
        }
    }

    public int add(float e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public int append(float e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public float get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        return data[index];
    }

    public void set(int index, float value) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        data[index] = value;
    }

    public void clear() {
        size = 0;
        // Releases the buffer too, so a cleared list keeps no reference to its old contents.
        data = EMPTY;
    }

    public void addAll(float[] source) {
        int n = size + source.length;
        // A negative sum means size plus source.length overflowed int.
        if (n < 0)
            throw new ArrayIndexOutOfBoundsException("Too large length!");

        // The buffer grows to exactly n, leaving no slack, so the next add reallocates through
        // ensureCapacity.
        if (n > data.length)
            data = Arrays.copyOf(data, n);

        System.arraycopy(source, 0, data, size, source.length);
        this.size = n;
    }

    public void appendAll(float[] source) {
        int n = size + source.length;
        if (n < 0)
            throw new ArrayIndexOutOfBoundsException("Too large length!");

        if (n > data.length)
            data = Arrays.copyOf(data, n);

        System.arraycopy(source, 0, data, size, source.length);
        this.size = n;
    }

    // Grows the buffer when needed, or trims it when it is far larger than required.
    private void ensureCapacity(int minCpct) {
        int l = data.length;
        // Trims when the request is more than two growth steps below the length: 1000 slots,
        // growth 100 and a request of 500 give 600 slots.
        if (minCpct < l - growth * 2) {
            int nc = minCpct + growth;
            data = Arrays.copyOf(data, nc);
            return;
        }
        if (minCpct < l) return;

        // Growth example: growth 100 and a request of 1000 give a step of 200 and a 1200-slot
        // buffer.
        int gr = minCpct / 5;
        if (growth < gr)
            growth = gr;
        else if (growth > gr && growth > 100) {
            growth = Math.max(gr, 100);
        }

        int nc = minCpct + growth;
        data = Arrays.copyOf(data, nc);
    }

    private String indexMessage(int index) {
        return "Index: " + index + ", Size: " + size;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }
}
