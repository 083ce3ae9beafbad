/*
 * Builds ascending boundaries, count steps of a fixed size from zero with the last one replaced by
 * a given end, and finds the interval a value falls in. Example: last 40, count 3, step 16 give
 * {0, 16, 32, 40}.
 */
package com.belvovio.metadata.internal.c.a.i.internal.lookup;

public class CumulativeTable {
    private final int[] offsets;

    public CumulativeTable(int last, int count, int step) {
        this.offsets = new int[count + 1];
        for (int i = 0; i < count; ++i) {
            this.offsets[i + 1] = this.offsets[i] + step;
        }
        this.offsets[this.offsets.length - 1] = last;
    }

    public int size() {
        return this.offsets.length;
    }

    public int getOffset(int index) {
        return this.offsets[index];
    }

    // Binary search for the index of the last offset that does not exceed the value
    public int findIndex(int value) {
        // Values below the first entry give 0, and values at or past the end give the last index.
        // The entries must be in ascending order; for example, 20 gives 1.
        int low = 0;
        int high = this.offsets.length;
        while (high - low > 1) {
            int mid = high + low >> 1;
            if (value == this.offsets[mid]) {
                low = mid;
                break;
            }
            if (value < this.offsets[mid]) {
                high = mid;
            } else {
                low = mid;
            }
        }
        return low;
    }
}
