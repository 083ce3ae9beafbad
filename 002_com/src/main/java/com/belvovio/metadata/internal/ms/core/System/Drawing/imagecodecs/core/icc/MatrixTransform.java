/*
 * Applies a 3×3 matrix, with an optional offset, to the first three channels of a value in place,
 * quantizing inputs and outputs through IccUtils.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.lib.ms.System.ArgumentException;

class MatrixTransform {

    /**
     * Row-major: elements 0-2 give the first output, 3-5 the second and 6-8 the third.
     */
    private float[] matrix;

    public MatrixTransform(float[] matrixValues) {
        if (matrixValues.length != 12 && matrixValues.length != 9) {
            throw new ArgumentException("Matrix can have 12 or 9 elements only");
        }
        // Stores the caller's array itself, so later edits to it change the transform.
        matrix = matrixValues;
    }

    public void apply(float[] values) {
        // All three inputs are read before any write, so outputs never feed back into later rows.
        float input0 = IccUtils.quantize(values[0]);
        float input1 = IccUtils.quantize(values[1]);
        float input2 = IccUtils.quantize(values[2]);

        float output0 = matrix[0] * input0
                + matrix[1] * input1
                + matrix[2] * input2;

        float output1 = matrix[3] * input0
                + matrix[4] * input1
                + matrix[5] * input2;

        float output2 = matrix[6] * input0
                + matrix[7] * input1
                + matrix[8] * input2;

        // a 12-element matrix carries an offset vector in its last three elements
        if (matrix.length == 12) {
            output0 += matrix[9];
            output1 += matrix[10];
            output2 += matrix[11];
        }

        values[0] = IccUtils.quantize(output0);
        values[1] = IccUtils.quantize(output1);
        values[2] = IccUtils.quantize(output2);
    }

}
