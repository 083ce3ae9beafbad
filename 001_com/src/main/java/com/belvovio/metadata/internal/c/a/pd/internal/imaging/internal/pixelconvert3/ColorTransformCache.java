/*
 * Maps a single-channel byte through an ICC-based color transform to a three-byte color and
 * remembers each result by its input byte. The constructor registers the profile and then the
 * linked profiles with one ColorTransform. On a cache miss, getColor scales the byte to 0..1,
 * transforms it, rounds and clamps each output channel to 0..255 and stores the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Caches the result of a {@link ColorTransform} applied to single-channel
 * values, to avoid re-applying the transform for every pixel.
 */
public class ColorTransformCache {

    /**
     * Scratch buffers reused by every getColor call instead of allocating per pixel.
     */
    private double[] singleValue = new double[1];
    private double[] rgbBuffer = new double[3];
    /**
     * Keyed by the input byte, so it holds at most 256 entries.
     */
    private final ByteKeyDictionary<byte[]> cache = new ByteKeyDictionary<byte[]>();
    private ColorTransform converter;

    /**
     * Creates an RGB transform converter.
     */
    public ColorTransformCache(DataStream iccProfile, DataStream iccLinkedProfiles, boolean useIccProfile, boolean useIccLinkedProfiles) {
        this.converter = new ColorTransform(true, useIccProfile, useIccLinkedProfiles);
        this.converter.addProfile(iccProfile);
        this.converter.addProfile(iccLinkedProfiles);
    }

    /**
     * Writes the three-byte transformed color for a single-channel value
     * into {@code outColor}, caching the result.
     */
    public void getColor(byte value, byte[] outColor) {
        // One-element array that tryGetValue fills as an out parameter.
        byte[][] cachedColor = {null};
        boolean notCached = !this.cache.tryGetValue(value, cachedColor);
        byte[] color = cachedColor[0];
        if (notCached) {
            color = new byte[3];
            // Scales the byte to 0..1 as the transform input; 255 gives 1.0.
            this.singleValue[0] = ((float) (value & 0xFF)) / 255f;
            this.converter.transform(this.singleValue, this.rgbBuffer);
            // Adds 0.5 before the int conversion, so a channel of 0.5 becomes 127.5 + 0.5 = 128.0.
            int r = ValueConverter.doubleToInt((this.rgbBuffer[0] * 255.0) + 0.5);
            int g = ValueConverter.doubleToInt((this.rgbBuffer[1] * 255.0) + 0.5);
            int b = ValueConverter.doubleToInt((this.rgbBuffer[2] * 255.0) + 0.5);
            // The transform result may lie outside 0..1, so each channel is clamped to 0..255
            // before the byte cast.
            if (r > 255) {
                color[0] = (byte) 255;
            } else if (r < 0) {
                color[0] = 0;
            } else {
                color[0] = (byte) r;
            }
            if (g > 255) {
                color[1] = (byte) 255;
            } else if (g < 0) {
                color[1] = 0;
            } else {
                color[1] = (byte) g;
            }
            if (b > 255) {
                color[2] = (byte) 255;
            } else if (b < 0) {
                color[2] = 0;
            } else {
                color[2] = (byte) b;
            }
            // Later calls with the same byte skip the transform and reuse this array.
            this.cache.add(value, color);
        }
        // Copies into the caller's array so the caller never holds the cached array itself.
        outColor[0] = color[0];
        outColor[1] = color[1];
        outColor[2] = color[2];
    }
}
