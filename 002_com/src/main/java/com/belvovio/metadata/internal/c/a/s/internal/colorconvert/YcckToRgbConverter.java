/*
 * Converts four planes of inverted YCCK samples into interleaved three-byte pixels. For each pixel
 * it undoes the inversion, turns YCbCr into CMY with fixed linear coefficients, passes CMYK
 * through the inherited transform, and writes RGB or BGR order depending on the source color
 * space.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;

public class YcckToRgbConverter extends IccTransformConverter {
    @Override
    protected void repackPlanar(Rectangle2 srcRect, byte[][] srcPointers, int plane0off, int interleave, int plane0pitch, int interleavepitch, byte[] workBuffer, int dataOffset, int bufferLine, int planePitch) {
        // factor is 1 when the source color space is 1, which selects BGR byte order below; any
        // other space writes RGB.
        int factor = sourceFormat.getColorSpace() == 1 ? 1 : 0;
        int bufIndex = dataOffset;
        double[] cmyk = new double[4];
        double[] rgb = new double[3];

        for(int y = 0; y < interleavepitch; ++y) {
            for(int x = srcRect.getLeft(); x < srcRect.getRight(); ++x) {
                // Each plane is stored inverted, so 255 minus the sample restores it; for example,
                // a stored 0 becomes 255.
                byte yinv = (byte)(255 - (srcPointers[0][plane0off + x] & 255));
                byte cb = (byte)(255 - (srcPointers[1][plane0off + x] & 255));
                byte cr = (byte)(255 - (srcPointers[2][plane0off + x] & 255));
                byte ki = (byte)(255 - (srcPointers[3][plane0off + x] & 255));
                // The constants fold in the 128 chroma offset: 1.402 * 128 = 179.456. With all
                // three inputs at 128 the results are 128, 128 and about 127.97, so neutral chroma
                // leaves the luma almost unchanged.
                double ous = (double)(yinv & 255) + 1.402D * (double)(cr & 255) - 179.456D;
                double ovs = (double)(yinv & 255) - 0.34414D * (double)(cb & 255) - 0.71414D * (double)(cr & 255) + 135.45984D;
                double oys = (double)(yinv & 255) + 1.7718D * (double)(cb & 255) - 226.816D;
                double c = 255.0D - ous;
                double m = 255.0D - ovs;
                double y2 = 255.0D - oys;
                // C, M and Y are clamped to 0-255 before being scaled to 0-1, because the linear
                // formulas can leave that range; K is the restored byte and is already in range.
                cmyk[0] = clamp(c, 0.0D, 255.0D) / 255.0D;
                cmyk[1] = clamp(m, 0.0D, 255.0D) / 255.0D;
                cmyk[2] = clamp(y2, 0.0D, 255.0D) / 255.0D;
                cmyk[3] = (double)(ki & 255) / 255.0D;
                this.transform(cmyk, rgb);
                if (factor > 0) {
                    workBuffer[bufIndex++] = TypeConverter.toByte(rgb[2] * 255.0D, 14);
                    workBuffer[bufIndex++] = TypeConverter.toByte(rgb[1] * 255.0D, 14);
                    workBuffer[bufIndex++] = TypeConverter.toByte(rgb[0] * 255.0D, 14);
                } else {
                    workBuffer[bufIndex++] = TypeConverter.toByte(rgb[0] * 255.0D, 14);
                    workBuffer[bufIndex++] = TypeConverter.toByte(rgb[1] * 255.0D, 14);
                    workBuffer[bufIndex++] = TypeConverter.toByte(rgb[2] * 255.0D, 14);
                }
            }

            // Output advances three bytes per pixel with no row padding, while the source offset
            // moves one plane pitch per row and x runs from the rectangle's left edge.
            plane0off += planePitch;
        }

    }

    private static double clamp(double a, double min, double max) {
        return a < min ? min : (a > max ? max : a);
    }

}
