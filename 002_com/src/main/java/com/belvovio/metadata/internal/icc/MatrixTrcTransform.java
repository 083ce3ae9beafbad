/*
 * Converts three-channel device values to and from XYZ using per-channel tone curves and a 3×3
 * matrix built from the rXYZ, gXYZ and bXYZ tags. prepare requires an XYZ connection space, fills
 * the matrix and loads the rTRC, gTRC and bTRC curves; backward, it takes the inverted curve
 * tables and inverts the matrix. transform applies curves then matrix forward, or matrix then
 * curves backward, between the base class adaptation hooks.
 */
package com.belvovio.metadata.internal.icc;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.typing.NumberUtil;

class MatrixTrcTransform
        extends ColorTransform {
    /**
     * Row-major 3×3 matrix: row i holds entries 3i to 3i+2, and each colorant tag fills one
     * column.
     */
    private float[] matrix = new float[9];
    private ToneCurve[] curves = new ToneCurve[3];

    /**
     * Prepares the transform.
     */
    @Override
    public void prepare() {
        // Checked before super.prepare, so a non-XYZ PCS fails before any adaptation state is set.
        if (getProfile().getHeader().pcs != 1482250784) { // 'XYZ '
            throw new ColorSpaceMismatchException();
        }

        super.prepare();

        // 'rXYZ', 'gXYZ' and 'bXYZ' matrix column tags
        setMatrixColumn(1918392666, (byte) 0, (byte) 3, (byte) 6);
        // The green tag's X, Y and Z go to indices 1, 4 and 7, so output X = m0*r + m1*g + m2*b.
        setMatrixColumn(1733843290, (byte) 1, (byte) 4, (byte) 7);
        setMatrixColumn(1649957210, (byte) 2, (byte) 5, (byte) 8);

        // 'rTRC', 'gTRC' and 'bTRC' curve tags
        if (isForward()) {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        } else {
            curves[0] = getCurveTable(1918128707);
            curves[1] = getCurveTable(1733579331);
            curves[2] = getCurveTable(1649693251);
            // Backward needs the inverse matrix; if invertMatrix returns false, TransformException
            // is thrown.
            if (!ColorUtils.invertMatrix(matrix)) {
                throw new TransformException();
            }
        }

        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    /**
     * A tag of another type throws ClassCastException at the cast; an absent tag throws
     * MissingTagException.
     */
    private void setMatrixColumn(int matrixTag, byte row1, byte row2, byte row3) {
        XyzTag tag = (XyzTag) getProfile().getTag(matrixTag);

        if (tag == null) {
            throw new MissingTagException();
        }

        matrix[NumberUtil.toInt(Byte.valueOf(row1), 6)] = tag.getXyz().x;
        matrix[NumberUtil.toInt(Byte.valueOf(row2), 6)] = tag.getXyz().y;
        matrix[NumberUtil.toInt(Byte.valueOf(row3), 6)] = tag.getXyz().z;
    }

    /**
     * Transforms an input pixel to an output pixel.
     */
    @Override
    public void transform(float[] pixels) {
        applyIfBackward(pixels);

        if (isForward()) {
            float r = curves[0].apply(pixels[0]);
            float g = curves[1].apply(pixels[1]);
            float b = curves[2].apply(pixels[2]);
            pixels[0] = ColorMath.encodeXyzComponent(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            pixels[1] = ColorMath.encodeXyzComponent(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            pixels[2] = ColorMath.encodeXyzComponent(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        } else {
            // Backward decodes each component, multiplies by the inverted matrix, clamps with
            // clampInput, then looks the result up in the inverted curve table from getCurveTable.
            float r = ColorMath.decodeXyzComponent(pixels[0]);
            float g = ColorMath.decodeXyzComponent(pixels[1]);
            float b = ColorMath.decodeXyzComponent(pixels[2]);
            pixels[0] = curves[0].apply(ColorUtils.clampInput(matrix[0] * r + matrix[1] * g + matrix[2] * b));
            pixels[1] = curves[1].apply(ColorUtils.clampInput(matrix[3] * r + matrix[4] * g + matrix[5] * b));
            pixels[2] = curves[2].apply(ColorUtils.clampInput(matrix[6] * r + matrix[7] * g + matrix[8] * b));
        }

        applyIfForward(pixels);
    }
}
