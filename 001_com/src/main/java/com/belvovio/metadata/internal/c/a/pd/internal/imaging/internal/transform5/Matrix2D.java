/*
 * Holds an immutable six-value 2D transform matrix tagged with the MATRIX type code and prints it
 * as a CSS matrix() function. Values are fixed at construction and only read afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssFormats;

public class Matrix2D extends Transform {

    /**
     * Fields elemA through elemF keep the constructor's argument order, which is also the order in
     * which they are printed.
     */
    private final float elemA;
    private final float elemB;
    private final float elemC;
    private final float elemD;
    private final float elemE;
    private final float elemF;

    public Matrix2D(float elemA, float elemB, float elemC, float elemD, float elemE, float elemF) {
        super(TransformType.MATRIX);
        this.elemA = elemA;
        this.elemB = elemB;
        this.elemC = elemC;
        this.elemD = elemD;
        this.elemE = elemE;
        this.elemF = elemF;
    }

    public float getElemF() {
        return this.elemF;
    }

    public float getElemE() {
        return this.elemE;
    }

    public float getElemD() {
        return this.elemD;
    }

    public float getElemC() {
        return this.elemC;
    }

    public float getElemB() {
        return this.elemB;
    }

    public float getElemA() {
        return this.elemA;
    }


    @Override
    public String toString() {
        // Each value is boxed and placed by position, elemA in {0} through elemF in {5}; the
        // number text comes from the CSS format provider.
        return StringHelper.formatWith(CssFormats.FORMAT_PROVIDER,
                "matrix({0}, {1}, {2}, {3}, {4}, {5})",
                new Object[]{
                        Float.valueOf(elemA),
                        Float.valueOf(elemB),
                        Float.valueOf(elemC),
                        Float.valueOf(elemD),
                        Float.valueOf(elemE),
                        Float.valueOf(elemF)
                }
        );
    }

}
