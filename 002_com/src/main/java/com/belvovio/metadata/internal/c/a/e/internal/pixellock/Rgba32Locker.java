/*
 * Reorders four-byte pixels from the byte-backed source buffer so that the first byte of each
 * pixel moves to its end. fillBuffer handles the whole image in one pass when the region covers it
 * with no row padding, and otherwise converts each region row from its offset. writePixel and
 * normalizePixel come from Argb32Locker, while createReader throws, which blocks the per-pixel
 * reader path.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixellock;

import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.source.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.ReaderLoop;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.InvalidOperationException;

import java.awt.image.DataBufferByte;

public class Rgba32Locker extends Argb32Locker {
    public Rgba32Locker(PixelBitmap pixelBitmap, ImageSource imageSource) {
        super(pixelBitmap, imageSource);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] dataSource = ((DataBufferByte) this.getDataBuffer()).getData();

        boolean fillAll = this.offsetX == 0 && this.saveDepth == 0 && this.regionWidth == this.getBufferedImage().getWidth() && this.regionHeight == this.getBufferedImage().getHeight() && this.rowPadding == 0;
        if (fillAll) {
            // Processes width times height pixels, which covers the whole source array because it
            // holds four bytes per pixel.
            swapChannels(dataSource, buffer, 0, 0, this.regionWidth * this.regionHeight);
            return;
        }

        int bitsPerPixel = 4;
        int strideSource = this.getBufferedImage().getWidth() * bitsPerPixel;
        int strideBuffer = this.regionWidth * bitsPerPixel;

        // Example: width 10, offsetX 2 and saveDepth 3 give bi = 8 + 3 * 40 = 128.
        int bi = this.offsetX * bitsPerPixel + this.saveDepth * strideSource;
        int bj = 0;

        for (int j = 0; j < this.regionHeight; j++) {
            swapChannels(dataSource, buffer, bi, bj, this.regionWidth);
            bi += strideSource;
            // The padding bytes between destination rows are not written.
            bj += this.rowPadding + strideBuffer;
        }
    }

    // Moves the first byte of each 4-byte pixel to its end
    private void swapChannels(byte[] src, byte[] dst, int oi, int oj, int pixelCount) {
        // Both arrays must hold pixelCount * 4 bytes from their offsets. For example, the source
        // bytes 11 22 33 44 become 22 33 44 11.
        int i = oi;
        int j = oj;
        for (int x = 0; x < pixelCount; x++) {
            dst[j + 0] = src[i + 1];
            dst[j + 1] = src[i + 2];
            dst[j + 2] = src[i + 3];
            dst[j + 3] = src[i + 0];

            i += 4;
            j += 4;
        }
    }

    @Override
    protected ReaderLoop.PixelReaderCallback createReader() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
