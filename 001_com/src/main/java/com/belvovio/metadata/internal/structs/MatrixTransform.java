/*
 * RGB transform built from three colorant XYZ tags and three tone curves. prepare fills a
 * row-major 3x3 matrix whose columns are the red, green and blue colorants. It then loads the
 * forward curves, or the sampled inverse tables plus the inverted matrix for the reverse
 * direction. transform applies the curves and the matrix in opposite orders depending on
 * direction.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.imaging.raster.core.internal.runtime.ColorMath;

class MatrixTransform extends ColorTransform {

    private float[] matrix = new float[9];
    private ToneCurve[] curves = new ToneCurve[3];

    @Override
    public void prepare()
    {
        // PCS must be 'XYZ '
        if (getProfile().getHeader().pcs != 1482250784) {
            // The check runs before super.prepare, so a non-XYZ PCS fails before any adaptation
            // state is set.
            throw new DecodingException();
        }

        super.prepare();

        // 'rXYZ', 'gXYZ', 'bXYZ'
        loadMatrixColumn(1918392666, (byte)0, (byte)3, (byte)6);
        loadMatrixColumn(1733843290, (byte)1, (byte)4, (byte)7);
        loadMatrixColumn(1649957210, (byte)2, (byte)5, (byte)8);

        // 'rTRC', 'gTRC', 'bTRC'
        if (isForward()) {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        }
        else {
            curves[0] = buildCurveTable(1918128707);
            curves[1] = buildCurveTable(1733579331);
            curves[2] = buildCurveTable(1649693251);

            // Only the reverse direction inverts the matrix, in place, so forward and reverse
            // instances hold different matrices; a singular matrix throws here.
            if (!FloatMath.invertMatrix3(matrix)) {
                throw new UnsupportedColorSpaceException();
            }
        }

        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    /**
     * Writes the tag's X, Y and Z into rows 0, 1 and 2 of one column; for example, red uses
     * indices 0, 3 and 6. A missing tag throws MissingTagException, and a tag of another type
     * fails the cast.
     */
    private void loadMatrixColumn(int xyzSignature, byte i1, byte i2, byte i3)
    {
        XyzTag tag = (XyzTag)getProfile().getTag(xyzSignature);
        if (tag == null) {
            throw new MissingTagException();
        }

        matrix[ColorMath.convert(Byte.valueOf(i1), 6)] = tag.getXyz().x;
        matrix[ColorMath.convert(Byte.valueOf(i2), 6)] = tag.getXyz().y;
        matrix[ColorMath.convert(Byte.valueOf(i3), 6)] = tag.getXyz().z;
    }

    @Override
    public void transform(float[] buf)
    {
        applyInverse(buf);

        if (isForward()) {
            float c0 = curves[0].evaluate(buf[0]);
            float c1 = curves[1].evaluate(buf[1]);
            float c2 = curves[2].evaluate(buf[2]);

            // Each output is one matrix row dotted with the linearised channels; with all three
            // curves giving 1, X is the sum of the three colorant X values. The sums are passed
            // through encodeValue.
            buf[0] = LabConverter.encodeValue((c0 * matrix[0]) + (c1 * matrix[1]) + (c2 * matrix[2]));
            buf[1] = LabConverter.encodeValue((c0 * matrix[3]) + (c1 * matrix[4]) + (c2 * matrix[5]));
            buf[2] = LabConverter.encodeValue((c0 * matrix[6]) + (c1 * matrix[7]) + (c2 * matrix[8]));
        }
        else {
            float d0 = LabConverter.decodeValue(buf[0]);
            float d1 = LabConverter.decodeValue(buf[1]);
            float d2 = LabConverter.decodeValue(buf[2]);

            // The inverted-matrix result is clamped to [0, 1] before the inverse curve tables,
            // since those tables were sampled only over that range.
            buf[0] = curves[0].evaluate(FloatMath.clampToUnit((d0 * matrix[0]) + (d1 * matrix[1]) + (d2 * matrix[2])));
            buf[1] = curves[1].evaluate(FloatMath.clampToUnit((d0 * matrix[3]) + (d1 * matrix[4]) + (d2 * matrix[5])));
            buf[2] = curves[2].evaluate(FloatMath.clampToUnit((d0 * matrix[6]) + (d1 * matrix[7]) + (d2 * matrix[8])));
        }

        applyForward(buf);
    }
}
