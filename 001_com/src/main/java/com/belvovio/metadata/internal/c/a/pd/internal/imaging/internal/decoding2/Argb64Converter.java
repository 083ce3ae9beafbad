/*
 * Decodes pixels of eight bytes each, four 16-bit values stored low byte first, into a region of
 * the bitmap. writeSamples stores the four full 16-bit values as data buffer elements, while
 * writeRgb reduces each value to 8 bits and sets one packed color per pixel. Both walk the region
 * row by row over the bytes from readData, skipping alignedStride padding bytes after each row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * Converts ARGB64 pixel data to a bitmap.
 */
@Deprecated
public class Argb64Converter extends BaseDecoder {

    /**
     * Initializes a new instance of the {@link Argb64Converter} class.
     *
     * @param bmp      The source {@link Bitmap}.
     * @param rect     The region to process.
     * @param palette  The color palette.
     */
    public Argb64Converter(Bitmap bmp, ImageRegion rect, ColorPalette2 palette)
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
                // Elements go out in the order of the values at byte offsets 4, 2, 0 and 6, the
                // reverse of how the first three were read.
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
                int r = (data[index + 1] & 255) << 8 | data[index] & 255;
                int g = (data[index + 3] & 255) << 8 | data[index + 2] & 255;
                int b = (data[index + 5] & 255) << 8 | data[index + 4] & 255;
                // The value from bytes 0-1 lands in the low byte and the one from bytes 4-5 in
                // bits 16-23.
                int rgbValue = (CodecSupport.scale16To8(r) & 255) | (CodecSupport.scale16To8(g) & 255) << 8 | (CodecSupport.scale16To8(b) & 255) << 16;
                int a = (data[index + 6] & 255) + 255 * (data[index + 7] & 255);
                // The alpha is the low byte plus 255 times the high byte; if a >> 5 fits in 8 bits
                // it is used, otherwise a goes through scale16To8. Bytes 0x00, 0x10 give 4080, and
                // 4080 >> 5 = 127 becomes the alpha.
                int alpha = a >> 5 > 255 ? CodecSupport.scale16To8(a) & 255 : a >> 5 & 255;
                pixels.setRGB(this.xOffset + x, this.yOffset + y, rgbValue | alpha << 24);
                index += 8;
            }

            index += this.alignedStride;
        }

    }

}
