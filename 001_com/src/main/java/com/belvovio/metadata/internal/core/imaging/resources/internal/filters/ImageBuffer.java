/*
 * Holds a lock on a whole image together with a byte copy of its pixels, which callers edit
 * through getBuffer. The constructor locks the image and copies its pixels. unlock writes the
 * buffer back into the still-locked pixels and returns the image. dispose releases the lock, so
 * edits reach the image only if unlock is called before dispose.
 */
package com.belvovio.metadata.internal.core.imaging.resources.internal.filters;

import com.belvovio.metadata.internal.core.imaging.resources.ms.System.Disposable;
import com.belvovio.metadata.internal.core.imaging.resources.ms.System.PixelBuffer;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.ImageDescriptor;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.resources.internal.bitmaps.BitmapData;

class ImageBuffer implements Disposable {
    private ImageDescriptor image;
    private BitmapData lockedData;
    private PixelBuffer pixels;
    private int bufferLength;
    private byte[] buffer;
    public final int getStride(){
        return lockedData.getStride();
    }

    public ImageBuffer(ImageDescriptor image) {
        this.image = image;
        // lock the whole image and copy its pixels into a managed buffer
        lockedData = this.image.lockBits( new Rectangle2(0,0, this.image.getWidth(), this.image.getHeight()), 3, 2498570);
        pixels = lockedData.getScan0();
        // The copy spans stride * height bytes, so any row padding is copied as well.
        bufferLength = getStride() * this.image.getHeight();
        buffer = new byte[bufferLength];
        com.belvovio.metadata.internal.core.imaging.resources.internal.interop.ArrayCopy.copy(pixels, buffer, 0, bufferLength);
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    // writes the buffer back into the locked pixels
    public final ImageDescriptor unlock() {
        // This only copies; the lock stays held until dispose.
        com.belvovio.metadata.internal.core.imaging.resources.internal.interop.ArrayCopy.copy(buffer, 0, pixels, bufferLength);
        return image;
    }

    @Override
    public final void dispose() {
        image.unlockBits(lockedData);
    }

    public final int getWidth() {
        return lockedData.getWidth();
    }

    public final int getHeight() {
        return lockedData.getHeight();
    }
}
