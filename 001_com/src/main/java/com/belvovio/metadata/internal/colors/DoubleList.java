/*
 * Growable list of primitive doubles backed by an array, where count marks how many leading slots
 * are in use. add and addRange grow by the fixed step, or by the current count when no positive
 * step was given, while insert grows through ensureCapacity, which doubles the required size.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.common.util.ArrayUtil;

class DoubleList {
    private double[] values;
    private int growFactor;
    private int count = 0;

    public DoubleList(int capacity, int growBy) {
        this.values = new double[capacity];
        this.growFactor = growBy;
    }

    DoubleList(int capacity) {
        this.values = new double[capacity];
    }

    public int size() {
        return this.count;
    }

    public void add(double value) {
        if (this.count == this.values.length) {
            // With no positive step the array grows by its current count, so a full list of 4
            // becomes length 8.
            int gf = this.growFactor < 1 ? this.count : this.growFactor;
            double[] vt = new double[this.count + gf];
            System.arraycopy(this.values, 0, vt, 0, this.count);
            this.values = vt;
        }
        this.values[this.count++] = value;
    }

    public void addRange(double value, int length) {
        if (this.count + length > this.values.length) {
            int gf = this.growFactor < 1 ? this.count : this.growFactor;
            // The step is widened past length so the whole run fits: count 10, capacity 12, step 3
            // and length 5 give a new length of 10 + 8 = 18.
            if (gf <= length) {
                gf += length;
            }
            double[] vt = new double[this.count + gf];
            System.arraycopy(this.values, 0, vt, 0, this.count);
            this.values = vt;
        }
        ArrayUtil.fill(this.values, this.count, this.count + length, value);
        this.count += length;
    }

    public double get(int index) {
        return this.values[index];
    }

    void insert(int index, double value) {
        this.ensureCapacity(1);
        if (index < this.count) {
            System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
        }
        this.values[index] = value;
        ++this.count;
    }

    void ensureCapacity(int additionalEntries) {
        int requiredEntries = this.count + additionalEntries;
        if (requiredEntries > this.values.length) {
            // New length is twice the required count, so count 6 plus 1 entry gives 14.
            int expandArraySize = requiredEntries << 1;
            double[] tempList = new double[expandArraySize];
            System.arraycopy(this.values, 0, tempList, 0, this.count);
            this.values = tempList;
        }
    }

    /**
     * Returns the backing array itself, which can be longer than size(); slots at or after size()
     * hold no list values.
     */
    public double[] toArray() {
        return this.values;
    }
}
