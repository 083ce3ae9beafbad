package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidParameterException2;

// Represents a 3x3 matrix given by 9 coefficients, or by 12 coefficients including an offset
// The offset is applied only if 12 coefficients are defined
// An exception is thrown if wrong number of coefficients is specified
class MatrixTransform {
    /**
     * The caller's array is stored without a copy, so later changes to it alter this transform.
     */
    private float[] coefficients;

    public MatrixTransform(float[] coefficients) {
        if (coefficients.length != 12 && coefficients.length != 9)
            throw new InvalidParameterException2("Matrix can have 12 or 9 elements only");

        this.coefficients = coefficients;
    }

    /**
     * Rows come from indices 0-2, 3-5 and 6-8, and indices 9-11 add an offset. Inputs and results
     * are both passed through ColorMath.clamp. Only color[0..2] are read and written.
     */
    public void apply(float[] color) {
        float x = ColorMath.clamp(color[0]);
        float y = ColorMath.clamp(color[1]);
        float z = ColorMath.clamp(color[2]);

        float s = coefficients[0] * x + coefficients[1] * y + coefficients[2] * z;
        float t = coefficients[3] * x + coefficients[4] * y + coefficients[5] * z;
        float u = coefficients[6] * x + coefficients[7] * y + coefficients[8] * z;
        if (coefficients.length == 12) {
            s += coefficients[9];
            t += coefficients[10];
            u += coefficients[11];
        }

        color[0] = ColorMath.clamp(s);
        color[1] = ColorMath.clamp(t);
        color[2] = ColorMath.clamp(u);
    }
}
