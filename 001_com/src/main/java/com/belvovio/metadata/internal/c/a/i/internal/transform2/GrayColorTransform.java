/*
 * Gray stage driven by the 'kTRC' curve. prepare loads the curve directly when inverted or as a
 * 2048-entry sample otherwise, drops it if it is the identity, and readies a local white point.
 * transform spreads one gray value over three connection-space channels, or reads one back, with
 * the base adaptation wrapped around it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform2;

import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.ColorOps;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.Curve;

class GrayColorTransform extends ColorTransform {
    private Curve curve = null;
    /**
     * This private copy, not the base white point, scales the outputs. prepare normalizes it and,
     * for Lab, converts it.
     */
    private final float[] whitePoint2 = new float[]{0.9642f, 1.0f, 0.8249f};

    @Override
    public void prepare() {
        super.prepare();

        if (isInverted()) {
            curve = getCurve(1800688195); // 'kTRC'
        } else {
            curve = sampleCurve(1800688195);
        }
        curve.prepare();

        // A null curve tells transform to skip evaluation.
        if (curve.isIdentity()) {
            curve = null;
        }

        ColorOps.normalizeWhitePoint(whitePoint2);

        if (getProfile().header().pcs() == 1281450528L) { // 'Lab '
            ColorOps.xyzToLab(whitePoint2, false, getWhitePoint());
        }
    }

    @Override
    public void transform(float[] values) {
        preProcess(values);

        if (isInverted()) // gray -> pcs
        {
            float value = values[0];
            if (curve != null) {
                value = curve.evaluate(value);
            }
            values[0] = value * whitePoint2[0];
            // With a Lab connection space, channels 1 and 2 become 1 times the white entries
            // instead of the gray value.
            values[1] = (getProfile().header().pcs() == 1281450528L ? 1 : value) * whitePoint2[1];
            values[2] = (getProfile().header().pcs() == 1281450528L ? 1 : value) * whitePoint2[2];
        } else // pcs -> gray
        {
            // The forward direction reads channel 0 for a Lab connection space and channel 1
            // otherwise, and divides by the matching white entry.
            if (getProfile().header().pcs() == 1281450528L) {
                values[0] = values[0] / whitePoint2[0];
            } else {
                values[0] = values[1] / whitePoint2[1];
            }

            if (curve != null) {
                values[0] = curve.evaluate(values[0]);
            }
        }

        postProcess(values);
    }
}
