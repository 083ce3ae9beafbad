/*
 * Copies a byte-backed image that stores four bytes per pixel into a lock buffer, and converts
 * single RGB pixels into the components of the image's own color space. copyPixels moves the
 * stored bytes without any conversion. createPixelWriter throws, so any path that needs a pixel
 * writer fails here.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.dotnet.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.dotnet.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.awt.colorspace.ColorSpaces;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.PixelConversion.PixelWriter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

public class ColorSpaceLocker extends PixelLocker {

    /**
     * Initialized after the superclass constructor returns, so getImage() already refers to the
     * locked image.
     */
    private ColorSpace colorSpace = getImage().getColorModel().getColorSpace();

    public ColorSpaceLocker(ImageSource image, LockBitsParams params) {
        super(image, params);
    }

    @Override
    protected void copyPixels(byte[] pixels) {
        byte[] data = ((java.awt.image.DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();
        // When the locked rectangle is the whole image and rows carry no padding, the whole buffer
        // is copied in one call.
        if (offsetX == 0 && offsetY == 0 && width == image.getWidth() &&
                height == image.getHeight() && gap == 0) {
            System.arraycopy(data, 0, pixels, 0, data.length);
        } else {
            int srcStride = image.getWidth() * 4;
            int dstStride = 4 * width;
            // With four bytes per pixel, an image width of 10, offsetX 2 and offsetY 3 put the
            // first row at 2*4 + 3*40 = 128.
            int srcPtr = offsetX * 4 + offsetY * srcStride;
            int dstPtr = 0;
            for (int i = 0; i < height; ++i) {
                System.arraycopy(data, srcPtr, pixels, dstPtr, dstStride);
                srcPtr += srcStride;
                // Each destination row is followed by gap padding bytes.
                dstPtr += gap + dstStride;
            }
        }
    }


    @Override
    protected PixelWriter createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    /**
     * Writes an ARGB pixel
     *
     * @param pixel  int-packed ARGB color
     * @param buffer byte buffer
     */
    @Override
    protected void writePixel(int pixel, ByteSource buffer) {
        float r = (float) (pixel >> 16 & 0xFF) / 255f;
        float g = (float) (pixel >> 8 & 0xFF) / 255f;
        float b = (float) (pixel & 0xFF) / 255f;

        // Red, green and blue are scaled to 0..1 and converted, and alpha is dropped. The first
        // four returned components are scaled back to bytes.
        float[] cmyk = colorSpace.fromRGB(new float[]{r, g, b});
        buffer.writeByte((byte) (cmyk[0] * 255f));
        buffer.writeByte((byte) (cmyk[1] * 255f));
        buffer.writeByte((byte) (cmyk[2] * 255f));
        buffer.writeByte((byte) (cmyk[3] * 255f));
    }


    @Override
    protected int toNativeColor(int pixel) {
        return pixel;
    }
}
