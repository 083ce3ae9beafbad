package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GradientStops;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;

/**
 * Class representing the color ramp of particular gradient.
 */
public class GradientRamp {
    /**
     * The maximum number of scales.
     */
    private final static int MAX_SCALES = 256;
    /**
     * The color ramp.
     */
    private final Color2[] ramp;
    /**
     * Whether gamma correction is applied.
     */
    private final boolean gammaCorrect;

    /**
     * Initializes a new instance of the {@link GradientRamp} class.
     * 
     * @param size
     *            The gradient size.
     * @param stops
     *            The gradient stops.
     * @param gammaCorrect
     *            True if using gamma correct mode.
     */
    public GradientRamp(double size, GradientStops stops, boolean gammaCorrect) {

        Color2[] colors = stops.getColors();
        // This counts segments between stops, one fewer than the number of colors. With a single
        // color it is 0, which falls through to buildRamp.
        int stopsCount = colors.length - 1;

        // special case: simple 2 items gradient
        if (stopsCount == 1) {
            // With exactly two stops, the stop offsets are ignored and a fixed 256-entry ramp is
            // interpolated directly between the two colors.
            ramp = new ColorInterpolator(MAX_SCALES).interpolate(colors[0], colors[1]);
        }
        // rebuild gradient color ramp
        else {
            // calculate scale count
            int scaleCount = getScaleCount(stopsCount, size);

            // calculate the gradient ramp
            ramp = buildRamp(stops.getColors(), stops.getOffsets(), scaleCount);
        }

        // set correction
        this.gammaCorrect = gammaCorrect;
    }

    /**
     * Calculates the number of scales for the gradient.
     * 
     * @param stopsCount
     *            The stops count
     * @param size
     *            The size
     * @return The scale count.
     */
    private int getScaleCount(int stopsCount, double size) {
        int scaleCount;
        // gradients with 2-3 stops use fewer scales
        if (stopsCount == 2) {
            // Two segments always get 16 subparts, whatever the size.
            scaleCount = 16;
        }
        // gradient with 3 stops
        else if (stopsCount == 3) {
            // try to make right scale quality
            if (size < 128) {
                scaleCount = 16;
            } else {
                scaleCount = 64;
            }
        }
        // gradient with more than 3 stops
        else {
            // larger gradients use more scales to interpolate,
            // up to 256 scales
            if (size < 128) {
                scaleCount = 16;
            }
            // try 64 scales for medium sized images
            else if (size < 512) {
                scaleCount = 64;
            }
            // for large images use 256 scales
            else {
                // Large gradients with four or more segments get 256 subparts. buildRamp then caps
                // the ramp at 4096 entries (256 × 256 would be 65536).
                scaleCount = MAX_SCALES;
            }
        }
        return scaleCount;
    }

    /**
     * Builds the color ramp from the gradient stops.
     * 
     * @param srcColors
     *            The src colors
     * @param offsets
     *            The offsets
     * @param scaleFactor
     *            The scale factor
     * @return The color ramp.
     */
    public Color2[] buildRamp(Color2[] srcColors, float[] offsets, int scaleFactor) {
        // failsafe for cases when gradient ramp has invalid percentages offsets
        fixOffsets(offsets);

        // calculate total number of ramp scales, limiting it to 4096
        int maxRampScales = Math.min(4096, scaleFactor * MAX_SCALES);

        // allocate space for scales buffer
        Color2[] scales = new Color2[maxRampScales];

        // Split up the source colors into scaleFactor subparts.
        // The result color at some scale inside a subpart is
        // calculated as average weight value between two
        // subpart's bounding colors.
        Color2[] buffer = new Color2[scaleFactor + 1]; // real
                                                       // subparts
                                                       // count
        Color2 firstColor, secondColor;

        // Count the intermediary colors by means, not exceeding
        // maxRampScales
        double scaleWidth = (double) maxRampScales / scaleFactor; // width of a
                                                                  // color
                                                                  // scale
        double left = 0;

        // stopIndex only moves forward, which relies on fixOffsets making the offsets
        // non-decreasing.
        int stopIndex = 0;
        // interpolate the stop colors linearly
        for (int i = 0; i < buffer.length; i++) {
            // This advances to the segment whose upper offset reaches the current position
            // i/(n-1), stopping at the last segment, so positions past the last offset extrapolate
            // from it.
            while (stopIndex + 2 < offsets.length && offsets[stopIndex + 1] < (double) i / (buffer.length - 1)) {
                stopIndex++;
            }
            firstColor = srcColors[stopIndex];
            secondColor = srcColors[stopIndex + 1];

            // This is the position within the current segment. Example: offsets 0.2 and 0.6 with a
            // position of 0.5 give a weight of 0.75. If two offsets are equal the weight is 1, the
            // second color.
            double weight = offsets[stopIndex + 1] > offsets[stopIndex] ? ((double) i / (buffer.length - 1) - offsets[stopIndex]) / (offsets[stopIndex + 1] - (double) offsets[stopIndex]) : 1;

            // Subpart boundary colors are blended with alpha weighting via ColorBlend.blend.
            buffer[i] = ColorBlend.blend(firstColor, secondColor, 1 - weight, weight);
        }

        // now take the buffer 'scales' RGB points and interpolate
        // them across scale's width
        firstColor = buffer[0];
        // The buffer always holds at least two entries, since scaleFactor is at least 16 here.
        secondColor = buffer[1];
        for (int i = 0, p = 0; i < scales.length; i++) {
            // check if current scaling color pair is changed and reset all the
            // bounds info
            if ((p + 1) * scaleWidth < i) {
                p++;
                left = p * scaleWidth;

                firstColor = buffer[p];
                secondColor = buffer[p + 1];
            }

            // create colors depending on color channel values at scale
            // percentage
            double percent = (i - left) / scaleWidth;

            // percent may slightly exceed 1 just past a boundary. createColor clamps the result.
            scales[i] = ColorBlend.blend(firstColor, secondColor, 1 - percent, percent);
        }

        // return the built gradient ramp
        return scales;
    }

    /**
     * Makes the stop offsets non-decreasing.
     * 
     * @param gradientStops
     *            The gradient stops
     */
    private void fixOffsets(float[] gradientStops) {
        // Each offset is raised to the one before it. The array is changed in place, so the
        // caller's stops are altered too.
        for (int i = 0; i < gradientStops.length - 1; i++) {
            if (gradientStops[i + 1] < gradientStops[i]) {
                gradientStops[i + 1] = gradientStops[i];
            }
        }
    }

    /**
     * Gets the ramp color at the specified scale.
     * 
     * @param scale
     *            The scale
     * @return The color.
     */
    public Color2 colorAt(double scale) {
        // Calculate index of desired scale within gradient size
        scale = Math.max(Math.min(scale, 1), 0);
        // The scale is clamped to 0..1 first, so the index always lies within the ramp.
        int scaleIndex = (int) Math.round(scale * (ramp.length - 1));

        // get color by index
        Color2 color = ramp[scaleIndex];

        // apply gamma-correction if appropriate flag is set
        if (gammaCorrect) {
            // 0.4545... is 1/2.2.
            color = Color2.fromArgb(ColorMath.applyGamma((color).toArgb(), 0.45454545454545453));
        }

        return color;
    }
}
