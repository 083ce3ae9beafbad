/*
 * Builds the two palette entries that lie between a pair of DXT endpoints. In four-color mode
 * these are two weighted blends; in three-color mode they are the midpoint and a fully transparent
 * color. Results go out through one-element arrays, and slot 0 must already hold a Color2 for the
 * CloneTo calls, as both callers ensure.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxtblock;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

public final class DxtColorInterpolator {
    public static void interpolateEndpoints(boolean hasTransparentColor, Color2 endpoint0, Color2 endpoint1, Color2[] interpolatedEndpoint0Out, Color2[] interpolatedEndpoint1Out) {
        if (hasTransparentColor) {
            interpolateThreeColors(endpoint0, endpoint1, interpolatedEndpoint0Out);
            // Index 3 decodes as all-zero ARGB, the same value the compressor treats as
            // transparent.
            interpolatedEndpoint1Out[0] = Color2.fromArgb(0,0,0,0);
        }
        else {
            interpolateFourColors(endpoint0, endpoint1, interpolatedEndpoint0Out, interpolatedEndpoint1Out);
        }
    }

    /**
     * Integer division truncates: for a channel with endpoint0 at 255 and endpoint1 at 0, the
     * blends are 170 and 85. The sums never exceed 765, so each result stays within 0 to 255 and
     * the byte casts never wrap.
     */
    private static void interpolateFourColors(Color2 endpoint0, Color2 endpoint1, Color2[] interpolatedEndpoint0As, Color2[] interpolatedEndpoint1As) {
        // Blends at 1/3 and 2/3 of the way between the endpoints
        Color2.fromArgb(
            (byte) (((endpoint0.getR() & 0xFF) * 2 + (endpoint1.getR() & 0xFF)) / 3) & 0xFF,
            (byte) (((endpoint0.getG() & 0xFF) * 2 + (endpoint1.getG() & 0xFF)) / 3) & 0xFF,
            (byte) (((endpoint0.getB() & 0xFF) * 2 + (endpoint1.getB() & 0xFF)) / 3) & 0xFF
            ).CloneTo(interpolatedEndpoint0As[0]);

        Color2.fromArgb(
            (byte) (((endpoint0.getR() & 0xFF) + (endpoint1.getR() & 0xFF) * 2) / 3) & 0xFF,
            (byte) (((endpoint0.getG() & 0xFF) + (endpoint1.getG() & 0xFF) * 2) / 3) & 0xFF,
            (byte) (((endpoint0.getB() & 0xFF) + (endpoint1.getB() & 0xFF) * 2) / 3) & 0xFF
            ).CloneTo(interpolatedEndpoint1As[0]);
    }

    private static void interpolateThreeColors(Color2 endpoint0, Color2 endpoint1, Color2[] interpolatedEndpoint0As) {
        // For example, channels of 255 and 0 give 127 after truncation.
        Color2.fromArgb(
            (byte) (((endpoint0.getR() & 0xFF) + (endpoint1.getR() & 0xFF)) / 2) & 0xFF,
            (byte) (((endpoint0.getG() & 0xFF) + (endpoint1.getG() & 0xFF)) / 2) & 0xFF,
            (byte) (((endpoint0.getB() & 0xFF) + (endpoint1.getB() & 0xFF)) / 2) & 0xFF
            ).CloneTo(interpolatedEndpoint0As[0]);
    }

    private DxtColorInterpolator() {
    }
}
