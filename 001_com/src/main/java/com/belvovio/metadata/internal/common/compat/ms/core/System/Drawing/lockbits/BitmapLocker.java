/*
 * Guards one Bitmap so that only one region is locked at a time. lockBits records a LockInfo and
 * asks LockStrategyFactory for a format-specific strategy that produces the RawBitmap. unlockBits
 * later hands that RawBitmap to a strategy from UnlockStrategyFactory, built from the same bitmap
 * and the stored LockInfo. Both methods synchronize on syncRoot, and each successful lockBits must
 * be followed by unlockBits before the next lock can succeed.
 */
package com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits;

import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Bitmap;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Rectangle2;
import com.belvovio.metadata.internal.common.compat.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.common.compat.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.common.compat.ms.System.Runtime.InteropServices.InteropException;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.RawBitmap;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.lock.LockStrategyFactory;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.unlock.UnlockStrategyFactory;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.UnlockStrategy;

public class BitmapLocker {
    private final Object syncRoot = new Object();
    /**
     * Set only after a lock strategy returns, and cleared only after an unlock strategy returns.
     */
    private Boolean locked = false;

    private Bitmap bitmap;

    /**
     * Describes the most recent successful lock; unlockBits reuses it so that unlock picks the
     * strategy for the pixel format and region chosen at lock time.
     */
    private LockInfo lockInfo;
    private LockStrategyFactory lockFactory;
    private UnlockStrategyFactory unlockFactory;

    public BitmapLocker(Bitmap bitmap) {
        this.lockFactory = new LockStrategyFactory();
        this.unlockFactory = new UnlockStrategyFactory();

        this.bitmap = bitmap;
    }

    public RawBitmap lockBits(Rectangle2 rectangle, int flags, int pixelFormat, boolean useBuffer) {
        synchronized (syncRoot) {
            if (isLocked()) {
                throw new InvalidOperationException2("Bitmap is already locked");
            }

            // Stores the result of rectangle.copy(), not the caller's object.
            LockInfo newLockInfo = new LockInfo(rectangle.copy(), flags, pixelFormat);
            RawBitmap result = createLockHandler(bitmap, newLockInfo).lock(useBuffer);

            // Marked locked only after lock returns. An exception from the factory (for example an
            // unlisted pixel format) or from lock leaves the bitmap unlocked and lockInfo
            // unchanged.
            setLocked();
            lockInfo = newLockInfo;

            return result;
        }
    }

    public void unlockBits(RawBitmap image) {
        // Checked before taking syncRoot, so a null image fails with ArgumentException2 even when
        // nothing is locked.
        if (image == null) {
            throw new ArgumentException2("Parameter is not valid");
        }

        synchronized (syncRoot) {
            if (!isLocked()) {
                throw new InteropException("Image is not locked");
            }

            createUnlockHandler(image).unlock();
            // Cleared only after unlock runs; if unlock throws, the bitmap stays locked.
            setUnlocked();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    private void setLocked() {
        locked = true;
    }

    private void setUnlocked() {
        locked = false;
    }


    private LockStrategy createLockHandler(Bitmap bitmap, LockInfo lockInfo) {
        return lockFactory.createLockStrategy(bitmap, lockInfo);
    }

    private UnlockStrategy createUnlockHandler(RawBitmap image) {
        return unlockFactory.createUnlockStrategy(bitmap, lockInfo, image);
    }
}
