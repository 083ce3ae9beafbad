package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.export.ExportParams;

import java.awt.image.DataBufferByte;

/**
 * Locker for images that consist of 4 channels (4 bytes per pixel in ARGB order).
 */
public class ArgbLocker extends PackedLocker {
    /**
     * Initializes a new instance of the {@link ArgbLocker} class.
     *
     * @param image The image to disassemble to bytes array.
     * @param params The export parameters for saving.
     */
    public ArgbLocker(RasterImage image, ExportParams params) {
        super(image, params);
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        throw new ArgumentException("This method must not be called!");
    }

    @Override
    protected void copyPixels(byte[] data) {
        byte[] buffer = ((DataBufferByte)getDataBuffer()).getData();
        // Like the other lockers, the whole-image path reorders width*height pixels contiguously
        // only when padding is zero.
        if (x == 0 && y == 0 && width == this.getBufferedImage().getWidth() && height == this.getBufferedImage().getHeight() && padding == 0)
            reorderArgb(buffer, data, 0, 0, width * height);
        else {
            int pos  = x * 4 + y * this.getBufferedImage().getWidth() * 4;
            int prec = 0;
            final int scanLineSize = width * 4;
            for(int i = 0; i < height; i++) {
                // The count passed is pixels, not bytes; reorderArgb advances 4 bytes per pixel
                // itself.
                reorderArgb(buffer, data, pos, prec, width);

                pos += this.getBufferedImage().getWidth() * 4;
                prec += scanLineSize + padding;
            }
        }
    }

    private void reorderArgb(byte[] from, byte[] to, int fromPos, int toPos, int pixels) {
        for(int i = 0; i < pixels; i++) {
            // The leading byte of each source pixel is moved to the end, so source bytes A,B,C,D
            // become B,C,D,A.
            to[toPos] = from[fromPos+1];
            to[toPos+1] = from[fromPos+2];
            to[toPos+2] = from[fromPos+3];
            to[toPos+3] = from[fromPos];

            fromPos += 4;
            toPos += 4;
        }
    }
}
