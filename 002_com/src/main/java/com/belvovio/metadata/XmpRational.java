package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.as;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;

/**
 * Describes a XMP rational type.
 */
public final class XmpRational extends XmpTypeBase {

    /**
     * Initializes a new instance of the {@link XmpRational} class.
     *
     * @param numerator
     *            Numerator value.
     * @param denominator
     *            Denominator value.
     *
     * @throws ArgumentException
     *             Numberator should be grater zero.
     * @throws ArgumentException
     *             Denominator should be grater zero.
     */
    public XmpRational(int numerator, int denominator) {
        // Zero and negative parts are both rejected, so a built instance always has positive parts
        // and never divides by zero.
        if (numerator <= 0) {
            throw new g_2("numerator", "Numberator should be grater zero.");
        }
        if (denominator <= 0) {
            throw new g_2("denominator", "Denominator should be grater zero.");
        }
        // The public denominator setter does not recheck, so after construction it can still be
        // set to zero or below.
        setNumerator(numerator);
        setDenominator(denominator);
    }

    /**
     * Numerator value.
     */
    private int numerator;

    /**
     * Gets the numerator value.
     * 
     * @return The numerator.
     */
    public final int getNumerator() {
        return this.numerator;
    }

    /**
     * Sets the numerator value.
     * 
     * @param value
     *            The numerator.
     */
    private void setNumerator(int value) {
        this.numerator = value;
    }

    /**
     * Denominator value.
     */
    private int denominator;

    /**
     * Gets the denominator value.
     * 
     * @return The denominator.
     */
    public final int getDenominator() {
        return this.denominator;
    }

    /**
     * Sets the denominator value.
     * 
     * @param value
     *            The denominator.
     */
    public final void setDenominator(int value) {
        this.denominator = value;
    }

    public final float getFloatValue() {
        // The cast makes the division floating point: 1/3 gives about 0.333 rather than 0.
        return (float) getNumerator() / getDenominator();
    }

    /**
     * Gets XMP representation of this instance.
     *
     * @return The XMP representation of this instance.
     */
    @Override
    public String getXmpRepresentation() {
        // Written as numerator/denominator, e.g. 3/4, with no reduction of the fraction.
        return as.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cMB(), "{0}/{1}", Integer.valueOf(getNumerator()), Integer.valueOf(getDenominator()));
    }
}
