/*
 * Decodes pixels of eight bytes each, four 16-bit values stored low byte first, into a region of
 * the bitmap. writeSamples stores the full 16-bit values in the data buffer; writeRgb builds one
 * 8-bit-per-channel color per pixel, passing each color value together with the two alpha bytes
 * through CodecSupport.unpremultiply. When that throws IllegalStateException, it falls back to
 * scaling the value and dividing by the alpha from readAlpha. Both methods walk the region row by
 * row and skip alignedStride padding bytes after each row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * Converts RGBA64 pixel data to a bitmap.
 */
public class Rgba64Converter extends BaseDecoder
{

    /**
     * Initializes a new instance of the {@link Rgba64Converter} class.
     *
     * @param bmp      The source {@link Bitmap}.
     * @param rect     The region to process.
     * @param palette  The color palette.
     */
    public Rgba64Converter(Bitmap bmp, ImageRegion rect, ColorPalette2 palette)
    {
        super(bmp, rect, palette);
    }

    @Override
    protected void writeSamples()
    {
        DataBuffer dataBuffer = this.getDataBuffer2();
        byte[] data = this.readData();
        int index = 0;
        int sample = this.getDataOffset();
        int skip = this.getRowSkip();

        for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
                int r = (data[index + 1] & 255) << 8 | data[index] & 255;
                int g = (data[index + 3] & 255) << 8 | data[index + 2] & 255;
                int b = (data[index + 5] & 255) << 8 | data[index + 4] & 255;
                int a = (data[index + 7] & 255) << 8 | data[index + 6] & 255;
                // Elements go out in the order of the values at byte offsets 4, 2, 0 and 6.
                dataBuffer.setElem(sample++, b);
                dataBuffer.setElem(sample++, g);
                dataBuffer.setElem(sample++, r);
                dataBuffer.setElem(sample++, a);
                index += 8;
            }

            index += this.alignedStride;
            sample += skip;
        }

    }

    @Override
    protected void writeRgb()
    {
        BufferedImage pixels = this.getBitmap();
        byte[] data = this.readData();
        int index = 0;

        for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
                int rgbValue = 0;
                // Computed up front so every fallback branch can use it.
                int a = readAlpha(data, index);
                int alpha;

                try {
                    long abgr = (long)(data[index + 7] << 24 | data[index + 6] << 16 | data[index + 5] << 8 | data[index + 4] & 255);
                    rgbValue = CodecSupport.unpremultiply(abgr);
                    // Only this first unpremultiply result supplies the alpha, from its bits 8-15;
                    // its low byte is the channel value.
                    alpha = rgbValue >> 8 & 255;
                    rgbValue &= 255;
                } catch (IllegalStateException e) {
                    alpha = a;
                    rgbValue = CodecSupport.scale16To8((data[index + 5] & 255) << 8 | data[index + 4] & 255) & 255;
                    if (a != 0) {
                        // The fallback divides the scaled value by the alpha: value 64 with alpha
                        // 128 gives 64 * 255 / 128 = 127, capped at 255; alpha 0 leaves the value
                        // undivided.
                        rgbValue = Math.min(255, rgbValue * 255 / a);
                    }
                }

                int bgrValue = 0;

                try {
                    bgrValue = CodecSupport.unpremultiply((long)(data[index + 7] << 24 | data[index + 6] << 16 | data[index + 3] << 8 | data[index + 2] & 255)) & 255;
                } catch (IllegalStateException e) {
                    // A failure here resets alpha to readAlpha's value even if the first channel
                    // succeeded.
                    alpha = a;
                    bgrValue = CodecSupport.scale16To8((data[index + 3] & 255) << 8 | data[index + 2] & 255) & 255;
                    if (a != 0) {
                        bgrValue = Math.min(255, bgrValue * 255 / a);
                    }
                }

                int bValue = 0;

                try {
                    bValue = CodecSupport.unpremultiply((long)(data[index + 7] << 24 | data[index + 6] << 16 | data[index + 1] << 8 | data[index + 0] & 255)) & 255;
                } catch (IllegalStateException e) {
                    alpha = a;
                    bValue = CodecSupport.scale16To8((data[index + 1] & 255) << 8 | data[index + 0] & 255) & 255;
                    if (a != 0) {
                        bValue = Math.min(255, bValue * 255 / a);
                    }
                }

                // Bytes 4-5 feed bits 16-23, bytes 2-3 bits 8-15 and bytes 0-1 the low byte.
                pixels.setRGB(this.xOffset + x, this.yOffset + y, alpha << 24 | rgbValue << 16 | bgrValue << 8 | bValue);
                index += 8;
            }

            index += this.alignedStride;
        }

    }

    // Combines the two alpha bytes and reduces the result to an 8-bit alpha.
    private int readAlpha(byte[] data, int index)
    {
        int a = (data[index + 6] & 255) + 255 * (data[index + 7] & 255);
        // Bytes 0x00, 0x10 give 255 * 16 = 4080, and 4080 >> 5 = 127 is returned; sums whose
        // shifted value exceeds 255 go through scale16To8 instead.
        return a >> 5 > 255 ? CodecSupport.scale16To8(a) & 255 : a >> 5 & 255;
    }

}
