/*
 * Picks a reader from the layer mask and the channel arrays keyed -1, -2 and -3. Without a mask,
 * or when neither -2 nor -3 is present, it falls back to a ChannelPixelReader over -1, or to this
 * base class if -1 is also missing.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;

public class PixelReader 
{
    public static PixelReader create(PsdLayer layer, IndexedNameMap<byte[]> map) 
    {
    	boolean containsRGBChannels = map.containsKey(-1);
        ImageHeader layerMask = layer.getLayerMask();
        if (layerMask != null) {
            if (map.containsKey(-2) && !map.containsKey(-3)) {
                // With -2 but not -3: if -1 is present the result is a MaskedPixelReader over -1
                // and -2, otherwise a ClippedPixelReader over -2.
                if (containsRGBChannels) {
                    return new MaskedPixelReader(map.get(-1), map.get(-2), layerMask);
                } else if (!map.containsKey(-3)) {
                    return new ClippedPixelReader(map.get(-2), layerMask);
                }
            }
            if (map.containsKey(-3)) {
                // With -3: if -1 and -2 are both present the double-masked reader is used; without
                // -1, -2 is preferred over -3 for clipping.
                if (containsRGBChannels) {
                    if (map.containsKey(-2)) {
                        return new DoubleMaskedPixelReader(map.get(-1), map.get(-2), map.get(-3), layerMask);
                    }
                    return new MaskedPixelReader(map.get(-1), map.get(-3), layerMask);
                } else if (map.containsKey(-2)) {
                    return new ClippedPixelReader(map.get(-2), layerMask);
                } else {
                    return new ClippedPixelReader(map.get(-3), layerMask);
                }
            }
        }
        if (containsRGBChannels) {
            return new ChannelPixelReader(map.get(-1));
        }
        return new PixelReader();
    }

    public int getPixel(int red, int green, int alpha) 
    {
        // Equals 0xFF000000, with only the top byte set, matching the top-byte layout the other
        // readers return.
        return -16777216;
    }
}
