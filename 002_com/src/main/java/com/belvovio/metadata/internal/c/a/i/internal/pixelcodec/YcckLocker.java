/*
 * Copies a region of a four-byte YCCK raster into an output array. Each run of pixels goes through
 * ycckToCmykBuffer of the color space taken from the image's color model. The whole image is one
 * run when the region covers it and padding is zero. Otherwise each row is one run, written at a
 * destination stride of width*4 plus padding. mapColor, writePixel, processRows and createWriter
 * all throw ArgumentException, so copyPixels is the one method here that produces output.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.streams2.internal.colorspaces.YcckColorSpace;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.export.ExportParams;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Locker for images that consist of 4 channels (4 bytes per pixel) in YCCK color space.
 */
public class YcckLocker extends BaseLocker {
    private YcckColorSpace ycckColorSpace;

    /**
     * Initializes a new instance of the {@link YcckLocker} class.
     *
     * @param image The image to disassemble to bytes array.
     * @param params The export parameters for saving.
     */
    public YcckLocker(RasterImage image, ExportParams params) {
        super(image, params);

        // The cast throws ClassCastException when the image's color space is not a YcckColorSpace,
        // so construction fails for such images.
        this.ycckColorSpace = (YcckColorSpace)image.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected int mapColor(int v) {
        throw new ArgumentException("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int pixel, ByteReader writer) {
        throw new ArgumentException("Ycck locker can process only YCCK image");
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        throw new ArgumentException("This method must not be called!");
    }

    @Override
    protected void processRows(byte[] data) {
        throw new ArgumentException("Ycck locker can process only YCCK image");
    }

    @Override
    protected void copyPixels(byte[] data) {
        byte[] buffer = ((DataBufferByte)getDataBuffer()).getData();
        BufferedImage bufferedImage = getBufferedImage();

        // buffer.length / 4 is the full pixel count: a 3x2 image has 24 bytes and 6 pixels.
        if (x == 0 && y == 0 && width == bufferedImage.getWidth() && height == bufferedImage.getHeight() && padding == 0)
            ycckColorSpace.ycckToCmykBuffer(buffer, 0, data, 0, buffer.length / 4);
        else {
            int pos  = x * 4 + y * bufferedImage.getWidth() * 4;
            int prec = 0;
            final int scanLineSize = width * 4;
            for(int i = 0; i < height; i++) {
                // scanLineSize / 4 equals width, so each call converts exactly one region row.
                ycckColorSpace.ycckToCmykBuffer(buffer, pos, data, prec, scanLineSize / 4);
                pos += bufferedImage.getWidth() * 4;
                prec += scanLineSize + padding;
            }
        }
    }
}
