/*
 * Accumulates booleans in an array that is usually longer than size. add goes through
 * ensureCapacity, which grows by a step that tracks about a fifth of the requested size, while
 * addAll grows the array to exactly the new size; toArray returns a trimmed copy.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.lists;

import java.util.Arrays;

public class BooleanList {
    private static final boolean[] EMPTY = new boolean[0];

    private boolean[] data;
    private int size = 0;
    private int growth = 100;

    public BooleanList() {
        data = EMPTY;
    }

    public BooleanList(int capacity) {
        if (capacity > 0) {
            data = new boolean[capacity];
        } else if (capacity == 0) {
            data = EMPTY;
            // Growth still becomes 100, so the first add allocates 101 slots rather than 1.
            capacity = 100;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
        growth = capacity;
    }

    public boolean[] toArray() {
        if (size == 0) return EMPTY;
        if (size == data.length) {
            return data.clone();
        } else {
            return Arrays.copyOf(data, size);
        }
    }

    public int add(boolean e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public void addAll(boolean[] array) {
        int n = size + array.length;
        // A negative sum means size plus array.length overflowed int.
        if (n < 0)
            throw new ArrayIndexOutOfBoundsException("Too large length!");

        if (n > data.length)
            data = Arrays.copyOf(data, n);

        System.arraycopy(array, 0, data, size, array.length);
        this.size = n;
    }

    // Grows the buffer when needed, or trims it when it is far larger than required.
    private void ensureCapacity(int minCpct) {
        int l = data.length;
        // Trims when the request falls more than two growth steps below the length: length 1000,
        // growth 100 and a request of 500 give a 600-slot array.
        if (minCpct < l - growth * 2) {
            int nc = minCpct + growth;
            data = Arrays.copyOf(data, nc);
            return;
        }
        if (minCpct < l) return;

        int gr = minCpct / 5;
        if (growth < gr)
            growth = gr;
        else if (growth > gr && growth > 100) {
            growth = Math.max(gr, 100);
        }

        int nc = minCpct + growth;
        data = Arrays.copyOf(data, nc);
    }
}
