/*
 * Converts a locked block of four-byte pixels into the image's byte buffer through the colour
 * space of the source's native image, which must be a GrayColorSpace. unlockPixels hands
 * convertPixels either the whole buffer, when the rectangle covers the unpadded image, or one row
 * at a time, each with a pixel count. rejectNonYcck, readArgb and createConverter all throw
 * InvalidOperationException.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.awt.colorspace.GrayColorSpace;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.BufferConverter.PixelWriter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckUnlocker extends UnlockerBase {
    private GrayColorSpace ycckColorSpace;

    public YcckUnlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
        // The cast throws ClassCastException when the native image's colour space is another type,
        // so construction fails before any pixel work.
        this.ycckColorSpace = (GrayColorSpace) imageSource.getNativeImage().getColorModel().getColorSpace();
    }

    @Override
    protected void unlockPixels() {
        byte[] sourcePixels = getLockedBytes();
        byte[] targetPixels = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage img = getImage();
        if (this.rectX == 0 && this.rectY == 0 && this.rectWidth == img.getWidth() && this.rectHeight == img.getHeight() && this.rowPadding == 0) {
            // The count is in pixels: the buffer length divided by four bytes per pixel.
            ycckColorSpace.convertPixels(sourcePixels, 0, targetPixels, 0, targetPixels.length / 4);
        } else {
            int scanWidth = img.getWidth() * 4;
            int srcRowSize = this.rectWidth * 4;
            // Both sides use the same four-byte layout. An image 5 pixels wide with the rectangle
            // at (1, 2) starts at 4 + 40 = 44.
            int dstIndex = this.rectX * 4 + this.rectY * scanWidth;
            int srcIndex = 0;
            for (int rowNumber = 0; rowNumber < this.rectHeight; rowNumber++) {
                // srcRowSize/4 equals rectWidth, the number of pixels in one row.
                ycckColorSpace.convertPixels(sourcePixels, srcIndex, targetPixels, dstIndex, srcRowSize / 4);
                dstIndex += scanWidth;
                // Source rows carry rowPadding extra bytes, while target rows step one full image
                // row.
                srcIndex += this.rowPadding + srcRowSize;
            }
        }
    }

    @Override
    protected PixelWriter createConverter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void rejectNonYcck() {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readArgb(ByteSource buffer) {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
}
