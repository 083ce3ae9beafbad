/*
 * Moves locked CMYK pixel data, four bytes per pixel, back into the image's byte buffer, and
 * converts single pixels to opaque ARGB. unlockPixels copies the bytes unchanged, either in one
 * block or row by row for a sub-rectangle. readArgb runs the colour conversion through the CMYK
 * ColorSpace fetched once in the constructor. No PixelWriter is built for this format.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.awt.colorspace.ColorSpaces;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.BufferConverter.PixelWriter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykUnlocker extends UnlockerBase {
    /**
     * CMYK colour space that readArgb uses to turn normalized C, M, Y and K values into RGB.
     */
    private ColorSpace cmykColorSpace;

    public CmykUnlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
        this.cmykColorSpace = ColorSpaces.getCmyk();
    }

    @Override
    protected void unlockPixels() {
        byte[] sourcePixels = getLockedBytes();
        byte[] targetPixels = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage img = getImage();
        if (this.rectX == 0 && this.rectY == 0 && this.rectWidth == img.getWidth() && this.rectHeight == img.getHeight() && this.rowPadding == 0) {
            // Copies targetPixels.length bytes, so the locked array must be at least as long as
            // the image buffer.
            System.arraycopy(sourcePixels, 0, targetPixels, 0, targetPixels.length);
        } else {
            int scanWidth = img.getWidth() * 4;
            int srcRowSize = this.rectWidth * 4;
            // Byte offset of the rectangle's first pixel. An image 8 pixels wide with the
            // rectangle at (1, 2) gives 4 + 64 = 68.
            int dstIndex = this.rectX * 4 + this.rectY * scanWidth;
            int srcIndex = 0;
            for (int rowNumber = 0; rowNumber < this.rectHeight; rowNumber++) {
                System.arraycopy(sourcePixels, srcIndex, targetPixels, dstIndex, srcRowSize);
                dstIndex += scanWidth;
                // The source skips rowPadding bytes after each rectWidth*4-byte row, while the
                // target steps one full image row.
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
        // Each byte is scaled into 0..1, the range ColorSpace.toRGB expects, so a byte of 255
        // gives 1.0.
        float c = (buffer.readByte() & 255) / 255f;
        float m = (buffer.readByte() & 255) / 255f;
        float y = (buffer.readByte() & 255) / 255f;
        float k = (buffer.readByte() & 255) / 255f;
        float[] colorValue = this.cmykColorSpace.toRGB(new float[]{c, m, y, k});
        // The result is always opaque, since no alpha byte is read for this format.
        int alpha = 255;
        // The cast truncates, so a component of 0.5 becomes 127, not 128.
        int r = (int) (colorValue[0] * 255);
        int g = (int) (colorValue[1] * 255);
        int b = (int) (colorValue[2] * 255);
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }
}
