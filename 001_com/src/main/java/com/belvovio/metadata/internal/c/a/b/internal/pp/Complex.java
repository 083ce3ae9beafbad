/*
 * Holds a mutable complex number as float real and imaginary parts, with value copying and exact
 * equality; the matrix and FFT code in this package copy values into existing instances rather
 * than share them.
 */
package com.belvovio.metadata.internal.c.a.b.internal.pp;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BaseObject;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.TypeInfo2;

public class Complex extends BaseObject {

    public float real;
    public float imag;

    public Complex()
    {
    }

    public Complex(float real)
    {
        this.real = real;
        this.imag = 0.0f;
    }

    /**
     * Overwrites both parts of an existing target, which must be non-null.
     */
    public void copyTo(Complex otherComplex)
    {
        otherComplex.real = this.real;
        otherComplex.imag = this.imag;
    }

    public Complex copy()
    {
        Complex copy = new Complex();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(Complex other)
    {
        // Uses float ==, so a NaN part never matches and 0.0f matches -0.0f.
        return other.real == this.real && other.imag == this.imag;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (TypeInfo2.referenceEquals(null, obj))
        {
            return false;
        }

        if (TypeInfo2.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof Complex))
        {
            return false;
        }
        return isEqualTo((Complex)obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

}
