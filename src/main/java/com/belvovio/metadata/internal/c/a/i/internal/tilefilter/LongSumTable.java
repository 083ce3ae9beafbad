package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

/**
 * Structure for holding 64-bit sum table
 *
 */
public class LongSumTable {
	private final long[] sums;

	/**
	 * Initializes a new instance of the {@link LongSumTable} class.
	 *
	 * @param sums The long sums.
	 */
	public LongSumTable(long[] sums) {
		this.sums = sums;
	}

	/**
	 * Accumulates the range sums.
	 *
	 * @param first The first index.
	 * @param last  The last index.
	 * @param sums  The output sums.
	 */
	public final void accumulateRange(int first, int last, long[][] sums) {
		for (int d = 0; d < 4; d++) {
			// For each channel, the entry at last minus the entry at first is added into the
			// caller's sums[0].
			long diff = this.sums[d + (last << 2)] - this.sums[d + (first << 2)];
			// A zero difference leaves the output entry unchanged.
			if (diff != 0) {
				sums[0][d] += diff;
			}
		}
	}
}
