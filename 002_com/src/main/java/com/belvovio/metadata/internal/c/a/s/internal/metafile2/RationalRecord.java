/*
 * Holds an x ratio and a y ratio as separate int numerators and denominators on top of
 * ObjectRecord. The values are kept exactly as set: nothing here reduces a fraction or looks at a
 * zero denominator. toString appends all four to the base text, and equals and hashCode cover the
 * base fields plus the four values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class RationalRecord extends ObjectRecord {
    private int xNumerator;
    private int xDenominator;
    private int yNumerator;
    private int yDenominator;

    public RationalRecord(EmfRecord header) {
        super(header);
    }

    public final int getXNumerator() {
        return this.xNumerator;
    }

    public final void setXNumerator(int value) {
        this.xNumerator = value;
    }

    public final int getXDenominator() {
        return this.xDenominator;
    }

    public final void setXDenominator(int value) {
        this.xDenominator = value;
    }

    public final int getYNumerator() {
        return this.yNumerator;
    }

    public final void setYNumerator(int value) {
        this.yNumerator = value;
    }

    public final int getYDenominator() {
        return this.yDenominator;
    }

    public final void setYDenominator(int value) {
        this.yDenominator = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, XNum: {1}, XDenom: {2}, YNum: {3}, YDenom: {4}",
                super.toString(), this.getXNumerator(), this.getXDenominator(),
                this.getYNumerator(), this.getYDenominator());
    }

    /**
     * Fractions are compared field by field, so an x ratio of 1/2 and one of 2/4 make the records
     * unequal.
     */
    protected final boolean isEqualTo(RationalRecord other) {
        return super.equalsObjectRecord(other)
                && this.xNumerator == other.xNumerator
                && this.xDenominator == other.xDenominator
                && this.yNumerator == other.yNumerator
                && this.yDenominator == other.yDenominator;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }

        return this.isEqualTo((RationalRecord) obj);
    }

    @Override
    public int hashCode() {
        // Fields are mixed in the order xNumerator, xDenominator, yNumerator, yDenominator. With a
        // base hash of 0 and values 1, 2, 3 and 4, the running value goes 1, then 399, then
        // 158400, then 62884804.
        return (((((super.hashCode() * 397) ^ this.xNumerator) * 397) ^ this.xDenominator) * 397
                ^ this.yNumerator) * 397 ^ this.yDenominator;
    }
}
