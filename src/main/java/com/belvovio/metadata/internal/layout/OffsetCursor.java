/*
 * Tracks a position against an array of offsets and reports the distance to the next offset past
 * it. Offsets already passed are skipped for good, since the index only grows.
 */
package com.belvovio.metadata.internal.layout;

public class OffsetCursor {
    private int position;
    private int index;
    private int[] offsets;

    /**
     * Example: offsets {10, 25} at position 12 skip 10 and return 13; at position 25 or beyond the
     * result is -1.
     */
    public final int nextGap() {
        while (this.index < this.offsets.length) {
            if (this.offsets[this.index] > this.position) {
                return this.offsets[this.index] - this.position;
            }
            this.index++;
        }
        return -1;
    }

    public final boolean hasNextGap() {
        while (this.index < this.offsets.length) {
            if (this.offsets[this.index] > this.position) {
                return true;
            }
            this.index++;
        }
        return false;
    }

    public final void advance(int offset) {
        this.position += offset;
    }
};
