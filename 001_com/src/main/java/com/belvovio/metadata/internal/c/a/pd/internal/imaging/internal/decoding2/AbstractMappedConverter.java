/*
 * Decodes pixel data that holds one 16-bit value per pixel, stored low byte first, into a region
 * of the bitmap. writeSamples copies each value unchanged into the data buffer, while writeRgb
 * turns it into a color through the subclass's mapColor before setting it on the image. Both read
 * their bytes from readData and skip alignedStride padding bytes after each row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.ColorPalette2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
abstract class AbstractMappedConverter extends BaseDecoder {

    protected AbstractMappedConverter(Bitmap bmp, ImageRegion rect, ColorPalette2 palette) {
        super(bmp, rect, palette);
    }

    /**
     * Returns the ARGB color that setRGB receives for one 16-bit pixel value.
     */
    protected abstract int mapColor(int value);

    @Override
    protected void writeSamples() {
        DataBuffer dataBuffer = this.getDataBuffer2();
        byte[] data = this.readData();
        int index = 0;
        int sample = this.getDataOffset();
        int skip = this.getRowSkip();

        for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
                int lowerByte = data[index++] & 255;
                // Bytes 0x34 then 0x12 give 0x1234.
                int rgb = (data[index++] & 255) << 8 | lowerByte;
                dataBuffer.setElem(sample++, rgb);
            }

            index += this.alignedStride;
            // getRowSkip elements separate the end of one region row from the start of the next in
            // the buffer.
            sample += skip;
        }

    }

    @Override
    protected void writeRgb() {
        BufferedImage pixels = this.getBitmap();
        byte[] data = this.readData();
        int index = 0;

        for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
                int lowerByte = data[index++] & 255;
                int samples = (data[index++] & 255) << 8 | lowerByte;
                pixels.setRGB(this.xOffset + x, this.yOffset + y, this.mapColor(samples));
            }

            index += this.alignedStride;
        }

    }

}
