package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;

/**
 * Helper class constructing gradient's color ramp depending on specified color
 * classes, number of steps etc.
 */
public class ColorInterpolator {

    /**
     * The size
     */
    private final int size;

    /**
     * Initializes a new instance of the {@link ColorInterpolator} class.
     * 
     * @param size
     *            The size.
     */
    public ColorInterpolator(int size) {
        // size is the number of entries in every ramp this instance produces.
        this.size = size;
    }

    /**
     * Method interpolating two specified colors.
     * 
     * @param color1
     *            First color to interpolate.
     * @param color2
     *            Second color to interpolate.
     * @return The color ramp.
     */
    public Color2[] interpolate(Color2 color1, Color2 color2) {
        // opaque colors use the simple linear approach
        Color2[] result;
        // Only fully opaque pairs take the plain per-channel interpolation. Any translucency goes
        // through alpha-aware paths.
        if ((color1.getA() & 0xFF) == 255 && (color2.getA() & 0xFF) == 255) {
            result = interpolateRgba(color1, color2);
        } else {
            result = interpolateGeneral(color1, color2);
        }
        // return result
        return result;
    }

    /**
     * Interpolates the RGBA.
     * 
     * @param color1
     *            The color1.
     * @param color2
     *            The color2.
     * @return The color ramp.
     */
    private Color2[] interpolateRgba(Color2 color1, Color2 color2) {
        Color2[] result = new Color2[size];

        // split into parts
        float multiplier = 1f / (result.length);

        // get bounding colors
        int a1 = (color1.getA() & 0xFF), a2 = (color2.getA() & 0xFF);
        int r1 = (color1.getR() & 0xFF), r2 = (color2.getR() & 0xFF);
        int g1 = (color1.getG() & 0xFF), g2 = (color2.getG() & 0xFF);
        int b1 = (color1.getB() & 0xFF), b2 = (color2.getB() & 0xFF);

        // bounding colors' deltas
        int da = a2 - a1;
        int dr = r2 - r1;
        int dg = g2 - g1;
        int db = b2 - b1;

        // get interpolated color
        for (int i = 0; i < result.length; i++) {
            // Adding .5 rounds to the nearest integer, since every term stays non-negative between
            // the endpoints.
            result[i] = Color2.fromArgb((int) (a1 + da * i * multiplier + .5), (int) (r1 + dr * i * multiplier + .5), (int) (g1 + dg * i * multiplier + .5), (int) (b1 + db * i * multiplier + .5));
        }

        return result;
    }

    /**
     * Interpolates the general.
     * 
     * @param color1
     *            The color 1.
     * @param color2
     *            The color 2.
     * @return The color ramp.
     */
    private Color2[] interpolateGeneral(Color2 color1, Color2 color2) {
        int a1 = (color1.getA() & 0xFF), a2 = (color2.getA() & 0xFF);

        // check special case
        if (a1 == 0 || a2 == 0) {
            // one of the colors is fully transparent
            return fillEdge(a1, a2, color1, color2);
        }

        // alpha-weighted interpolation
        return interpolatePremultiplied(color1, color2);
    }

    /**
     * Fills the ramp when at least one of the colors is fully transparent.
     * 
     * @param alpha1
     *            The alpha channel of first color
     * @param alpha2
     *            The alpha channel of second color
     * @param color1
     *            The first color
     * @param color2
     *            The second color
     * @return The color ramp.
     */
    public Color2[] fillEdge(int alpha1, int alpha2, Color2 color1, Color2 color2) {
        // maxLength is the last index. The endpoints are the exact input colors.
        int maxLength = size - 1;
        Color2[] result = new Color2[maxLength + 1];
        float alphaDelta = alpha2 - alpha1;

        if (alpha1 == 0 && alpha2 == 0) {
            // both colors are transparent
            for (int i = 0; i < result.length; i++) {
                // When both colors are transparent, the whole ramp is transparent black and RGB is
                // discarded.
                result[i] = Color2.fromArgb(0);
            }
        } else if (alpha1 == 0) {
            result[0] = color1;
            result[maxLength] = color2;
            for (int i = 1; i < result.length - 1; i++) {
                // Only alpha ramps here. RGB is taken from the visible color (color2), so the
                // transparent color's RGB never bleeds into the middle entries.
                result[i] = Color2.fromArgb((int) (alpha1 + alphaDelta * ((float) i / maxLength)) & 0xFF, color2);
            }
        } else if (alpha2 == 0) {
            result[0] = color1;
            result[maxLength] = color2;
            for (int i = 1; i < result.length - 1; i++) {
                // Mirror of the branch above: RGB comes from color1, the non-transparent side.
                result[i] = Color2.fromArgb((int) (alpha1 + alphaDelta * ((float) i / maxLength)) & 0xFF, color1);
            }
        }
        return result;
    }

