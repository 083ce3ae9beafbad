/*
 * Copies or writes 24-bit pixels as three bytes each. fillBuffer reads the byte-backed source
 * buffer directly, which it treats as already holding three bytes per pixel. It copies the buffer
 * whole when the region covers the full image with no row padding, and otherwise copies each
 * region row from its offset. writePixel writes packed RGB values in blue, green, red order.
 * createReader throws, so only buffer filling and writePixel produce data.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixellock;

import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.source.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.BitWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.ReaderLoop;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Locker extends PixelLocker {
    public Rgb24Locker(PixelBitmap pixelBitmap, ImageSource imageSource) {
        super(pixelBitmap, imageSource);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] dataSource = ((DataBufferByte) this.getDataBuffer()).getData();

        BufferedImage image = this.getBufferedImage();
        // A whole-array copy is possible only when both layouts match exactly.
        boolean fillAll = this.offsetX == 0 && this.saveDepth == 0 && this.regionWidth == image.getWidth() && this.regionHeight == image.getHeight() && this.rowPadding == 0;
        if (fillAll) {
            System.arraycopy(dataSource, 0, buffer, 0, dataSource.length);
            return;
        }

        int bitsPerPixel = 3;
        int strideSource = image.getWidth() * bitsPerPixel;
        int strideBuffer = this.regionWidth * bitsPerPixel;

        // Example: width 50, offsetX 4 and saveDepth 2 give bi = 12 + 2 * 150 = 312.
        int bi = this.offsetX * bitsPerPixel + this.saveDepth * strideSource;
        int bj = 0;

        for (int j = 0; j < this.regionHeight; j++) {
            System.arraycopy(dataSource, bi, buffer, bj, strideBuffer);
            bi += strideSource;
            // The rowPadding bytes between destination rows are skipped and left as they were.
            bj += this.rowPadding + strideBuffer;
        }
    }

    @Override
    protected ReaderLoop.PixelReaderCallback createReader() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writePixel(int pixel, BitWriter codeLock) {
        // The top byte of the packed int is dropped, so 0xFF112233 writes 33 22 11.
        byte red = (byte) ((pixel >> 16) & 0xff);
        byte green = (byte) ((pixel >> 8) & 0xff);
        byte blue = (byte) ((pixel) & 0xff);
        codeLock.writeByte(blue);
        codeLock.writeByte(green);
        codeLock.writeByte(red);
    }

    @Override
    protected int normalizePixel(int pixel) {
        return pixel;
    }
}
