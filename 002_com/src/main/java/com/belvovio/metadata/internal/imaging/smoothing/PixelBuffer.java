/*
 * Holds a bitmap's full pixel area locked for the object's lifetime, together with a byte copy of
 * it. Callers edit the copy through getBuffer and push it back with commitImage. The constructor
 * locks and reads, commitImage writes the array back through the locked scan pointer, and dispose
 * unlocks, so commitImage has to run before dispose.
 */
package com.belvovio.metadata.internal.imaging.smoothing;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.imagedata.PixelRegion;
import com.belvovio.metadata.internal.bundled.imaging.core.ms.System.BufferPointer;
import com.belvovio.metadata.internal.bundled.imaging.core.ms.System.Disposable;

class PixelBuffer implements Disposable {
    // region Fields
    private PixelRegion lockedRegion;
    private BufferPointer scanBuffer;

    private byte[] buffer;
    private int bufferLength;

    private Bitmap image;
    // endregion

    // region Properties
    public final int getWidth() {
        return lockedRegion.getWidth();
    }

    public final int getHeight() {
        return lockedRegion.getHeight();
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    public final int getStride() {
        return this.lockedRegion.getStride();
    }
    // endregion

    // region .ctor
    public PixelBuffer(Bitmap image) {
        this.image = image;
        this.lockedRegion = this.image.lockRegion(new Rectangle2(0, 0,
                        this.image.getWidth12(), this.image.getHeight10()), 3,
                2498570);
        this.scanBuffer = this.lockedRegion.getScan0();
        // Length is stride times height, so the copy covers any row padding as well as the pixels.
        this.bufferLength = this.getStride() * this.image.getHeight10();
        this.buffer = new byte[bufferLength];
        BlockCopy.readBytes(this.scanBuffer, this.buffer, 0, this.bufferLength);
    }
    // endregion

    // region Methods
    public final Bitmap commitImage() {
        // Writes back the whole array, including bytes the caller left unchanged, and returns the
        // same bitmap instance the buffer was built on.
        BlockCopy.writeBytes(this.buffer, 0, this.scanBuffer, this.bufferLength);
        return this.image;
    }
    // endregion

    // region IDisposable
    @Override
    public final void dispose() {
        this.image.unlockRegion(this.lockedRegion);
    }
    // endregion
}
