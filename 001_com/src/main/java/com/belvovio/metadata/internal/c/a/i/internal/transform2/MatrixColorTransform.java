/*
 * RGB stage built from the profile's three colorant columns and three tone curves. prepare
 * requires an XYZ connection space and fills a row-major 3x3 matrix column by column. When
 * inverted it loads the curves directly; when forward it samples them into 2048-entry tables and
 * rejects a singular matrix. transform applies the curves, the matrix, then gammaEncode when
 * inverted; when forward it applies gammaDecode, the matrix, clampPositive, then the curves.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform2;

import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.ColorOps;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.ColorSpaceException;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.MatrixMath;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.MissingTagException;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.WrongColorSpaceException;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.profile.Vector3;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.Curve;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.XyzTag;

class MatrixColorTransform extends ColorTransform {
    /**
     * Row-major 3x3. Row r holds entries 3r to 3r+2.
     */
    private final float[] matrix = new float[9];
    private final Curve[] curves = new Curve[3];

    @Override
    public void prepare() {
        if (getProfile().header().pcs() != 1482250784L) { // 'XYZ '
            throw new WrongColorSpaceException();
        }

        super.prepare();

        // Each colorant tag fills one column. For 'rXYZ', x goes to matrix[0], y to matrix[3] and
        // z to matrix[6].
        loadColumn(1918392666, (byte) 0, (byte) 3, (byte) 6); // 'rXYZ'
        loadColumn(1733843290, (byte) 1, (byte) 4, (byte) 7); // 'gXYZ'
        loadColumn(1649957210, (byte) 2, (byte) 5, (byte) 8); // 'bXYZ'

        if (isInverted()) {
            curves[0] = getCurve(1918128707); // 'rTRC'
            curves[1] = getCurve(1733579331); // 'gTRC'
            curves[2] = getCurve(1649693251); // 'bTRC'
        } else {
            curves[0] = sampleCurve(1918128707);
            curves[1] = sampleCurve(1733579331);
            curves[2] = sampleCurve(1649693251);
            // we must have an exact non-singular matrix
            if (!MatrixMath.isInvertible(matrix)) {
                throw new ColorSpaceException();
            }
        }

        // Both directions end here, so the direct and sampled curves are prepared alike before
        // transform evaluates them.
        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    @Override
    public void transform(float[] values) {
        preProcess(values);
        if (isInverted()) {
            float pcsR = curves[0].evaluate(values[0]);
            float pcsG = curves[1].evaluate(values[1]);
            float pcsB = curves[2].evaluate(values[2]);

            // Each output is one matrix row dotted with the three curved inputs. For example,
            // output 0 is matrix[0]*pcsR + matrix[1]*pcsG + matrix[2]*pcsB.
            values[0] = ColorOps.gammaEncode(matrix[0] * pcsR + matrix[1] * pcsG + matrix[2] * pcsB);
            values[1] = ColorOps.gammaEncode(matrix[3] * pcsR + matrix[4] * pcsG + matrix[5] * pcsB);
            values[2] = ColorOps.gammaEncode(matrix[6] * pcsR + matrix[7] * pcsG + matrix[8] * pcsB);
        } else {
            float rr = ColorOps.gammaDecode(values[0]);
            float gg = ColorOps.gammaDecode(values[1]);
            float bb = ColorOps.gammaDecode(values[2]);

            // M * v
            values[0] = curves[0].evaluate(MatrixMath.clampPositive(matrix[0] * rr + matrix[1] * gg + matrix[2] * bb));
            values[1] = curves[1].evaluate(MatrixMath.clampPositive(matrix[3] * rr + matrix[4] * gg + matrix[5] * bb));
            values[2] = curves[2].evaluate(MatrixMath.clampPositive(matrix[6] * rr + matrix[7] * gg + matrix[8] * bb));
        }

        postProcess(values);
    }

    private void loadColumn(final int colTag, byte mi1, byte mi2, byte mi3) {
        // Only absence is checked. A tag of another type under this signature would fail the cast.
        XyzTag stage = (XyzTag) getProfile().tag(colTag);
        if (stage == null) {
            throw new MissingTagException();
        }
        Vector3 column = stage.getXyz();
        // The byte indices are masked to unsigned before use as array positions.
        matrix[mi1 & 0xFF] = column.x();
        matrix[mi2 & 0xFF] = column.y();
        matrix[mi3 & 0xFF] = column.z();
    }

}
