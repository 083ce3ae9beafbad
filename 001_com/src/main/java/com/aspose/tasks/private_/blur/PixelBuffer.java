/*
 * Holds one locked bitmap together with a byte copy of its pixel memory, so callers can edit the
 * pixels as a plain array. The constructor locks the whole image and copies stride*height bytes
 * out. copyBackToImage writes the array into the still-locked memory and dispose unlocks it, so
 * the copy back must come before dispose.
 */
package com.aspose.tasks.private_.blur;

import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.NativeHandle;
import com.aspose.tasks.private_.imaging.LockedBitmapData;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.memory.NativeMemory;

class PixelBuffer implements Copyable{
    private RasterImage2 bitmap;
    private LockedBitmapData lockedData;
    private NativeHandle pixelData;
    private int length;
    private byte[] buffer;

    public final int getStride() {
        return lockedData.getStride();
    }

    public PixelBuffer(RasterImage2 bitmap)
    {
        this.bitmap = bitmap;
        // Locks with a fixed pixel format code, whatever the image's own format; StackBlur reads
        // this buffer as four bytes per pixel.
        lockedData =
                this.bitmap.lockPixels(new Rectangle2(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), 3, 2498570);
        pixelData = lockedData.getScan0();
        length = this.getStride() * this.bitmap.getHeight();
        buffer = new byte[length];
        NativeMemory.copyToArray(pixelData, buffer, 0, length);
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    public final RasterImage2 copyBackToImage()
    {
        NativeMemory.copyFromArray(buffer, 0, pixelData, length);
        return bitmap;
    }

    @Override
    public final void dispose()
    {
        bitmap.unlockPixels(lockedData);
    }

    public final int getWidth() {
        return lockedData.getWidth();
    }

    public final int getHeight() {
        return lockedData.getHeight();
    }

}
