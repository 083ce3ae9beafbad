/*
 * Decodes pixels of six bytes each, three 16-bit values stored low byte first, into a region of
 * the bitmap. writeSamples keeps the full 16-bit values as data buffer elements, and writeRgb
 * reduces each with scale16To8 and sets an opaque packed color. Both walk the region row by row
 * over the bytes from readData and skip alignedStride padding bytes after each row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * Converts RGB48 pixel data to a bitmap.
 */
@Deprecated
public class Rgb48Converter extends BaseDecoder {

    /**
     * Initializes a new instance of the {@link Rgb48Converter} class.
     *
     * @param bmp      The source {@link Bitmap}.
     * @param rect     The region to process.
     * @param palette  The color palette.
     */
    public Rgb48Converter(Bitmap bmp, ImageRegion rect, ColorPalette2 palette)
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
                // Unlike the four-value converters, elements are written in the order they were
                // read; getRowSkip elements are then skipped between rows.
                dataBuffer.setElem(sample++, r);
                dataBuffer.setElem(sample++, g);
                dataBuffer.setElem(sample++, b);
                index += 6;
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
                // Alpha is fixed at 0xFF; the value from bytes 0-1 goes in the low byte, bytes 2-3
                // in bits 8-15 and bytes 4-5 in bits 16-23. The & 255 keeps only the low 8 bits of
                // each scaled result.
                int rgbValue = 0xFF000000 | (CodecSupport.scale16To8(r) & 255) | (CodecSupport.scale16To8(g) & 255) << 8 | (CodecSupport.scale16To8(b) & 255) << 16;
                pixels.setRGB(this.xOffset + x, this.yOffset + y, rgbValue);
                index += 6;
            }

            index += this.alignedStride;
        }

    }
}
