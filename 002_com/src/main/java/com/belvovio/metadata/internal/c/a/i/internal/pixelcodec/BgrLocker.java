/*
 * Copies three-byte pixels from the image's byte raster into an output array. It uses one block
 * copy when the locked region is the whole image with no padding, and one copy per row otherwise.
 * writePixel splits a packed RGB int into blue, green, red bytes, and mapColor returns values
 * unchanged. The region comes from the inherited x, y, width, height and padding fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.export.ExportParams;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Locker for images that consist of 3 channels (3 bytes per pixel).
 */
public class BgrLocker extends BaseLocker {
    /**
     * Initializes a new instance of the {@link BgrLocker} class.
     *
     * @param image The image to disassemble to bytes array.
     * @param params The export parameters for saving.
     */
    public BgrLocker(RasterImage image, ExportParams params) {
        super(image, params);
    }

    @Override
    protected int mapColor(int v) {
        return v;
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        throw new ArgumentException("This method must not be called!");
    }

    @Override
    protected void writePixel(int pixel, ByteReader writer) {
        // Bits 16-23 hold red, 8-15 green and 0-7 blue, so 0x112233 is written as 33 22 11.
        byte r = (byte) ((pixel >> 16) & 0xFF);
        byte g = (byte) ((pixel >> 8) & 0xFF);
        byte b = (byte) (pixel & 0xFF);

        writer.writeByte(b);
        writer.writeByte(g);
        writer.writeByte(r);
    }

    @Override
    protected void copyPixels(byte[] data) {
        byte[] buffer = ((DataBufferByte)getDataBuffer()).getData();
        BufferedImage bufferedImage = getBufferedImage();

        // One copy is valid only when rows match in length and have no gap between them, so all
        // five conditions must hold.
        if (x == 0 && y == 0 && width == bufferedImage.getWidth() && height == bufferedImage.getHeight() && padding == 0)
            System.arraycopy(buffer, 0, data, 0, buffer.length);
        else {
            // Byte offset of the region's top-left pixel: x=2, y=1 in an image 10 wide gives 6 +
            // 30 = 36.
            int pos  = x * 3 + y * bufferedImage.getWidth() * 3;
            int prec = 0;
            final int scanLineSize = width * 3;
            for(int i = 0; i < height; i++) {
                System.arraycopy(buffer, pos, data, prec, scanLineSize);
                // The source moves by a full image row, the destination by a region row plus
                // padding; width 4 with padding 2 gives a 14-byte destination stride.
                pos += bufferedImage.getWidth() * 3;
                prec += scanLineSize + padding;
            }
        }
    }
}
