/*
 * Converts three-channel colors through three tone curves and a 3x3 matrix built from the
 * profile's red, green and blue column tags. The profile must pass the connection-space check, and
 * prepare must run before apply, because prepare fills the matrix and curves that apply reads. In
 * the inverse direction apply runs the curves first and then the matrix, storing results through
 * ColorMath.toLinear15. In the forward direction it undoes fromLinear15, multiplies by the
 * inverted matrix, clamps each sum to 0..1 and then evaluates the sampled curves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 Represents a Color Transform that uses RGB Curves and a Color Matrix to convert colors.
 */
class MatrixTrcTransform extends ColorTransform {
    /**
     * Row-major 3x3: each column tag fills one column, so red lands in indices 0, 3 and 6, and
     * each output channel is one row dotted with r, g, b.
     */
    private float[] matrix = new float[9];
    private ToneCurve[] curves = new ToneCurve[3];

    /**
     Prepares the Color Transform for use.
     */
    @Override
    public void prepare() {
        // The profile connection space must be 'XYZ ':
        if (getProfile().getHeader().pcs != 1482250784) {
            throw new ColorProfileException();
        }

        // The base preparation runs only after the connection-space check, so a profile that fails
        // the check throws before any base state is set up.
        super.prepare();

        // The byte indices pick the column positions in the row-major matrix, such as red X at 0,
        // Y at 3 and Z at 6.
        loadMatrixColumn(TagSignature.RedMatrixColumnTag, (byte) 0, (byte) 3, (byte) 6);
        loadMatrixColumn(TagSignature.GreenMatrixColumnTag, (byte) 1, (byte) 4, (byte) 7);
        loadMatrixColumn(TagSignature.BlueMatrixColumnTag, (byte) 2, (byte) 5, (byte) 8);

        // The inverse path keeps the profile curves as they are, while the forward path takes
        // sampled curves and needs the inverted matrix.
        if (isInverse()) {
            curves[0] = getCurve(TagSignature.RedTRCTag);
            curves[1] = getCurve(TagSignature.GreenTRCTag);
            curves[2] = getCurve(TagSignature.BlueTRCTag);
        } else {
            curves[0] = sampleCurve(TagSignature.RedTRCTag);
            curves[1] = sampleCurve(TagSignature.GreenTRCTag);
            curves[2] = sampleCurve(TagSignature.BlueTRCTag);

            // The forward path inverts the matrix in place; a false result stops preparation with
            // InvalidTagException, leaving the matrix partly unusable.
            if (!IccSignatures.invert3x3(matrix)) {
                throw new InvalidTagException();
            }
        }

        // The three curves are reset only after every curve is assigned in both branches, so all
        // three slots are non-null here.
        curves[0].reset();
        curves[1].reset();
        curves[2].reset();
    }

    private void loadMatrixColumn(int signature, byte index0, byte index1, byte index2) {
        // A missing tag throws ColorTagException; a tag of another type fails the cast with
        // ClassCastException before the null check is reached.
        final XyzTag xyz = (XyzTag) getProfile().getTag(signature);
        if (xyz == null) {
            throw new ColorTagException();
        }

        matrix[ValueConverter.toInt(index0, 6)] = xyz.getXyz().x;
        matrix[ValueConverter.toInt(index1, 6)] = xyz.getXyz().y;
        matrix[ValueConverter.toInt(index2, 6)] = xyz.getXyz().z;
    }

    /**
     Applies the Transform to a Color.

     @param color The color to transform.
     */
    @Override
    public void apply(float[] color) {
        applyPositive(color);

        if (isInverse()) {
            final float r = curves[0].evaluate(color[0]);
            final float g = curves[1].evaluate(color[1]);
            final float b = curves[2].evaluate(color[2]);

            // Example: with r = g = b = 1 the first output is matrix[0] + matrix[1] + matrix[2],
            // the sum of the X values of the three column tags.
            color[0] = ColorMath.toLinear15(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            color[1] = ColorMath.toLinear15(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            color[2] = ColorMath.toLinear15(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        } else {
            final float lr = ColorMath.fromLinear15(color[0]);
            final float lg = ColorMath.fromLinear15(color[1]);
            final float lb = ColorMath.fromLinear15(color[2]);
            // clamp01 keeps curve input inside 0..1; for example, a row sum of -0.02 becomes 0 and
            // a sum of 1.03 becomes 1 before evaluation.
            color[0] = curves[0].evaluate(IccSignatures.clamp01(matrix[0] * lr + matrix[1] * lg + matrix[2] * lb));
            color[1] = curves[1].evaluate(IccSignatures.clamp01(matrix[3] * lr + matrix[4] * lg + matrix[5] * lb));
            color[2] = curves[2].evaluate(IccSignatures.clamp01(matrix[6] * lr + matrix[7] * lg + matrix[8] * lb));
        }

        applyInverse(color);
    }
}
