/*
 * Picks a pixel source for a layer from the channel ids present: -1 is the primary channel, and -2
 * and -3 are used only when the layer has a mask.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;

public class PixelSourceFactory {
    public static PixelSourceFactory createSource(PsdLayer layer, Dictionary2<byte[]> channels) {
        boolean hasPrimary = channels.containsKey(-1);
        ImageHeader mask = layer.getMask();
        if (mask != null) {
            if (channels.containsKey(-2) && !channels.containsKey(-3)) {
                if (hasPrimary) {
                    return new GrayAlphaSource(channels.getValue(-1), channels.getValue(-2), mask);
                }

                if (!channels.containsKey(-3)) {
                    return new MaskPixelMapper(channels.getValue(-2), mask);
                }
            }

            if (channels.containsKey(-3)) {
                if (hasPrimary) {
                    // With -3 present and the primary channel, all three go to an RgbaSource when
                    // -2 also exists; otherwise -3 pairs with the primary channel.
                    return channels.containsKey(-2) ? new RgbaSource(channels.getValue(-1), channels.getValue(-2), channels.getValue(-3), mask) : new GrayAlphaSource(channels.getValue(-1), channels.getValue(-3), mask);
                }

                return (new MaskPixelMapper(channels.containsKey(-2) ? channels.getValue(-2) : channels.getValue(-3), mask));
            }
        }

        // Reached with no mask, or with a mask but neither -2 nor -3; if the primary channel is
        // also missing, the base object is returned.
        return hasPrimary ? (new PixelSource(channels.getValue(-1))) : new PixelSourceFactory();
    }

    public int getBackgroundPixel(int x, int y, int channel) {
        // 0xFF000000, alpha byte 255 with zero colour bytes, returned for every point and channel.
        return -16777216;
    }
}
