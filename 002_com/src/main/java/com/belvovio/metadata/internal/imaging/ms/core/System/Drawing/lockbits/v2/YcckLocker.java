/*
 * Copies data from a byte-backed image with four bytes per pixel into a lock buffer, converting
 * each pixel with the image's GrayColorSpace on the way. copyPixels is the only working route.
 * copyPixelsRaw, writePixel, toNativeColor and createPixelWriter all throw
 * InvalidOperationException.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.dotnet.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.dotnet.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.awt.colorspace.GrayColorSpace;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.PixelConversion.PixelWriter;

import java.awt.image.BufferedImage;

public class YcckLocker extends PixelLocker {

    /**
     * Taken from the color model of the source's BufferedImage. The cast throws ClassCastException
     * when the color space is any other type.
     */
    private GrayColorSpace colorSpace;

    public YcckLocker(ImageSource image, LockBitsParams params) {
        super(image, params);
        colorSpace = (GrayColorSpace) image.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void copyPixels(byte[] pixels) {
        byte[] data = ((java.awt.image.DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();
        if (offsetX == 0 && offsetY == 0 && width == image.getWidth() &&
                height == image.getHeight() && gap == 0) {
            // For the whole image, data.length / 4 pixels are converted in one call.
            colorSpace.convert(data, 0, pixels, 0, data.length / 4);
        } else {
            int srcStride = image.getWidth() * 4;
            int dstStride = 4 * width;
            // With image width 8, offsetX 1 and offsetY 2, the region starts at byte 4 + 2*32 =
            // 68.
            int srcPtr = offsetX * 4 + offsetY * srcStride;
            int dstPtr = 0;
            for (int i = 0; i < height; ++i) {
                // dstStride / 4 equals width, so each call converts one row of pixels, and the
                // destination then skips gap bytes.
                colorSpace.convert(data, srcPtr, pixels, dstPtr, dstStride / 4);
                srcPtr += srcStride;
                dstPtr += gap + dstStride;
            }
        }
    }


    @Override
    protected PixelWriter createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    /**
     * Copies pixels with raw encoding
     */
    @Override
    protected void copyPixelsRaw(byte[] pixels) {
        // Raw copying is refused, so callers must ask for converted pixels.
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    /**
     * Writes an ARGB pixel
     *
     * @param pixel  int-packed ARGB color
     * @param buffer byte buffer
     */
    @Override
    protected void writePixel(int pixel, ByteSource buffer) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected int toNativeColor(int pixel) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }
}
