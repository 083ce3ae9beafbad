package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

/**
 * Implements a table
 *
 */
public class IntSumTable {

    private final int[] sums;

    /**
     * Initializes a new instance of the {@link IntSumTable}.
     *
     * @param sums The integer sums.
     */
    public IntSumTable(int[] sums) {
        this.sums = sums;
    }

    /**
     * Accumulates the range sums.
     *
     * @param first The first index.
     * @param last  The last index.
     * @param sums  The output sums.
     */
    public final void accumulateRange(int first, int last, int[][] sums) {
        int diff;
        for (int d = 0; d < 4; d++) {
            // For each channel, this adds the entry at last minus the entry at first; for example,
            // 25 at last and 10 at first adds 15.
            diff = this.sums[d + (last << 2)] - this.sums[d + (first << 2)];
            // The result goes into the caller's sums[0] array.
            sums[0][d] += diff;
        }
    }
}
