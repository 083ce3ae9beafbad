/*
 * Turns pixels of at least five bytes, whose fifth byte is alpha, into packed ints in an int
 * array; ScanlineConverter calls this step for each run of pixels. When an input stream was given,
 * a pixel with alpha zero becomes 255 and any other pixel becomes its first four bytes packed high
 * to low. Without one, alpha zero becomes 0, and any other pixel has its first three bytes
 * inverted, multiplied by the inverted fourth byte, divided by alpha, clamped and packed under
 * alpha.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/// <summary>
/// Конвертер пикселей с альфа-каналом в пятом байте
/// </summary>
public class AlphaPaletteConverter extends ScanlineConverter {
    /**
     * Step between pixels in bytes; 40 bits per pixel give 5, and bits beyond a whole byte are
     * dropped by the division.
     */
    protected final int bytesPerPixel;
    
    /**
     * Only tested for null here; it picks which of the two loops in convertPixels runs.
     */
    private MemoryStream input = null;

    public AlphaPaletteConverter(MemoryStream input, int bitsPerPixel, int width, int height, Rectangle clipRect) {
        super(bitsPerPixel, width, height, clipRect.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
        this.input = input;
    }

    @Override
    protected void convertPixels(Object colors, int[] offset, ArrayHolder pixels, int start0, int start1, int length) {
        int[] buf = TypeConverter.castTo(colors, int[].class);
        int blue;
        int green;
        int red;
        int black;
        int alpha;
        if (this.input != null) {
            for (int i = 0; i < length; i++) {
                // The byte at offset 4 of each pixel is alpha; masking with 0xFF reads it as
                // 0..255 instead of a signed byte.
                alpha = pixels.getByte(start0 + 4) & 0xFF;
                if (alpha == 0) {
                    buf[offset[0]++] = 255;
                    start0 += this.bytesPerPixel;
                } else {
                    double scale = 255.0 / alpha;
                    // Bytes 0..3 are packed most significant first, so bytes 0x11, 0x22, 0x33,
                    // 0x44 give 0x11223344 and byte 0 lands in the top byte.
                    int argb = pixels.getByte(start0) & 0xFF;
                    argb <<= 8;
                    argb |= (pixels.getByte(start0 + 1) & 0xFF);
                    argb <<= 8;
                    argb |= (pixels.getByte(start0 + 2) & 0xFF);
                    argb <<= 8;
                    argb |= (pixels.getByte(start0 + 3) & 0xFF);

                    buf[offset[0]++] = argb;
                    start0 += this.bytesPerPixel;
                }
            }
        }
        else {
            for (int i = 0; i < length; i++) {
                alpha = pixels.getByte(start0 + 4) & 0xFF;
                // Zero alpha is handled apart because the integer division below would throw on
                // it.
                if (alpha == 0) {
                    buf[offset[0]++] = 0;
                    start0 += this.bytesPerPixel;
                }
                else {
                    red = pixels.getByte(start0) & 0xFF;
                    green = pixels.getByte(start0 + 1) & 0xFF;
                    blue = pixels.getByte(start0 + 2) & 0xFF;

                    black = pixels.getByte(start0 + 3) & 0xFF;

                    // Integer arithmetic per channel: red 55, fourth byte 55 and alpha 255 give
                    // 200 * 200 / 255 = 156.
                    red = (255 - red) * (255 - black) / alpha;
                    // A small alpha can push the quotient past a byte: red 0, fourth byte 0 and
                    // alpha 100 give 650, clamped to 255 so it cannot spill into the next channel.
                    if (red > 255) red = 255;
                    green = (255 - green) * (255 - black) / alpha;
                    if (green > 255) green = 255;
                    blue = (255 - blue) * (255 - black) / alpha;
                    if (blue > 255) blue = 255;

                    // Alpha goes into bits 24..31 above red, green and blue.
                    buf[offset[0]++] = alpha << 24 | red << 16 | green << 8 | blue;

                    start0 += this.bytesPerPixel;
                }
            }

        }
    }

}