    /**
     * Interpolates two colors weighting the channels by alpha.
     *
     * @param color1
     *            The first color
     * @param color2
     *            The second color
     * @return The color ramp.
     */
    private Color2[] interpolatePremultiplied(Color2 color1, Color2 color2) {
        // set result stops
        Color2[] result = new Color2[size];

        // get color channels
        int a1 = (color1.getA() & 0xFF), a2 = (color2.getA() & 0xFF);
        int r1 = (color1.getR() & 0xFF), r2 = (color2.getR() & 0xFF);
        int g1 = (color1.getG() & 0xFF), g2 = (color2.getG() & 0xFF);
        int b1 = (color1.getB() & 0xFF), b2 = (color2.getB() & 0xFF);

        for (int i = 0; i < result.length; i++) {
            // The weight runs from 0 to (size-1)/size and never reaches color2 exactly, matching
            // interpolateRgba.
            float weight = (float) i / result.length;

            // Both alphas are nonzero here, so the result alpha is positive for any weights in
            // 0..1.
            result[i] = ColorBlend.blend(a1, r1, g1, b1, a2, r2, g2, b2, 1f - weight, weight);
        }

        // set interpolated colors
        return result;
    }

    /**
     * Interpolates two colors along a Bezier curve on the channel with the
     * largest delta.
     *
     * @param color1
     *            The first color
     * @param color2
     *            The second color
     * @return The color ramp.
     */
    private Color2[] interpolateAlongLine(Color2 color1, Color2 color2) {
        // get channels
        int[] cc1 = new int[] { (color1.getA() & 0xff), (color1.getR() & 0xff), (color1.getG() & 0xff), (color1.getB() & 0xff) };
        int[] cc2 = new int[] { (color2.getA() & 0xff), (color2.getR() & 0xff), (color2.getG() & 0xff), (color2.getB() & 0xff) };

        // create delta channel
        int[] dcc = new int[] { cc2[0] - cc1[0], cc2[1] - cc1[1], cc2[2] - cc1[2], cc2[3] - cc1[3] };

        // line axis along the longest side
        int usedIndex = (Math.abs(dcc[1]) > Math.abs(dcc[2])) ? (Math.abs(dcc[1]) > Math.abs(dcc[3]) ? 1 : 3) : (Math.abs(dcc[2]) > Math.abs(dcc[3]) ? 2 : 3);
        int multMultiplier, sratingLevel, endingLevel;
        multMultiplier = dcc[usedIndex];
        sratingLevel = cc1[usedIndex];
        endingLevel = cc2[usedIndex];

        // start and end points of the curve
        FloatPoint tangentSratingLevel = new FloatPoint(sratingLevel, sratingLevel);
        FloatPoint tangentEndingLevel = new FloatPoint(endingLevel, endingLevel);
        // Both points lie on the diagonal, so the distance is zero exactly when the start and end
        // levels are equal. This also keeps multMultiplier nonzero for the division below.
        if (Geometry2.distance(tangentSratingLevel, tangentEndingLevel) == 0) {
            // levels are equal, use linear interpolation
            return interpolateRgba(color1, color2);
        }

        // The alpha ratio shapes the curve. If the second alpha is 0, this is infinity or NaN.
        float part = (float) cc1[0] / cc2[0];
        float gradingLevelY = 0;
        float gradingLevelX = 0;
        if (part < 1) {
            // use parabolic equations
            part = (float) Math.sqrt(part);
            if (multMultiplier > 0) {
                gradingLevelX = sratingLevel + part * multMultiplier / 2;
                gradingLevelY = (endingLevel) - part * multMultiplier / 2;
            } else {
                gradingLevelX = (endingLevel) - part * multMultiplier / 2;
                gradingLevelY = sratingLevel + part * multMultiplier / 2;
            }
        } else {
            // other direction, invert alpha
            part = (float) Math.sqrt(1f / part);
            if (multMultiplier > 0) {
                gradingLevelX = (endingLevel) - part * multMultiplier / 2;
                gradingLevelY = sratingLevel + part * multMultiplier / 2;
            } else {
                gradingLevelX = sratingLevel + part * multMultiplier / 2;
                gradingLevelY = (endingLevel) - part * multMultiplier / 2;
            }
        }

        // Bezier Spline
        FloatPoint gradingLevel30 = new FloatPoint(gradingLevelX, gradingLevelY);

        // create the color segment
        // set result stops
        int cId = size - 1;
        float[] stopPositions = new float[cId + 1];
        Color2[] result = new Color2[cId + 1];
        result[0] = color1;
        stopPositions[0] = 0;
        stopPositions[cId] = 1;
        result[cId] = color2;
        // The loop overwrites result[cId], so the last entry is computed rather than being exactly
        // color2.
        for (int i = 1; i <= cId; i++) {
            float offset = (float) i / cId;
            // When the delta is negative, the sample starts from the ending level.
            float elemYPosition = multMultiplier < 0 ? Math.abs(offset * multMultiplier + endingLevel) : Math.abs(offset * multMultiplier + sratingLevel);
            // The curve's Y value is normalized back to 0..1 along the dominant channel. That
            // percent then drives all three RGB channels.
            float percent = Math.abs((Geometry2.cubicYAt(elemYPosition, tangentSratingLevel, gradingLevel30, gradingLevel30, tangentEndingLevel) - sratingLevel) / multMultiplier);
            if (multMultiplier < 0) {
                percent = 1 - percent;
            }
            // Alpha still moves linearly with offset. Only the color channels follow the curve.
            result[i] = Color2.fromArgb(((int) (cc1[0] + dcc[0] * offset)) & 0xFF, ((int) (cc1[1] + dcc[1] * percent)) & 0xFF, ((int) (cc1[2] + dcc[2] * percent)) & 0xFF, ((int) (cc1[3] + dcc[3] * percent)) & 0xFF);
        }

        // set interpolated colors
        return result;
    }
}
