/*
 * Writes a locked block of 32-bit pixels back into the image's byte buffer, rotating each pixel's
 * four bytes so the last source byte comes first. unlockPixels chooses between one pass over the
 * whole buffer and a row-by-row pass for a sub-rectangle. Both passes feed copyRowsSwapped, which
 * does the byte reordering. Pixels go straight into the buffer, so no PixelWriter is built.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.BufferConverter.PixelWriter;

import java.awt.image.DataBufferByte;

public class Argb32ReorderUnlocker extends Argb32Unlocker {

    public Argb32ReorderUnlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
    }

    @Override
    protected void unlockPixels() {
        byte[] sourcePixels = getLockedBytes();
        byte[] targetPixels = ((DataBufferByte) getDataBuffer()).getData();
        // A single unbroken pass works only when the locked rectangle is the whole image and its
        // rows have no padding, so source and target bytes line up one to one.
        if (this.rectX == 0 && this.rectY == 0 && this.rectWidth == getImage().getWidth() && this.rectHeight == getImage().getHeight() && this.rowPadding == 0) {
            copyRowsSwapped(sourcePixels, targetPixels, 0, 0, this.rectWidth * this.rectHeight);
        } else {
            int scanWidth = getImage().getWidth() * 4;
            int srcRowSize = this.rectWidth * 4;
            // Byte offset of the rectangle's top-left pixel in the image. For an image 10 pixels
            // wide and a rectangle at (2, 3) this is 2*4 + 3*40 = 128.
            int dstIndex = this.rectX * 4 + this.rectY * scanWidth;
            int srcIndex = 0;
            for (int rowNumber = 0; rowNumber < this.rectHeight; rowNumber++) {
                copyRowsSwapped(sourcePixels, targetPixels, srcIndex, dstIndex, this.rectWidth);
                dstIndex += scanWidth;
                // Source rows are rectWidth*4 bytes plus rowPadding. Target rows always advance by
                // a full image row.
                srcIndex += this.rowPadding + srcRowSize;
            }
        }
    }

    // moves the fourth byte of each pixel to the front
    private void copyRowsSwapped(byte[] sourcePixels, byte[] targetPixels, int srcIndex, int dstIndex, int length) {
        // length counts pixels, not bytes, so 4*length bytes are read from the source and written
        // to the target. The index parameters are local copies, so the caller's indices do not
        // move.
        for (int i = 0; i < length; i++) {
            targetPixels[dstIndex] = sourcePixels[srcIndex + 3];
            targetPixels[dstIndex + 1] = sourcePixels[srcIndex];
            targetPixels[dstIndex + 2] = sourcePixels[srcIndex + 1];
            targetPixels[dstIndex + 3] = sourcePixels[srcIndex + 2];
            srcIndex += 4;
            dstIndex += 4;
        }
    }

    @Override
    protected PixelWriter createConverter() {
        // unlockPixels writes the buffer itself, so this class builds no converter, and calling
        // this throws.
        throw new InvalidOperationException("This method must not be called!");
    }
}
