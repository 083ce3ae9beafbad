/*
 * Keeps a list of block start positions and finds which block holds a given position. For total
 * 10, count 3 and step 4 the entries are {0, 4, 8, 10}, and findIndex(9) returns 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runs;

public class RunTable
{
    private final int[] offsets;
    
    public RunTable(final int total, final int count, final int step) {
        this.offsets = new int[count + 1];
        for (int i = 0; i < count; ++i) {
            this.offsets[i + 1] = this.offsets[i] + step;
        }
        // The last entry is total rather than count times step, so the final block can be shorter
        // than the others.
        this.offsets[this.offsets.length - 1] = total;
    }
    
    public int size() {
        return this.offsets.length;
    }
    
    public int getRun(final int index) {
        return this.offsets[index];
    }
    
    // Binary search for the last entry not greater than the value.
    public int findIndex(final int value) {
        int low = 0;
        int high = this.offsets.length;
        while (high - low > 1) {
            final int mid = high + low >> 1;
            if (value == this.offsets[mid]) {
                low = mid;
                break;
            }
            if (value < this.offsets[mid]) {
                high = mid;
            }
            else {
                low = mid;
            }
        }
        return low;
    }
}
