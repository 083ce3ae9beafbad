/*
 * Applies a 3x3 matrix, with an optional offset per output, to the first three channels of a pixel
 * in place, and clamps both the inputs and the outputs to 0..1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class MatrixTransform {
    private float[] coefficients;

    /**
     * Nine elements form three rows and twelve add three offsets. The array is kept as passed, not
     * copied, so later changes to it change the transform.
     */
    public MatrixTransform(float[] coefficients) {
        if (coefficients.length == 12 || coefficients.length == 9) {
            this.coefficients = coefficients;
            return;
        }
        throw new ArgumentException("Matrix can have 12 or 9 elements only");
    }

    public void apply(float[] pixel) {
        // Inputs are clamped before use, so a channel of 1.5 counts as 1. With an identity matrix,
        // (0.2, 0.4, 0.6) comes out unchanged.
        float c0 = IccSignatures.clamp01(pixel[0]);
        float c1 = IccSignatures.clamp01(pixel[1]);
        float c2 = IccSignatures.clamp01(pixel[2]);
        float f = (this.coefficients[0] * c0) + (this.coefficients[1] * c1) + (this.coefficients[2] * c2);
        float f2 = (this.coefficients[3] * c0) + (this.coefficients[4] * c1) + (this.coefficients[5] * c2);
        float f3 = (c0 * this.coefficients[6]) + (this.coefficients[7] * c1) + (this.coefficients[8] * c2);
        // a 12-element matrix carries an offset per output channel
        if (this.coefficients.length == 12) {
            f += this.coefficients[9];
            f2 += this.coefficients[10];
            f3 += this.coefficients[11];
        }
        pixel[0] = IccSignatures.clamp01(f);
        pixel[1] = IccSignatures.clamp01(f2);
        pixel[2] = IccSignatures.clamp01(f3);
    }
}
