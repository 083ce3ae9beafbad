/*
 * Holds a 2D affine transform as six numbers a, b, c, d, e and f, in that order, parsed from text.
 * From them it derives scale, rotation and an axis-alignment test, and GeometryParser.transformX
 * and transformY apply it to points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class Matrix2 {
    final double getA() {
        return this.elements[0];
    }

    final double getB() {
        return this.elements[1];
    }

    final double getC() {
        return this.elements[2];
    }

    final double getD() {
        return this.elements[3];
    }

    final double getE() {
        return this.elements[4];
    }

    final double getF() {
        return this.elements[5];
    }

    /**
     * This is the array passed to the constructor itself, so later writes to that array change the
     * matrix.
     */
    private final double[] elements;

    /**
     * The length of the (a, c) pair, signed by a; for 2 0 0 1 0 0 it is 2.
     */
    public final double getScaleX() {
        return MathHelper.sign(getA()) * MathHelper.sqrt(getA() * getA() + getC() * getC());
    }

    final double getScaleY() {
        return MathHelper.sign(getD()) * MathHelper.sqrt(getB() * getB() + getD() * getD());
    }

    /**
     * Computes atan2(-b, d), which is 0 when b is 0 and d is positive.
     */
    public final double getRotation() {
        return MathHelper.atan2(-getB(), getD());
    }

    /**
     * Requires zero rotation, non-zero a and d exactly 1, so 2 0 0 1 0 0 passes while 2 0 0 2 0 0
     * fails on d.
     */
    public final boolean isAxisAligned() {
        return (getRotation() == 0.0d) && (getA() != 0.0d) && (getD() == 1.0d);
    }


    Matrix2(double[] matrixElements) {
        this.elements = matrixElements;
    }

    
    /**
     * Reads at most six tokens into a, b, c, d, e and f in that order. Missing tokens leave 0 and
     * extra ones are ignored, and null or empty text gives null.
     */
    public static Matrix2 parse(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }

        String[] tokens = StringHelper.split(text, new char[]{}, (short) 1);
        double[] elements = new double[6];
        for (int i = 0; i < elements.length && i < tokens.length; i++) {
            elements[i] = GeometryParser.parseNumber(tokens[i]);
        }
        return new Matrix2(elements);
    }
}
