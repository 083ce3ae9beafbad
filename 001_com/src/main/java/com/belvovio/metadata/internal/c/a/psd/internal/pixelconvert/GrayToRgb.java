package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert.IBitsPerPixelColorConverter;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

// Converts a gray byte to three bytes through a color transform built from two streams,
// caching the result per gray value.
public class GrayToRgb {
    private IBitsPerPixelColorConverter transform;
    private double[] grayInput = new double[1];
    private double[] rgbOutput = new double[3];
    private final com.belvovio.metadata.internal.c.a.psd.internal.collections.ByteDictionary<byte[]> colorCache =
            new com.belvovio.metadata.internal.c.a.psd.internal.collections.ByteDictionary<byte[]>();

    /**
     * Streams are added in order: first srcPalette, then dstPalette.
     */
    public GrayToRgb(Stream2 srcPalette, Stream2 dstPalette, boolean greyPaletteKind, boolean hasCMYKSeparation) {
        transform = new IBitsPerPixelColorConverter(true, greyPaletteKind, hasCMYKSeparation);
        transform.addStream(srcPalette);
        transform.addStream(dstPalette);
    }

    // Looks the gray value up in the cache; on a miss converts it, clamps each result to 0-255,
    // caches it, then writes three bytes to output.
    public void grayToRgb(byte grayValue, byte[] output) {
        // This is a one-element holder used as the out parameter of tryGetValue.
        final byte[][] cached = new byte[][]{null};
        // Each distinct gray value is converted at most once per instance, so the cache holds at
        // most 256 entries.
        boolean miss = !colorCache.tryGetValue(grayValue, cached);
        byte[] rgb = cached[0];
        if (miss) {
            rgb = new byte[3];
            // The gray value is normalized to the range 0.0-1.0 before conversion.
            grayInput[0] = (grayValue & 0xFF) / 255.0f;
            transform.convert(grayInput, rgbOutput);
            // Scale to 0-255 and add 0.5 to round. Values outside that range are clamped below.
            int r = ByteRounder.roundToInt(255.0 * rgbOutput[0] + 0.5);
            int g = ByteRounder.roundToInt(255.0 * rgbOutput[1] + 0.5);
            int b = ByteRounder.roundToInt(255.0 * rgbOutput[2] + 0.5);
            if (r > 255) rgb[0] = (byte) 255;
            else if (r < 0) rgb[0] = 0;
            else rgb[0] = (byte) r;
            if (g > 255) rgb[1] = (byte) 255;
            else if (g < 0) rgb[1] = 0;
            else rgb[1] = (byte) g;
            if (b > 255) rgb[2] = (byte) 255;
            else if (b < 0) rgb[2] = 0;
            else rgb[2] = (byte) b;
            colorCache.put(grayValue, rgb);
        }
        // The cached array is shared, so its values are copied into output rather than handing out
        // the array itself.
        output[0] = rgb[0];
        output[1] = rgb[1];
        output[2] = rgb[2];
    }
}
