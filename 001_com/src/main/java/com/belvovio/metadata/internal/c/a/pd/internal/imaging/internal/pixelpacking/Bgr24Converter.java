/*
 * Packs a region of the bitmap into three bytes per pixel. packPixels takes ARGB colors laid out
 * row-major with width entries per row and writes blue, green and red bytes, while packRaster
 * copies three data buffer elements per pixel in buffer order, keeping the low 8 bits of each.
 * Both leave the alignedStride bytes after each output row untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBuffer;

/**
 * Converts bitmap pixels to BGR pixel data.
 */
@Deprecated
public class Bgr24Converter extends RasterConverter {

    /**
     * Initializes a new instance of the {@link Bgr24Converter} class.
     *
     * @param bitmap Source {@link Bitmap}.
     * @param rect   Rectangle to convert.
     */
    public Bgr24Converter(Bitmap bitmap, ImageRegion rect) {
        super(bitmap, rect);
    }

    @Override
    protected void packPixels(int[] raster, byte[] bgrBytes) {
        int pixelIndex = 0;

        for(int row = 0; row < this.height; ++row) {
            for(int column = 0; column < this.width; ++column) {
                // The raster has no padding, so its index comes from row and column rather than
                // pixelIndex; alpha bits are dropped.
                int pixel = raster[row * this.width + column];
                byte red = (byte)(pixel >> 16 & 255);
                byte green = (byte)(pixel >> 8 & 255);
                byte blue = (byte)(pixel & 255);
                bgrBytes[pixelIndex++] = blue;
                bgrBytes[pixelIndex++] = green;
                bgrBytes[pixelIndex++] = red;
            }

            pixelIndex += this.alignedStride;
        }

    }

    @Override
    protected void packRaster(byte[] bgrSamples) {
        DataBuffer dataBuffer = this.getDataBuffer2();
        int sample = this.getDataOffset();
        int skip = this.getRowSkip();
        int index = 0;

        for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
                bgrSamples[index++] = (byte)dataBuffer.getElem(sample++);
                bgrSamples[index++] = (byte)dataBuffer.getElem(sample++);
                bgrSamples[index++] = (byte)dataBuffer.getElem(sample++);
            }

            // getRowSkip elements separate region rows in the buffer.
            sample += skip;
            index += this.alignedStride;
        }

    }
}
