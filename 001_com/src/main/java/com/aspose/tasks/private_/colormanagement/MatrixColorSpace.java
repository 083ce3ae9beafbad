/*
 * Converts with a 3×3 matrix and three per-channel curves, all read from dictionary tags during
 * `prepare`. `prepare` requires one specific connection space, runs the base correction, then
 * loads the matrix and the curves. In the inverse direction, `transform` applies the stored
 * curves, then the matrix, then output scaling. In the forward direction it applies input scaling,
 * then the inverted matrix, then clamping, then sampled copies of the curves. The base normalize
 * steps surround both paths.
 */
package com.aspose.tasks.private_.colormanagement;

import com.aspose.tasks.private_.colorerrors.MissingResourceException;
import com.aspose.tasks.private_.colorerrors.ProfileException;
import com.aspose.tasks.private_.colorerrors.UnsupportedSpaceException;
import com.aspose.tasks.private_.colormath.ColorMath;
import com.aspose.tasks.private_.colormath.GammaCurve;
import com.aspose.tasks.private_.icctags.CategoryFunction;
import com.aspose.tasks.private_.icctags.WhitePointObject;

class MatrixColorSpace extends Holder {
    private float[] matrix = new float[9];
    private final CategoryFunction[] curves = new CategoryFunction[3];

    @Override
    public void prepare() {
        // This check comes before `super.prepare`, so an unsupported profile fails before any
        // scale or offset state is set.
        if (getResources().getHeader().connectionSpace != 1482250784L) {
            throw new UnsupportedSpaceException();
        }

        super.prepare();

        // Each tag's x, y and z go to indices such as 0, 3 and 6, so each tag fills one column of
        // a row-major matrix. Row 0 (`matrix[0..2]`) then combines the three channel values in
        // `transform`.
        loadMatrixRow(1918392666, (byte) 0, (byte) 3, (byte) 6);
        loadMatrixRow(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadMatrixRow(1649957210, (byte) 2, (byte) 5, (byte) 8);

        if (isInverse()) {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        } else {
            // The forward direction reverses the inverse path. The curves are replaced by
            // 2048-sample tables, and the matrix is inverted in place. A non-invertible matrix
            // makes `invert` return false, which throws.
            curves[0] = getSampledCurve(1918128707);
            curves[1] = getSampledCurve(1733579331);
            curves[2] = getSampledCurve(1649693251);

            if (!ColorMath.invert(matrix)) {
                throw new ProfileException();
            }
        }

        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    @Override
    public void transform(float[] components) {
        normalizeBefore(components);

        // The two branches mirror each other: curves then matrix when inverse, and matrix then
        // curves otherwise.
        if (isInverse()) {
            float r = curves[0].apply(components[0]);
            float g = curves[1].apply(components[1]);
            float b = curves[2].apply(components[2]);
            components[0] = GammaCurve.scaleOutput(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            components[1] = GammaCurve.scaleOutput(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            components[2] = GammaCurve.scaleOutput(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        } else {
            float l = GammaCurve.scaleInput(components[0]);
            float m = GammaCurve.scaleInput(components[1]);
            float n = GammaCurve.scaleInput(components[2]);
            components[0] = curves[0].apply(ColorMath.clampInput(matrix[0] * l + matrix[1] * m + matrix[2] * n));
            components[1] = curves[1].apply(ColorMath.clampInput(matrix[3] * l + matrix[4] * m + matrix[5] * n));
            components[2] = curves[2].apply(ColorMath.clampInput(matrix[6] * l + matrix[7] * m + matrix[8] * n));
        }

        normalizeAfter(components);
    }

    /**
     * The byte offsets are masked to 0–255 before indexing; the three calls in `prepare` use 0 to
     * 8. A missing tag throws rather than leaving zeros in the matrix.
     */
    private void loadMatrixRow(int tag, byte offset0, byte offset1, byte offset2) {
        WhitePointObject data = (WhitePointObject) getResources().getTag(tag);

        if (data == null) {
            throw new MissingResourceException();
        }

        matrix[offset0 & 0xFF] = data.getValue().x;
        matrix[offset1 & 0xFF] = data.getValue().y;
        matrix[offset2 & 0xFF] = data.getValue().z;
    }
}
