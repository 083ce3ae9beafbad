/*
 * Maps each source pixel to its nearest palette index and packs the indexes into bytes,
 * bitsPerPixel bits each, from the high end of the byte down. The first three bytes of a pixel are
 * read as blue, green and red and combined into an opaque ARGB value for
 * palette.getNearestColorIndex. The field buffer collects the byte being packed, and it is written
 * and cleared when it is full or the row ends.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.ported.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.imaging.ported.core.internal.encoding.Palette;

public class RgbToIndexedConverter extends PaletteConverter {
    private byte buffer;

    public RgbToIndexedConverter(int srcStride, int srcBytesPerInputPixel, int srcBytesPerOutputPixel, PixelFormat srcColorDataFormat, Rectangle2 srcDrawRect, PixelFormat dstColorDataFormat, int dstBitsPerPixel, Palette palette, int ditheringType) {
        super(srcStride, srcBytesPerInputPixel, srcBytesPerOutputPixel, srcColorDataFormat, srcDrawRect.toRectangle(), dstColorDataFormat, dstBitsPerPixel, palette, ditheringType);
    }

    @Override
    protected void convert(byte[] srcColorData, int srcIndex, int srcBytesPerInputPixel, int width, int height, byte[] dstColorData, int dstIndex, int dstBytesPerOutputPixel, int currentShift) {
        byte r8, g8, b8;
        int oargb;
        int opix, oindex;
        int shift;
        byte bremap;

        int stride = this.srcStride;

        for (int py = 0; py < height; py++) {
            int si = srcIndex + stride * py;
            // The row target advances by dstBytesPerOutputPixel, which here acts as the
            // destination row stride.
            int di = dstIndex + dstBytesPerOutputPixel * py;
            shift = currentShift;
            for (int px = 0; px < width; px++) {
                // Read the pixel through a copy; the row position advances by srcStep below.
                int pixelPos = si;
                b8 = srcColorData[pixelPos++];
                g8 = srcColorData[pixelPos++];
                r8 = srcColorData[pixelPos];
                oargb = 255 << 24 | (r8 & 0xff) << 16 | (g8 & 0xff) << 8 | b8 & 0xff;
                opix = oargb;
                oindex = palette.getNearestColorIndex(opix);

                // Indexes above maxIndex are replaced by fallbackIndex.
                if (oindex > maxIndex) {
                    oindex = fallbackIndex;
                }
                bremap = (byte) oindex;
                buffer |= (byte) ((bremap << shift) & 0xff);
                shift -= bitsPerPixel;
                // Example with bitsPerPixel 4 and currentShift 4: index 0xA goes in as 0xA0 and
                // shift becomes 0; index 0x3 then makes 0xA3, shift drops to -4, and the byte is
                // written. Flushing at the last pixel keeps each row on a byte boundary.
                if (shift < 0 || px + 1 == width) {
                    shift = ditherX;
                    dstColorData[di++] = buffer;
                    buffer = 0;
                }
                // The step to the next pixel is srcStep rather than 3, so source pixels may be
                // wider than three bytes.
                si += srcStep;
            }
        }
    }
}
