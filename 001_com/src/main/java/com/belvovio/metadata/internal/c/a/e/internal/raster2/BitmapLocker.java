/*
 * Lets one region of a bitmap be locked at a time. lockBits loads the region through RasterLoader
 * into a PixelBuffer and records it. unlockBits writes the buffer back through BufferLoader to
 * that recorded region and releases the lock. Both methods check and change the locked flag inside
 * syncLock, so a second lockBits before unlockBits throws.
 */
package com.belvovio.metadata.internal.c.a.e.internal.raster2;

import com.belvovio.metadata.internal.elements.internal.drawing.BitmapImage;
import com.belvovio.metadata.internal.elements.internal.drawing.ImageHeader;
import com.belvovio.metadata.internal.elements.internal.rasterloading.RasterLoader;
import com.belvovio.metadata.internal.elements.internal.bufferloading.BufferLoader;
import com.belvovio.metadata.internal.elements.internal.lockeddata.LockedBuffer;
import com.belvovio.metadata.internal.elements.internal.lockeddata.PixelData;
import com.belvovio.metadata.internal.elements.internal.imaging.PixelBuffer;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.elements.system.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.elements.system.exceptions.NotLockedException;

public class BitmapLocker {
    private final Object syncLock = new Object();
    private Boolean locked = false;
    private BitmapImage bitmap;
    /**
     * Set by lockBits and read by unlockBits; it still holds the last region after unlocking.
     */
    private LockParameters lockedRegion;
    private RasterLoader rasterLoader = new RasterLoader();
    private BufferLoader bufferLoader = new BufferLoader();

    public BitmapLocker(BitmapImage bitmap) {
        this.bitmap = bitmap;
    }

    public PixelBuffer lockBits(ImageHeader header, int width, int height, boolean readOnly) {
        PixelBuffer result;
        synchronized (this.syncLock) {
            if (!isLocked()) {
                LockParameters frameInfo = new LockParameters(header.copy(), width, height);
                result = createLockedBuffer(this.bitmap, frameInfo).toPixelBuffer(readOnly);
                // Marked locked only after the buffer is built, so a load that throws leaves the
                // bitmap unlocked.
                setLocked();
                this.lockedRegion = frameInfo;
            } else {
                throw new InvalidOperationException2("Bitmap is already locked");
            }
        }
        return result;
    }

    public void unlockBits(PixelBuffer pixelBuffer) {
        // A null buffer throws ArgumentException2 before syncLock is taken; an unlocked bitmap
        // throws NotLockedException.
        if (pixelBuffer != null) {
            synchronized (this.syncLock) {
                if (isLocked()) {
                    // Commit runs before the flag is cleared, so if it throws, the bitmap stays
                    // locked.
                    createPixelData(pixelBuffer).commit();
                    clearLocked();
                } else {
                    throw new NotLockedException("Image is not locked");
                }
            }
            return;
        }
        throw new ArgumentException2("Parameter is not valid");
    }

    public boolean isLocked() {
        return this.locked.booleanValue();
    }

    private void setLocked() {
        this.locked = true;
    }

    private void clearLocked() {
        this.locked = false;
    }

    private LockedBuffer createLockedBuffer(BitmapImage bitmap, LockParameters frameInfo) {
        return this.rasterLoader.load(bitmap, frameInfo);
    }

    /**
     * Pairs the buffer with the region saved by lockBits, so it depends on lockBits having run
     * first.
     */
    private PixelData createPixelData(PixelBuffer pixelBuffer) {
        return this.bufferLoader.load(this.bitmap, this.lockedRegion, pixelBuffer);
    }
}
