/*
 * Stores font ascent, descent, em height and a chosen base baseline id, and reports other
 * baselines as offsets from that base. The constructor places the base with computeBaseline and
 * derives the hanging offset (ascent minus base) and the roman offset (descent minus base);
 * setOffsets can replace these two. getBaselineOffset returns one of the stored offsets or a
 * computed position minus the base. withBaseline builds a fresh calculator from the same metrics.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.typography.WritingMode;

/**
 * Computes baseline offsets relative to a chosen base baseline.
 */
class BaselineCalculator {
    /**
     * Ratios applied to the ascent for ids 56 and 82.
     */
    private static final float ASCENT_RATIO = 0.8F;
    private static final float MIDDLE_RATIO = 0.5F;

    /**
     * Used only by id 84.
     */
    private int emHeight;

    private int baseline;
    private int ascent;
    private int descent;

    /**
     * Position of the base baseline; the base id must be one computeBaseline accepts, or the
     * constructor throws.
     */
    private int baseOffset;
    private int hangingOffset;
    private int romanOffset;

    private WritingMode writingMode;

    public BaselineCalculator(int ascent, int descent, int emHeight, int baseline, WritingMode writingMode) {
        this.ascent = ascent;
        this.descent = descent;
        this.emHeight = emHeight;
        this.baseline = baseline;
        this.writingMode = writingMode;
        // Example: ascent 800, descent 200 and base 24 give a base of (800-200)/2+200 = 500, a
        // hanging offset of 300 and a roman offset of -300.
        this.baseOffset = computeBaseline(baseline);
        this.hangingOffset = ascent - baseOffset;
        this.romanOffset = descent - baseOffset;
    }

    public int getBaseline() {
        return this.baseline;
    }

    public WritingMode getWritingMode() {
        return this.writingMode;
    }

    public int getBaselineOffset(int baselineId) {
        // Ids 20, 143, 144 and 145 are rejected before the main switch when the writing mode is
        // not horizontal.
        if (!isHorizontal()) {
            switch (baselineId) {
                case 20:
                case 143:
                case 144:
                case 145:
                    throw new ArgumentException2((StringHelper.concat5(new String[] { "Baseline ",
                            IntFormatter.toText(baselineId), " only supported for horizontal writing modes" })));
                default:
                    break;
            }
        }

        int offset;
        // Ids 4 and 14 are not accepted by computeBaseline, so they work only through the stored
        // roman and hanging offsets.
        switch (baselineId) {
            case 4:
            case 20:
                offset = this.romanOffset;
                break;
            case 6:
            case 24:
            case 56:
            case 59:
            case 82:
            case 84:
            case 141:
            case 142:
            case 143:
            case 144:
                // With base 6 (position 0), id 142 returns the full ascent.
                offset = computeBaseline(baselineId) - this.baseOffset;
                break;
            case 14:
            case 145:
                offset = this.hangingOffset;
                break;
            default:
                // Unknown ids throw, with the id's text as the message.
                throw new ArgumentException2(IntFormatter.toText(baselineId));
        }

        return offset;
    }

    /**
     * Returns whether the layout is horizontal.
     *
     * @return a value which indicates the state
     */
    private boolean isHorizontal() {
        return this.writingMode.isHorizontal();
    }

    private int computeBaseline(int baselineId) {
        switch (baselineId) {
            case 6:
                return 0;
            case 24:
                // This is the midpoint of ascent and descent; integer division truncates, so
                // ascent 801 and descent 200 give 300+200 = 500.
                return (ascent - descent) / 2 + descent;
            case 56:
                // Ascent 7 gives 5.6, which rounds to 6 before the clamped conversion.
                return ValueConverter.toIntClamped(MathHelper.roundHalfEven(ascent * ASCENT_RATIO), 14);
            case 59:
            case 141:
                return descent;
            case 82:
                // Half-even rounding sends ties to the even value: ascent 5 gives 2.5, which
                // becomes 2.
                return ValueConverter.toIntClamped(MathHelper.roundHalfEven(ascent * MIDDLE_RATIO), 14);
            case 84:
                // Truncating division: an em height of 1001 gives 500.
                return emHeight / 2;
            case 142:
                return ascent;
            default:
                throw new ArgumentException2(IntFormatter.toText(baselineId));
        }
    }

    /**
     * Updates dependent overrides (hanging and roman offsets).
     *
     * @param hanging
     *            a value which indicates hanging offset.
     * @param roman
     *            a value which indicates roman offset.
     */
    public void setOffsets(int hanging, int roman) {
        // Only ids 4, 20, 14 and 145 read these values; offsets computed through computeBaseline
        // are unaffected.
        this.hangingOffset = hanging;
        this.romanOffset = roman;
    }

    /**
     * Returns a new instance of the calculator with a different baseline.
     *
     * @param baseline
     *            instance for substitution the baseline value.
     * @return a {@link BaselineCalculator} instance.
     */
    public BaselineCalculator withBaseline(int baseline) {
        // The new instance recomputes the hanging and roman offsets from the metrics, so values
        // set through setOffsets are not carried over.
        return new BaselineCalculator(this.ascent, this.descent, this.emHeight, baseline, this.writingMode);
    }
}
