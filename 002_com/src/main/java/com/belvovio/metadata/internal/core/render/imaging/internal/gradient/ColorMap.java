package com.belvovio.metadata.internal.core.render.imaging.internal.gradient;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;

/** Applies color mapping using a gradient ramp and optional gamma correction. */
public class ColorMap {

    private final ColorValue[] ramp;
    private final boolean applyGamma;

    /** Builds the ramp: a two-color ramp for two stops, a resampled multi-stop ramp otherwise. */
    public ColorMap(final double imageSize, final PaletteStops palette, final boolean applyGamma) {
        final ColorValue[] colors = palette.getColors();
        final int numColors = colors.length - 1;

        // A palette of exactly two colors takes the two-color path; anything else goes through
        // resampling.
        if (numColors == 1) {
            final TwoColorRamp colorRamp = new TwoColorRamp(256);
            this.ramp = colorRamp.buildRamp(colors[0], colors[1]);
        } else {
            final ColorRampResampler resampler = new ColorRampResampler(4096, 256);
            this.ramp = resampler.resample(colors, palette.getPositions(), imageSize);
        }

        this.applyGamma = applyGamma;
    }

    /** Returns the color at the given normalized position. */
    public ColorValue colorAt(final double position) {
        // Positions outside 0 to 1 map to the end colors.
        final double clamped = Math.max(Math.min(position, 1.0d), 0.0d);
        // Rounds to the nearest sample rather than interpolating between samples.
        ColorValue color = ramp[(int) Math.round(clamped * (ramp.length - 1))];
        if (applyGamma) {
            // exponent 1 / 2.2
            color = ColorValue.fromArgbValue(GraphicsUtils.applyGammaToArgb(color.toArgb(), 0.45454545454545453));
        }
        return color;
    }
}
