/*
 * Converts three device channels to an XYZ-style PCS and back through three tone curves and a 3x3
 * matrix. The matrix is built from three XyzTag colorants. prepare rejects any pcs other than
 * 1482250784, fills the matrix, and loads either the curves (inverted) or their sampled inverses
 * plus the inverted matrix. transform applies the curves and then the matrix, or the matrix and
 * then the curves.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

class MatrixTrcTransform extends ColorTransform
{
    /**
     * Stored row-major; each colorant tag fills one column.
     */
    private float[] matrix = new float[9];
    private ToneCurve[] curves = new ToneCurve[3];

    public void prepare()
    {
        // Checked before super.prepare, so an unsupported PCS fails before any compensation is set
        // up.
        if (getProfile().getHeader().pcs != 1482250784)
            throw new UnsupportedSpaceException();

        super.prepare();

        // The first tag fills indices 0, 3 and 6, so device input (1, 0, 0) produces that
        // colorant's X, Y and Z as the matrix result.
        loadColumn(1918392666, (byte) 0, (byte) 3, (byte) 6);
        loadColumn(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadColumn(1649957210, (byte) 2, (byte) 5, (byte) 8);

        if (isInverted())
        {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        }
        else
        {
            curves[0] = getCurveSamples(1918128707);
            curves[1] = getCurveSamples(1733579331);
            curves[2] = getCurveSamples(1649693251);

            // The non-inverted direction needs the matrix inverse; a singular matrix makes the
            // profile invalid.
            if (!MathUtil.invertMatrix(matrix))
                throw new InvalidProfileException();
        }

        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    private void loadColumn(int key, byte fromX, byte fromY, byte fromZ)
    {
        // A missing tag throws MissingCurveException, and the cast expects any tag under this key
        // to be an XyzTag.
        XyzTag element = (XyzTag)getProfile().getTag(key);
        if (element == null)
            throw new MissingCurveException();
        matrix[TypeUtils.castToInt32(fromX, 6)] = element.getColorant().xComponent;
        matrix[TypeUtils.castToInt32(fromY, 6)] = element.getColorant().yComponent;
        matrix[TypeUtils.castToInt32(fromZ, 6)] = element.getColorant().zComponent;
    }

    public void transform(float[] values)
    {
        applyInput(values);

        if (isInverted())
        {
            float r = curves[0].evaluate(values[0]);
            float g = curves[1].evaluate(values[1]);
            float b = curves[2].evaluate(values[2]);

            values[0] = ColorMath.encodePcs(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            values[1] = ColorMath.encodePcs(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            values[2] = ColorMath.encodePcs(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        }
        else
        {
            float f0 = ColorMath.decodePcs(values[0]);
            float f1 = ColorMath.decodePcs(values[1]);
            float f2 = ColorMath.decodePcs(values[2]);

            // Decoded PCS values pass through the inverted matrix and are clamped with
            // MathUtil.clampPcs. They are then mapped through the sampled inverse curves.
            values[0] = curves[0].evaluate(MathUtil.clampPcs(matrix[0] * f0 + matrix[1] * f1 + matrix[2] * f2));
            values[1] = curves[1].evaluate(MathUtil.clampPcs(matrix[3] * f0 + matrix[4] * f1 + matrix[5] * f2));
            values[2] = curves[2].evaluate(MathUtil.clampPcs(matrix[6] * f0 + matrix[7] * f1 + matrix[8] * f2));
        }

        applyOutput(values);
    }
}
