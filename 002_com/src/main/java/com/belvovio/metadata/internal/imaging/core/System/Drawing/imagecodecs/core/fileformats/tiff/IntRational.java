/*
 * Holds a fraction of two ints exactly as given, with no reduction or sign handling. It exposes
 * the fraction as a double and as text. Equality compares numerator and denominator separately, so
 * 1/2 and 2/4 are different values, and the hash uses the same two fields.
 */
package com.belvovio.metadata.internal.imaging.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codec.ms.System.DoubleHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.IntegerHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.imaging.codec.ms.System.StringHelper;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public class IntRational {
    private int denominator;
    private int numerator;

    public IntRational() {
    }

    public IntRational( int nominator, int denominator ) {
        this.numerator = nominator;
        this.denominator = denominator;
    }

    public int getDenominator() {
        return this.denominator;
    }

    public int getNominator() {
        return this.numerator;
    }

    public double getValueD() {
        return ValueConverter.toDouble( this.numerator, 9 ) / this.denominator;
    }

    @Override
    public String toString() {
        return StringHelper.concat( DoubleHelper.format( this.getValueD(), "F2" ), " (", IntegerHelper.toString( this.numerator ), "/", IntegerHelper.toString( this.denominator ), ValueConverter.cloneValue( (char) 41 ) );
    }

    public static boolean areEqual( IntRational value1, IntRational value2 ) {
        // Two non-null values are equal when both fields match. Otherwise the result is true only
        // when both arguments are null, so null against a value gives false.
        return !ObjectUtils.referenceEquals( value1, null ) && !ObjectUtils.referenceEquals( value2, null ) ? value1.numerator == value2.numerator && value1.denominator == value2.denominator : ObjectUtils.referenceEquals( value1, null ) && ObjectUtils.referenceEquals( value2, null );
    }

    @Override
    public boolean equals( Object obj ) {
        return areEqual( this, ValueConverter.cast( obj, IntRational.class ) );
    }

    @Override
    public int hashCode() {
        // XOR of the two fields, so values that compare equal hash equally, and swapped fractions
        // such as 3/5 and 5/3 share a hash.
        return this.numerator ^ this.denominator;
    }
}
