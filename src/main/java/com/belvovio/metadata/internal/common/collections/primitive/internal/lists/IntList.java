/*
 * Keeps ints in a buffer usually longer than size, with linear search, removal, sorting and bulk
 * append on top. Single adds go through ensureCapacity, which grows by about a fifth of the
 * request and trims a far oversized buffer; removeAt shifts the tail left and then lets
 * ensureCapacity trim; addAll grows to exactly the new size.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.lists;

import java.util.Arrays;

public class IntList implements Cloneable {
    private static final int[] EMPTY = new int[0];

    private int[] data;
    private int size = 0;
    private int growth = 100;

    public IntList() {
        data = EMPTY;
    }

    /**
     * The array becomes the buffer without a copy. A single int argument binds to the capacity
     * constructor instead, since a plain int parameter is preferred to varargs, so new IntList(7)
     * is empty with room for 7.
     */
    public IntList(int ... data) {
        this.data = data;
        this.size = data.length;
    }

    public IntList(int capacity) {
        if (capacity > 0) {
            this.data = new int[capacity];
        } else if (capacity == 0) {
            this.data = EMPTY;
            // Zero capacity keeps growth at 100 so the first add allocates 101 slots.
            capacity = 100;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
        this.growth = capacity;
    }

    public int getSize() {
        return this.size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return true;
            }
        }
        return false;
    }

    public int indexOf(int value) {
        // Returns the first match, scanning only the live elements.
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public IntList copy() {
        IntList lst = new IntList();
        lst.data = data.clone();
        lst.size = size;
        lst.growth = growth;
        return lst;
    }

    public IntList duplicate() {
        return this.copy();
    }

    public int[] toArray() {
        if (size == 0) return EMPTY;
        if (size == data.length) {
            return data.clone();
        } else {
            return Arrays.copyOf(data, size);
        }
    }

    /**
     * Returns the live buffer, slack past getSize included; writes into it change the list.
     */
    public int[] getData() {
        return data;
    }

    public int add(int e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public int append(int e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public int removeAt(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        int old = data[index];
        size--;
        if (size > index) {
            // Closes the gap: with size 4 and index 1, size drops to 3 and slots 2 and 3 move to 1
            // and 2.
            System.arraycopy(data, index + 1, data, index, size - index);
        }

        // Since size is now below the length, this call can only trim, never grow.
        ensureCapacity(size);
        return old;
    }

    public boolean removeValue(int value) {
        // Only the first occurrence is removed.
        int index = this.indexOf(value);
        if (index == -1) {
            return false;
        } else {
            this.removeAt(index);
            return true;
        }
    }

    public int get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        return data[index];
    }

    public int at(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        return data[index];
    }

    public void set(int index, int value) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        data[index] = value;
    }

    public void clear() {
        size = 0;
        data = EMPTY;
    }

    public void sort() {
        // Sorts just the live range, leaving slack untouched.
        Arrays.sort(data, 0, size);
    }

    public void addAll(int[] source) {
        int n = size + source.length;
        // A negative sum signals int overflow of size plus source.length.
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
        if (minCpct < l - growth * 2) {
            int nc = minCpct +growth;
            data = Arrays.copyOf(data, nc);
            return;
        }
        if (minCpct < l) return;

        // A request of 102 on a 101-slot buffer keeps growth at 100 and yields 202 slots; a
        // request of 1000 with growth 100 raises growth to 200 and yields 1200.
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
    public Object clone() throws CloneNotSupportedException  {
        return this.duplicate();
    }
}
