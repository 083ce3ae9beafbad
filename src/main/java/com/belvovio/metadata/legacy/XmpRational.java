package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException;

/**
 * Represents the xmp data type (WXR format): Rational
 */
@Deprecated
@SuppressWarnings("unused")
public final class XmpRational extends XmpTypeBase {

    /**
     * The constructor keeps both parts above zero, so getFloatValue never divides by zero unless
     * setDenominator is called later with 0.
     */
    private int numerator;
    private int denominator;

    /**
     * Initializes a new instance of the XmpRational class.
     *
     * @param numerator   The numerator of the rational number
     * @param denominator The denominator of the rational number
     */
    public XmpRational(int numerator, int denominator) {
        // Zero and negative values are rejected for both parts, so 0/1 cannot be built here.
        if (numerator <= 0) {
            throw new ArgumentOutOfRangeException("numerator", "Numberator should be grater zero.");
        }
        if (denominator <= 0) {
            throw new ArgumentOutOfRangeException("denominator", "Denominator should be grater zero.");
        }
        setNumerator(numerator);
        setDenominator(denominator);
    }

    /**
     * Gets the numerator of the rational number
     *
     * @return The numerator of the rational number
     */
    public final int getNumerator() {
        return numerator;
    }

    /**
     * Sets the numerator of the rational number
     *
     * @param value The numerator of the rational number
     */
    private void setNumerator(int value) {
        numerator = value;
    }

    /**
     * Gets the denominator of the rational number
     *
     * @return The denominator of the rational number
     */
    public final int getDenominator() {
        return denominator;
    }

    /**
     * Sets the denominator of the rational number
     *
     * @param value The denominator of the rational number
     */
    public final void setDenominator(int value) {
        // Unlike the numerator, the denominator stays publicly settable after construction, with
        // no range check.
        denominator = value;
    }

    /**
     * Gets the rational number value as a float
     *
     * @return The rational number value as a float
     */
    public final float getFloatValue() {
        // Casting before dividing keeps the fraction: 1/3 gives about 0.333, not the integer 0.
        return (float) getNumerator() / getDenominator();
    }

    /**
     * Gets the WXR representation of the xmp data type
     */
    @Override
    public String getXmpRepresentation() {
        // Written as "numerator/denominator", e.g. 72/1 gives "72/1", with no reduction.
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}/{1}", getNumerator(), getDenominator());
    }
}
