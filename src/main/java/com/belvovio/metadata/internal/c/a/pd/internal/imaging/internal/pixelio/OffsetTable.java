/*
 * Holds evenly spaced offsets whose last entry is replaced by a supplied maximum, and maps an
 * offset back to its slot by binary search.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio;

public class OffsetTable {
    private final int[] offsets;

    /**
     * Example: maxOffset 25, tableSize 3 and skipSize 10 give 0, 10, 20, 25, and getCount is then
     * 4.
     */
    public OffsetTable(final int maxOffset, final int tableSize, final int skipSize) {
        this.offsets = new int[tableSize + 1];
        for (int i = 0; i < tableSize; i++) {
            this.offsets[i + 1] = this.offsets[i] + skipSize;
        }
        this.offsets[this.offsets.length - 1] = maxOffset;
    }

    public int getCount() {
        return this.offsets.length;
    }

    public int getOffset(final int index) {
        return this.offsets[index];
    }

    /**
     * Assuming ascending entries, returns the matching slot or else the last slot whose entry lies
     * below the offset. In the table above, 15 returns 1, 30 returns 3 and -5 returns 0.
     */
    public int findIndex(final int offset) {
        int start = 0;
        int end = this.offsets.length;
        while (end - start > 1) {
            final int center = (end + start) >> 1;
            if (offset == this.offsets[center]) {
                return center;
            } else if (offset < this.offsets[center]) {
                end = center;
            } else {
                start = center;
            }
        }
        return start;
    }
}
