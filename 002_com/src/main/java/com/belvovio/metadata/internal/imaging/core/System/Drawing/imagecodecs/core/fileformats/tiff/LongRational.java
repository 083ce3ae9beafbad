/*
 * Holds a fraction of two longs as given, unreduced, and exposes it as a float, as a double and as
 * text. Equality and hashing both pass the fields through ValueConverter.toUInt32, so they agree
 * on which values match.
 */
package com.belvovio.metadata.internal.imaging.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codec.ms.System.DoubleHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.LongHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.imaging.codec.ms.System.StringHelper;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public class LongRational {
    private long denominator;
    private long numerator;

    public LongRational() {
    }

    public LongRational( long nominator ) {
        // A single whole number becomes that number over 1, so LongRational(5) is 5/1.
        this.numerator = nominator;
        this.denominator = 1L;
    }

    public LongRational( long nominator, long denominator ) {
        this.numerator = nominator;
        this.denominator = denominator;
    }

    public long getDenominator() {
        return this.denominator;
    }

    public long getNominator() {
        return this.numerator;
    }

    public float getValue() {
        // Both parts are converted before dividing, unlike IntRational, which converts only the
        // numerator; getValueD repeats this with doubles.
        return ValueConverter.toFloat( this.numerator, 10 ) / ValueConverter.toFloat( this.denominator, 10 );
    }

    public double getValueD() {
        return ValueConverter.toDouble( this.numerator, 10 ) / ValueConverter.toDouble( this.denominator, 10 );
    }

    @Override
    public String toString() {
        return StringHelper.concat( DoubleHelper.format( this.getValueD(), "F2" ), " (", LongHelper.toString( this.numerator ), "/", LongHelper.toString( this.denominator ), ValueConverter.cloneValue( (char) 41 ) );
    }

    public static boolean areEqual( LongRational value1, LongRational value2 ) {
        // Non-null values match when both numerators and both denominators are equal after
        // toUInt32 conversion, not when the raw longs are equal. If either side is null, the
        // result is true only when both are null.
        return !ObjectUtils.referenceEquals( value1, null ) && !ObjectUtils.referenceEquals( value2, null ) ? ValueConverter.toUInt32( Long.valueOf( value1.numerator ), 10 ) == ValueConverter.toUInt32( Long.valueOf( value2.numerator ), 10 ) && ValueConverter.toUInt32( Long.valueOf( value1.denominator ), 10 ) == ValueConverter.toUInt32( Long.valueOf( value2.denominator ), 10 ) : ObjectUtils.referenceEquals( value1, null ) && ObjectUtils.referenceEquals( value2, null );
    }

    @Override
    public boolean equals( Object obj ) {
        return areEqual( this, ValueConverter.cast( obj, LongRational.class ) );
    }

    @Override
    public int hashCode() {
        // XORs the toUInt32 forms of the two fields, the same forms areEqual compares, then
        // narrows the result with toInt32, so values that compare equal always hash equally.
        return ValueConverter.toInt32( ValueConverter.toUInt32( this.numerator, 10 ) ^ ValueConverter.toUInt32( this.denominator, 10 ), 10 );
    }
}
