/*
 * Keeps doubles in a buffer usually longer than size. add and append store through ensureCapacity,
 * which grows by a step of about a fifth of the request and trims a buffer that is far too large;
 * get, at and set reject indexes at or past size. Iterator walks a snapshot of the buffer and
 * size.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.lists;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class DoubleList implements Cloneable {
    private static final double[] EMPTY = new double[0];

    private double[] data;
    private int size = 0;
    private int growth = 100;

    public DoubleList() {
        data = EMPTY;
    }

    public DoubleList(int capacity) {
        if (capacity > 0)
            this.data = new double[capacity];
        else if (capacity == 0) {
            this.data = EMPTY;
            // A zero capacity keeps growth at 100, so the first add allocates 101 slots.
            capacity = 100;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }

        this.growth = capacity;
    }

    public int getSize() {
        return this.size;
    }

    public DoubleList copy() {
        DoubleList lst = new DoubleList();
        // The clone includes the slack past size, and growth is carried over so the copy grows
        // alike.
        lst.data = data.clone();
        lst.size = size;
        lst.growth = growth;
        return lst;
    }

    public DoubleList duplicate() {
        return this.copy();
    }

    public int add(double e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public int append(double e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public double get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        return data[index];
    }

    public double at(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        return data[index];
    }

    public void set(int index, double value) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        data[index] = value;
    }

    public final Iterator iterator() {
        // The iterator sees elements up to the current size only, even if more are added later.
        return new Iterator(data, size);
    }

    // Grows the buffer when needed, or trims it when it is far larger than required.
    private void ensureCapacity(int minCpct) {
        int l = data.length;
        if (minCpct < l - growth * 2) {
            int nc = minCpct + growth;
            data = Arrays.copyOf(data, nc);
            return;
        }
        if (minCpct < l) return;

        // A request of 102 on a 101-slot buffer gives gr 20, keeps growth at 100, and the buffer
        // becomes 202 slots.
        int gr = minCpct / 5;
        if (growth < gr)
            growth = gr;
        else if (growth > gr && growth > 100) {
            // A step above 100 shrinks back toward the fifth but never below 100: growth 300 and a
            // request of 600 give growth 120.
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

    public static class Iterator {
        private final double[] data;
        /**
         * Starts at -1 so current throws until moveNext has advanced once.
         */
        private int index = -1;
        private final int size;

        Iterator(double[] d, int size) {
            data = d;
            this.size = size;
        }

        public boolean moveNext() {
            if (index + 1 >= size)
                return false;

            ++index;
            return true;
        }

        public double current() {
            if (index < 0 || index >= size)
                throw new NoSuchElementException();

            return data[index];
        }
    }
}
