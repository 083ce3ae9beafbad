/*
 * Converts three-channel device values to and from PCS 1482250784 using three per-channel curves
 * and a 3x3 matrix whose columns come from three XYZ tags. prepare rejects any other PCS, loads
 * the matrix and curves, and must run before transform, which reads both. Device to PCS, each
 * channel goes through its curve, the matrix, and compressGamma. PCS to device, values go through
 * expandGamma, the matrix, scaleUp and the curves.
 */
package com.belvovio.metadata.internal.external.imaging.core.internal.colortransform;

import com.belvovio.metadata.internal.external.imaging.core.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorconversion.ColorMath;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorerrors.InvalidPcsException;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorerrors.MissingTagException;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorerrors.UnknownColorSpaceException;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.CurveTag;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.XyzTag;
import com.belvovio.metadata.internal.external.imaging.core.internal.iccprofile.XyzValue;

class MatrixTransform extends ColorTransform {
    // Fields
    private float[] matrix = new float[9];
    private CurveTag[] curves = new CurveTag[3];

    // Methods
    @Override
    public void prepare() {
        // This is checked before super.prepare, so a wrong PCS throws before any scale, offset or
        // lookup table is built.
        if (getProfile().getHeader().pcs != 1482250784L)
            throw new InvalidPcsException();

        super.prepare();

        // Each call fills one column; for example, a first tag of (0.4361, 0.2225, 0.0139) lands
        // at indices 0, 3 and 6.
        loadColumn(1918392666, (byte) 0, (byte) 3, (byte) 6);
        loadColumn(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadColumn(1649957210, (byte) 2, (byte) 5, (byte) 8);

        // Device-to-PCS instances evaluate the profile curves directly. PCS-to-device ones use
        // sampled inverse tables and also need an invertible matrix, or UnknownColorSpaceException
        // is thrown.
        if (isInverse()) {
            curves[0] = getCurveTag(1918128707);
            curves[1] = getCurveTag(1733579331);
            curves[2] = getCurveTag(1649693251);
        } else {
            curves[0] = buildCurveTable(1918128707);
            curves[1] = buildCurveTable(1733579331);
            curves[2] = buildCurveTable(1649693251);

            if (!ColorMath.isInvertible(matrix))
                throw new UnknownColorSpaceException();
        }

        // The curves are prepared in both directions, since transform evaluates all three.
        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    @Override
    public void transform(float[] values) {
        preTransform(values);

        float r;
        float g;
        float b;

        if (isInverse()) {
            float lin0 = curves[0].evaluate(values[0]);
            float lin1 = curves[1].evaluate(values[1]);
            float lin2 = curves[2].evaluate(values[2]);

            r = matrix[0] * lin0 + matrix[1] * lin1 + matrix[2] * lin2;
            g = matrix[3] * lin0 + matrix[4] * lin1 + matrix[5] * lin2;
            b = matrix[6] * lin0 + matrix[7] * lin1 + matrix[8] * lin2;

            values[0] = ColorConverter.compressGamma(r);
            values[1] = ColorConverter.compressGamma(g);
            values[2] = ColorConverter.compressGamma(b);
        } else {
            r = ColorConverter.expandGamma(values[0]);
            g = ColorConverter.expandGamma(values[1]);
            b = ColorConverter.expandGamma(values[2]);

            values[0] = curves[0].evaluate(ColorMath.scaleUp(matrix[0] * r + matrix[1] * g + matrix[2] * b));
            values[1] = curves[1].evaluate(ColorMath.scaleUp(matrix[3] * r + matrix[4] * g + matrix[5] * b));
            values[2] = curves[2].evaluate(ColorMath.scaleUp(matrix[6] * r + matrix[7] * g + matrix[8] * b));
        }

        postTransform(values);
    }

    /**
     * A null tag throws MissingTagException; a tag of another type already fails on the cast with
     * ClassCastException.
     */
    private void loadColumn(int tagSignature, byte offsetX, byte offsetY, byte offsetZ) {
        XyzTag tag = (XyzTag) getProfile().getTag(tagSignature);

        if (tag == null)
            throw new MissingTagException();

        XyzValue xyz = tag.getXyz();
        matrix[offsetX] = xyz.x;
        matrix[offsetY] = xyz.y;
        matrix[offsetZ] = xyz.z;
    }
}
