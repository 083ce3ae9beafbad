/*
 * Locks the whole bitmap and copies its pixel memory into a byte array of stride * height bytes
 * that callers edit through getData. flushToBitmap copies the array back over the locked memory,
 * and release unlocks it. Calls must follow that order, with every flush before release, as
 * GaussianBlur does.
 */
package com.belvovio.metadata.internal.c.a.b.internal.blur;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.Guid2;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.interop.BufferCopier;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.raster.BitmapData;

class RasterBuffer implements CloseableIterator {
    private Bitmap bitmap;
    private BitmapData raster;
    private Guid2 pixelBuffer;
    private int dataSize;
    private byte[] data;

    public final int getStride() {
        return this.raster.getStride();
    }

    public RasterBuffer(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.raster = this.bitmap.lockRegion(new IntRect(0, 0, this.bitmap.getWidth2(), this.bitmap.getHeight2()), 3, 2498570);
        this.pixelBuffer = this.raster.getScan0();
        this.dataSize = this.getStride() * this.bitmap.getHeight2();
        this.data = new byte[this.dataSize];
        BufferCopier.copyToArray(this.pixelBuffer, this.data, 0, this.dataSize);
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * Writes the whole array back and returns the bitmap given to the constructor, not a new one.
     */
    public final Bitmap flushToBitmap() {
        BufferCopier.copyFromArray(this.data, 0, this.pixelBuffer, this.dataSize);
        return this.bitmap;
    }

    public final void release() {
        this.bitmap.unlockRegion(this.raster);
    }

    public final int getWidth() {
        return this.raster.getWidth();
    }

    public final int getHeight() {
        return this.raster.getHeight();
    }
}
