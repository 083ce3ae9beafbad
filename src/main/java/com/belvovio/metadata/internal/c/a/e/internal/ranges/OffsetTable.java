/*
 * Holds segment boundaries and maps a value to the segment that contains it, searching the entries
 * as a sorted list.
 */
package com.belvovio.metadata.internal.c.a.e.internal.ranges;

public class OffsetTable {
    private final int[] offsets;

    public OffsetTable(int last, int segments, int step) {
        // Entries start at 0 and step apart, and the final entry is replaced by last: last 20,
        // segments 3, step 8 gives 0, 8, 16, 20.
        offsets = new int[segments + 1];
        for (int i = 0; i < segments; i++) {
            offsets[i + 1] = offsets[i] + step;
        }
        offsets[offsets.length - 1] = last;
    }

    public int count() {
        return offsets.length;
    }

    public int getOffset(int index) {
        return offsets[index];
    }

    // Binary search for the segment that contains the value.
    public int findIndex(int value) {
        int high = offsets.length;
        int low = 0;
        while (high - low > 1) {
            int mid = (high + low) >> 1;
            if (value == offsets[mid]) {
                low = mid;
                break;
            } else if (value < offsets[mid]) {
                high = mid;
            } else {
                low = mid;
            }
        }
        // Returns the largest index whose entry is at most value; values below 0 give 0, and
        // values at or past the final entry give the final index.
        return low;
    }
}
