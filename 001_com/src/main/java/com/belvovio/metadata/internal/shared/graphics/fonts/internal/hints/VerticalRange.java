/*
 * Applies the same range test and clamping as LayoutBase to y values. contains checks a value
 * against start and size widened by the match tolerance. adjust shifts the value by offset and
 * clamps it into base and span. base and span are copied from start and size at construction, and
 * offset begins at 0.
 */
package com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints;

import com.belvovio.metadata.internal.shared.graphics.fonts.internal.common.Tolerance;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.ranges.RangeTest;

public class VerticalRange implements RangeTest {
    private double start;
    private double size;
    private double base;
    private double span;
    private double offset;

    public VerticalRange(final double start, final double size) {
        this.start = start;
        this.size = size;
        this.base = start;
        this.span = size;
    }

    public final double getStart() {
        return this.start;
    }

    public final double getSize() {
        return this.size;
    }

    public final double getBase() {
        return this.base;
    }

    public final void setBase(final double value) {
        this.base = value;
    }

    public final double getOffset() {
        return this.offset;
    }

    public final void setOffset(final double value) {
        this.offset = value;
    }

    public final double getSpan() {
        return this.span;
    }

    public final void setSpan(final double value) {
        this.span = value;
    }

    /**
     * The first clause covers a positive size and the second a negative one; start 50 with size 10
     * accepts 50 to 60, plus the tolerance on each side.
     */
    @Override
    public final boolean contains(final double y) {
        return (y >= this.start - Tolerance.getInstance().getMatchTolerance() && y <= this.start + this.size + Tolerance.getInstance().getMatchTolerance()) || (y <= this.start + Tolerance.getInstance().getMatchTolerance() && y >= this.start + this.size - Tolerance.getInstance().getMatchTolerance());
    }

    @Override
    public final double adjust(final double y) {
        // Shift by the offset and keep the result inside [base, base + span].
        double n = y + this.offset;
        // For example, base 0, span 40 and offset -10 turn 5 into -5, which lies below base and
        // becomes base plus the clamp margin.
        if (this.span > 0.0) {
            if (n > this.base + this.span) {
                n = this.base + this.span - Tolerance.getInstance().getClampMargin();
            } else if (n < this.base) {
                n = this.base + Tolerance.getInstance().getClampMargin();
            }
        } else {
            // With span 0 or below, the lower end is base + span and a result under it is raised
            // by the margin; the second check still runs afterwards, so a value above base is
            // lowered to base minus the margin.
            if (n < this.base + this.span) {
                n = this.base + this.span + Tolerance.getInstance().getClampMargin();
            }
            if (n > this.base) {
                n = this.base - Tolerance.getInstance().getClampMargin();
            }
        }
        return n;
    }
}
