/*
 * Converts between RGB device values and an XYZ PCS using the profile's three colorant columns and
 * per-channel tone curves. prepare rejects any other PCS, fills a flat 3x3 matrix from 'rXYZ',
 * 'gXYZ' and 'bXYZ', and loads the curves; it inverts the matrix for the forward direction. apply
 * depends on that state, so prepare must run first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.LabConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.iccerrors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.iccerrors.MissingTagException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.iccerrors.UnsupportedColorSpaceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TransferCurve;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.XyzTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccXyzNumber;

class MatrixTransform extends ColorTransform {
    /**
     * Row-major 3x3 in which each colorant's XYZ forms a column; 'rXYZ' fills indices 0, 3 and 6.
     */
    private final float[] matrix = new float[9];
    private final TransferCurve[] channelCurves = new TransferCurve[3];

    @Override
    public void prepare() {
        // The PCS check comes before super.prepare, so nothing is computed for a non-XYZ PCS.
        if (this.getSourceInfo().getHeader().getPcs() != 1482250784L) // 'XYZ '
            throw new UnsupportedColorSpaceException();
        super.prepare();
        {
            loadChannel(1918392666, (byte) 0, (byte) 3, (byte) 6); // 'rXYZ'
            loadChannel(1733843290, (byte) 1, (byte) 4, (byte) 7); // 'gXYZ'
            loadChannel(1649957210, (byte) 2, (byte) 5, (byte) 8); // 'bXYZ'

            if (this.isInverted()) {
                channelCurves[0] = getTag(1918128707); // 'rTRC'
                channelCurves[1] = getTag(1733579331); // 'gTRC'
                channelCurves[2] = getTag(1649693251); // 'bTRC'
            } else {
                // Forward uses 2048-sample tables from buildLookupTable; inverted uses the profile
                // curves directly.
                channelCurves[0] = buildLookupTable(1918128707);
                channelCurves[1] = buildLookupTable(1733579331);
                channelCurves[2] = buildLookupTable(1649693251);
                // Forward goes from PCS to device, so the matrix is inverted in place; a singular
                // matrix throws ColorProfileException.
                if (!IccUtils.invertMatrixFlat(matrix)) {
                    throw new ColorProfileException();
                }
            }

            channelCurves[0].reset();
            channelCurves[1].reset();
            channelCurves[2].reset();
        }
    }

    @Override
    public void apply(float[] input) {
        applyScaleIfForward(input);
        if (this.isInverted()) {
            // Inverted: device values pass through the curves, then the matrix to XYZ, then
            // toFixed15.
            float x = channelCurves[0].evaluate(input[0]);
            float y = channelCurves[1].evaluate(input[1]);
            float z = channelCurves[2].evaluate(input[2]);

            input[0] = LabConverter.toFixed15(matrix[0] * x + matrix[1] * y + matrix[2] * z);
            input[1] = LabConverter.toFixed15(matrix[3] * x + matrix[4] * y + matrix[5] * z);
            input[2] = LabConverter.toFixed15(matrix[6] * x + matrix[7] * y + matrix[8] * z);
        } else {
            // Forward: fromFixed15 undoes the PCS encoding, then the inverted matrix and
            // IccUtils.clampUnit run before the sampled curve.
            float x = LabConverter.fromFixed15(input[0]);
            float y = LabConverter.fromFixed15(input[1]);
            float z = LabConverter.fromFixed15(input[2]);

            input[0] = channelCurves[0].evaluate(IccUtils.clampUnit(matrix[0] * x + matrix[1] * y + matrix[2] * z));
            input[1] = channelCurves[1].evaluate(IccUtils.clampUnit(matrix[3] * x + matrix[4] * y + matrix[5] * z));
            input[2] = channelCurves[2].evaluate(IccUtils.clampUnit(matrix[6] * x + matrix[7] * y + matrix[8] * z));
        }

        applyScaleIfInverse(input);
    }

    private void loadChannel(int signature, byte xCh, byte yCh, byte zCh) {
        // An absent tag raises MissingTagException; a tag of another type fails the cast with
        // ClassCastException.
        XyzTag tag = (XyzTag) getSourceInfo().getTag(signature);
        if (tag == null)
            throw new MissingTagException();

        IccXyzNumber xyz = tag.getXyz();
        // Byte indices are masked with 0xFF to give non-negative array positions.
        matrix[xCh & 0xFF] = xyz.getX();
        matrix[yCh & 0xFF] = xyz.getY();
        matrix[zCh & 0xFF] = xyz.getZ();
    }
}
