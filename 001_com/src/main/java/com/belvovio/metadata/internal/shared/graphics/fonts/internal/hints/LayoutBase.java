/*
 * Tests whether a value lies near the range given by start and size, and moves values into an
 * adjustable target range. base and span start equal to start and size, and offset starts at 0.
 * Until the setters change them, adjust only clamps values into the original range.
 */
package com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints;

import com.belvovio.metadata.internal.shared.graphics.fonts.internal.common.Tolerance;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.ranges.RangeTest;

public class LayoutBase implements RangeTest {
    private double start;
    private double base;
    private double span;
    private double offset;
    private double size;

    public LayoutBase(final double start, final double size) {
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
     * Accepts a value within the match tolerance of either orientation, so start 100 with size -20
     * accepts 80 to 100, widened by the tolerance on both ends.
     */
    @Override
    public final boolean contains(final double x) {
        return (x >= this.start - Tolerance.getInstance().getMatchTolerance() && x <= this.start + this.size + Tolerance.getInstance().getMatchTolerance()) || (x <= this.start + Tolerance.getInstance().getMatchTolerance() && x >= this.start + this.size - Tolerance.getInstance().getMatchTolerance());
    }

    @Override
    public final double adjust(final double x) {
        // Shift by the offset and keep the result inside [base, base + span].
        double n = x + this.offset;
        // With a positive span the result is kept just inside the nearer end by the clamp margin;
        // base 100, span 20 and offset 5 turn 118 into 123, which exceeds 120 and becomes 120
        // minus the margin.
        if (this.span > 0.0) {
            if (n > this.base + this.span) {
                n = this.base + this.span - Tolerance.getInstance().getClampMargin();
            } else if (n < this.base) {
                n = this.base + Tolerance.getInstance().getClampMargin();
            }
        } else {
            // For a zero or negative span the range runs from base + span up to base, so both
            // checks run and pull the result inward by the margin from whichever end it passed.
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
