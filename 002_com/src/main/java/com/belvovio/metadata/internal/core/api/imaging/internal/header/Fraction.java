/*
 * Holds a numerator and denominator pair with value equality, hashing and copying, parsed from
 * four bytes and written back through ByteBuilder. Both setters write under one shared lock, and
 * the constructors go through them. ZERO and ONE are shared instances.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.header;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.ByteBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.ByteConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.IntFormatter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.UInt32Utils;

public class Fraction implements DeepCloneable {
    /**
     * ZERO is 0/0, not 0/1; the no-argument constructor gives the same pair.
     */
    public static final Fraction ZERO = new Fraction();
    public static final Fraction ONE = new Fraction(1, 1);
    private final Object lock = new Object();
    private int denominator;
    private int numerator;

    public Fraction() {
        this(0, 0);
    }

    /**
     * Values are stored as given with no check, so a zero denominator is allowed.
     */
    public Fraction(int numerator, int denominator) {
        setNumerator(numerator);
        setDenominator(denominator);
    }

    public Fraction(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("fractionBytes");
        }
        if (bytes.length != 4) {
            throw new ArgumentException2("fractionBytes", StringHelper.concat(new String[]{"fractionBytes.length must be equal ", IntFormatter.format(4), "!"}));
        }

        // Bytes 0-1 give the numerator and bytes 2-3 the denominator, each read as unsigned
        // 16-bit, so both fall in 0 to 65535.
        this.setNumerator(ByteConverter.toUInt16(bytes, 0));
        this.setDenominator(ByteConverter.toUInt16(bytes, 2));
    }

    @SuppressWarnings("unused")
    public final void setDenominator(int i) {
        synchronized(this.lock) {
            this.denominator = i;
        }
    }

    @SuppressWarnings("unused")
    public final void setNumerator(int i) {
        synchronized(this.lock) {
            this.numerator = i;
        }
    }

    /**
     * Two nulls are equal and one null is not; otherwise sameAs compares both parts exactly, so
     * 1/2 and 2/4 are not equal.
     */
    public static boolean areEqual(Fraction fl, Fraction fr) {
        if (AnnotationTypeMatcher.referenceEquals(fl,(Fraction)null)) {
            return AnnotationTypeMatcher.referenceEquals(fr,(Fraction)null);
        }

        if (AnnotationTypeMatcher.referenceEquals(fr, null)) {
            return AnnotationTypeMatcher.referenceEquals(fl, (Fraction)null);
        }

        return fl.sameAs(fr);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Fraction)) {
            return sameAs((Fraction)obj);
        }
        return false;
    }

    @SuppressWarnings("unused")
    public final boolean sameAs(Fraction fraction) {
        if (numerator == fraction.numerator && denominator == fraction.denominator) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // 391 plus the numerator, times 23, plus the denominator, with each value passed through
        // UInt32Utils.validate; equal pairs give equal hashes.
        int hash = (17 * 23) + UInt32Utils.validate(numerator);
        return (hash * 23) + UInt32Utils.validate(denominator);
    }

    /**
     * copy and deepClone return an independent instance with its own lock.
     */
    public final Fraction copy() {
        return new Fraction(numerator, denominator);
    }

    public final byte[] toBytes() {
        return new ByteBuilder().appendValues(8, numerator, denominator).toArray();
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
