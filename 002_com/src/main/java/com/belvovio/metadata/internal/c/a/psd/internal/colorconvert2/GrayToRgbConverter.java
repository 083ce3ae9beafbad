/*
 * Converts an 8-bit gray level to three RGB bytes through a color-management transform built from
 * a source and a destination profile, and caches each result by its gray byte. The constructor
 * loads the source profile and then the destination profile into one ColorTransform. grayToRgb
 * reuses that transform and two scratch arrays, so every call on one instance shares them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.ByteKeyDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

public class GrayToRgbConverter {
    private ColorTransform colorTransform;
    private double[] normalizedInput = new double[1];
    private double[] rgbOutput = new double[3];
    private final ByteKeyDictionary<byte[]> colorCache = new ByteKeyDictionary<byte[]>();

    public GrayToRgbConverter(Stream2 srcProfile, Stream2 dstProfile, boolean blackPointCompensation, boolean unbounded) {
        colorTransform = new ColorTransform(true, blackPointCompensation, unbounded);
        colorTransform.loadProfile(srcProfile);
        colorTransform.loadProfile(dstProfile);
    }

    public void grayToRgb(byte grayColor, byte[] argbColor) {
        byte[][] value = new byte[1][];
        // tryGetValue fills value[0] through the one-element array; on a hit the transform is
        // skipped and the cached bytes are copied out.
        boolean isMissing = !colorCache.tryGetValue(grayColor, value);
        byte[] rgb = value[0];
        if (isMissing) {
            rgb = new byte[3];
            // Maps 0..255 onto 0.0..1.0, e.g. 51 becomes 0.2.
            normalizedInput[0] = (grayColor & 0xff) / 255.0f;
            colorTransform.convertPixel(normalizedInput, rgbOutput);
            // Each channel is scaled back to 0..255 with 0.5 added before the integer conversion,
            // then clamped below, so transform output above range, e.g. 1.02 giving 260.6, is
            // stored as 255.
            int ri = TypeUtils.toInt(rgbOutput[0] * 255 + 0.5);
            int gi = TypeUtils.toInt(rgbOutput[1] * 255 + 0.5);
            int bi = TypeUtils.toInt(rgbOutput[2] * 255 + 0.5);
            if (ri > 255) {
                rgb[0] = (byte) 255;
            } else if (ri < 0) {
                rgb[0] = (byte) 0;
            } else {
                rgb[0] = (byte) ri;
            }
            if (gi > 255) {
                rgb[1] = (byte) 255;
            } else if (gi < 0) {
                rgb[1] = (byte) 0;
            } else {
                rgb[1] = (byte) gi;
            }
            if (bi > 255) {
                rgb[2] = (byte) 255;
            } else if (bi < 0) {
                rgb[2] = (byte) 0;
            } else {
                rgb[2] = (byte) bi;
            }
            colorCache.add(grayColor, rgb);
        }
        // Only indices 0..2 of argbColor are written.
        argbColor[0] = rgb[0];
        argbColor[1] = rgb[1];
        argbColor[2] = rgb[2];
    }
}
