/*
 * Stores a pair of long bounds together with a LongSpan built from them once in the constructor.
 * Intersection and overlap tests go to LongSpan's static helpers. Equality compares the two bounds
 * through PointPacker, and the hash mixes the same two fields.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BoolHashUtil;
import com.belvovio.metadata.internal.styles.internal.LongSpan;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

final class LongRange {
    private long start = 0;
    private long end = 0;

    /**
     * Built once from the constructor bounds; overlaps uses this span directly, while intersect
     * builds a fresh span for the other range from its raw bounds.
     */
    private LongSpan range;

    LongRange(long start, long end) {
        this.start = start;
        this.end = end;
        this.range = new LongSpan(start, end);
    }

    @Override
    public final boolean equals(Object obj) {
        if (TypeCaster.referenceEquals(null, obj)) {
            return false;
        }
        if (TypeCaster.referenceEquals(this, obj)) {
            return true;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        return sameBounds((LongRange)obj);
    }

    @Override
    public final int hashCode() {
        // The start hash is multiplied by 397 before the XOR, so swapping start and end usually
        // yields a different hash.
        return (BoolHashUtil.hashLong(start) * 397 ^ BoolHashUtil.hashLong(end));
    }

    final long[] intersect(LongRange other) {
        // One-element output buffer that tryIntersect fills; the final true argument is passed
        // through unchanged.
        long[] pair = new long[1];
        if (LongSpan.tryIntersect(this.range, new LongSpan(other.start, other.end), pair, true)) {
            return pair;
        }

        // An empty array signals no intersection, so callers must check the length before reading
        // element 0.
        return new long[]{};
    }

    final boolean overlaps(LongRange other) {
        return LongSpan.intersects(this.range, other.range);
    }

    final boolean isValid() {
        // True only when the unpacked start and end values are approximately equal under
        // MathUtil's float comparison.
        return MathUtil.approxEqualsF(PointPacker.unpack(start), PointPacker.unpack(end));
    }

    private boolean sameBounds(LongRange other) {
        if (PointPacker.isEqual(start, other.start)) {
            if (PointPacker.isEqual(end, other.end)) {
                return true;
            }
        }

        return false;
    }

    final long getStart() {
        return this.start;
    }

    final long getEnd() {
        return this.end;
    }
}
