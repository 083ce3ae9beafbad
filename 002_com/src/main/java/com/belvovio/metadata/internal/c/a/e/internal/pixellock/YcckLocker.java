/*
 * Converts YCCK pixel data to RGB bytes while filling a region buffer. The constructor takes the
 * converter from the image's color model, so the image must use YcckColorSpace. fillBuffer passes
 * either the whole byte-backed source in one call or each region row in turn to ycckToRgbRows.
 * Every other data path overridden here throws InvalidOperationException: the reader, raw writes,
 * pixel writes and normalization.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixellock;

import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.mime.graphics.engine.internal.colorspace.YcckColorSpace;
import com.belvovio.metadata.internal.imaging.engine.core.internal.source.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.BitWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.ReaderLoop;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckLocker extends PixelLocker {
    private YcckColorSpace ycckSpace;

    public YcckLocker(PixelBitmap pixelBitmap, ImageSource imageSource) {
        super(pixelBitmap, imageSource);
        // This cast throws ClassCastException unless the color model's space is a YcckColorSpace.
        this.ycckSpace = (YcckColorSpace)pixelBitmap.getImage().getColorModel().getColorSpace();
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] dataSource = ((DataBufferByte) this.getDataBuffer()).getData();

        BufferedImage image = this.getBufferedImage();
        // The conversion runs in one call only when the source and destination rows line up with
        // no padding.
        boolean fillAll = this.offsetX == 0 && this.saveDepth == 0 && this.regionWidth == image.getWidth() && this.regionHeight == image.getHeight() && this.rowPadding == 0;
        if (fillAll) {
            // The source holds four bytes per pixel, so length / 4 is the pixel count.
            this.ycckSpace.ycckToRgbRows(dataSource, 0, buffer, 0, dataSource.length / 4);
            return;
        }

        int bitsPerPixel = 4;
        int strideSource = image.getWidth() * bitsPerPixel;
        int strideBuffer = this.regionWidth * bitsPerPixel;

        // Example: width 20, offsetX 5 and saveDepth 1 give bi = 20 + 80 = 100.
        int bi = this.offsetX * bitsPerPixel + this.saveDepth * strideSource;
        int bj = 0;

        for (int j = 0; j < this.regionHeight; j++) {
            // strideBuffer / 4 equals regionWidth, which is the pixel count per row.
            this.ycckSpace.ycckToRgbRows(dataSource, bi, buffer, bj, strideBuffer / 4);
            bi += strideSource;
            bj += this.rowPadding + strideBuffer;
        }
    }

    @Override
    protected ReaderLoop.PixelReaderCallback createReader() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writeRaw(byte[] raw) {
        // Raw bytes are rejected here, leaving the color-space conversion in fillBuffer as the way
        // data is produced.
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int pixel, BitWriter codeLock) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected int normalizePixel(int pixel) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }
}
