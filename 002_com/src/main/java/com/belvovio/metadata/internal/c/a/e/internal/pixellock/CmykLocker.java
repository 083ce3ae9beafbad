/*
 * Produces CMYK output with four bytes per pixel for a region. fillBuffer copies raw bytes from
 * the byte-backed source buffer, which it treats as already holding four bytes per pixel. It
 * copies the whole array in one call when the region is the full image with no row padding, and
 * copies row by row otherwise. writePixel instead converts packed RGB through the naive CMYK color
 * space. createReader throws, so the reader-based path cannot be used here.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixellock;

import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.mime.graphics.engine.internal.colorspace.NaiveCmykColorSpace;
import com.belvovio.metadata.internal.imaging.engine.core.internal.source.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.BitWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.ReaderLoop;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.InvalidOperationException;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykLocker extends PixelLocker {
    /**
     * A single shared instance that writePixel uses for every RGB-to-CMYK conversion.
     */
    private ColorSpace colorSpace = NaiveCmykColorSpace.getInstance();

    public CmykLocker(PixelBitmap pixelBitmap, ImageSource imageSource) {
        super(pixelBitmap, imageSource);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] dataSource = ((DataBufferByte) this.getDataBuffer()).getData();

        BufferedImage image = this.getBufferedImage();
        // The single-copy shortcut works only when the source and destination layouts match byte
        // for byte.
        boolean fillAll = this.offsetX == 0 && this.saveDepth == 0 && this.regionWidth == image.getWidth() && this.regionHeight == image.getHeight() && this.rowPadding == 0;
        if (fillAll) {
            System.arraycopy(dataSource, 0, buffer, 0, dataSource.length);
            return;
        }

        // This counts bytes, not bits, since each pixel takes four bytes in both arrays.
        int bitsPerPixel = 4;
        int strideSource = image.getWidth() * bitsPerPixel;
        int strideBuffer = this.regionWidth * bitsPerPixel;

        // Example: width 100, offsetX 10 and saveDepth 5 give bi = 40 + 5 * 400 = 2040.
        int bi = this.offsetX * bitsPerPixel + this.saveDepth * strideSource;
        int bj = 0;

        for (int j = 0; j < this.regionHeight; j++) {
            System.arraycopy(dataSource, bi, buffer, bj, strideBuffer);
            bi += strideSource;
            // The padding bytes between destination rows are skipped and not written.
            bj += this.rowPadding + strideBuffer;
        }
    }

    @Override
    protected ReaderLoop.PixelReaderCallback createReader() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writePixel(int pixel, BitWriter codeLock) {
        // The alpha byte is ignored, and each channel is scaled to the 0 to 1 range that fromRGB
        // expects.
        float r = ((pixel >> 16) & 0xff) / 255f;
        float g = ((pixel >> 8) & 0xff) / 255f;
        float b = ((pixel) & 0xff) / 255f;

        float[] comp = colorSpace.fromRGB(new float[] { r, g, b });
        // Multiplying by 255 and casting truncates the value, so 0.5 becomes 127 and 1.0 becomes
        // the byte 0xFF.
        codeLock.writeByte((byte)(comp[0] * 255f));
        codeLock.writeByte((byte)(comp[1] * 255f));
        codeLock.writeByte((byte)(comp[2] * 255f));
        codeLock.writeByte((byte)(comp[3] * 255f));
    }

    @Override
    protected int normalizePixel(int pixel) {
        return pixel;
    }
}
