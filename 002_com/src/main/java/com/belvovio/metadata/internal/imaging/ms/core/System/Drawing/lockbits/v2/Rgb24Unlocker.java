/*
 * Moves locked 24-bit pixels, three bytes each in blue, green and red order, back into the image's
 * byte buffer, and decodes single pixels to opaque ARGB. unlockPixels copies the bytes unchanged.
 * It uses one block when the rectangle is the whole unpadded image and goes row by row otherwise.
 * No PixelWriter is built.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.BufferConverter.PixelWriter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Unlocker extends UnlockerBase {
    public Rgb24Unlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
    }

    @Override
    protected void unlockPixels() {
        byte[] sourcePixels = getLockedBytes();
        byte[] targetPixels = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage img = getImage();
        // Only when the rectangle covers the whole image with no row padding do source and target
        // share one layout.
        if (this.rectX == 0 && this.rectY == 0 && this.rectWidth == img.getWidth() && this.rectHeight == img.getHeight() && this.rowPadding == 0) {
            System.arraycopy(sourcePixels, 0, targetPixels, 0, targetPixels.length);
        } else {
            int scanWidth = img.getWidth() * 3;
            int srcRowSize = this.rectWidth * 3;
            // At three bytes per pixel, a 10-pixel-wide image with the rectangle at (4, 1) starts
            // at 12 + 30 = 42.
            int dstIndex = this.rectX * 3 + this.rectY * scanWidth;
            int srcIndex = 0;
            for (int rowNumber = 0; rowNumber < this.rectHeight; rowNumber++) {
                System.arraycopy(sourcePixels, srcIndex, targetPixels, dstIndex, srcRowSize);
                dstIndex += scanWidth;
                // Each source row is rectWidth*3 bytes followed by rowPadding bytes.
                srcIndex += this.rowPadding + srcRowSize;
            }
        }
    }

    @Override
    protected PixelWriter createConverter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readArgb(ByteSource buffer) {
        int b = buffer.readByte() & 0xFF;
        int g = buffer.readByte() & 0xFF;
        int r = buffer.readByte() & 0xFF;
        int alpha = 255;
        // Shifts bind tighter than |, so bytes 0x01, 0x02, 0x03 give 0xFF030201.
        return alpha << 24 | r << 16 | g << 8 | b;
    }
}
