/*
 * Picks the UnlockStrategy that finishes a lock, keyed on the pixel format stored in the LockInfo
 * from lockBits. Every strategy receives the bitmap, that LockInfo and the RawBitmap the caller
 * handed back. Its cases and branch tests match LockStrategyFactory one for one, so each format's
 * unlock side pairs with the lock side that produced the RawBitmap.
 */
package com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.unlock;

import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Bitmap;
import com.belvovio.metadata.internal.common.compat.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.RawBitmap;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.awt.colorspace.CustomColorSpace;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.LockInfo;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.IndexedUnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.PackedUnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format135173UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format135174UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format196865UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format137224UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.RgbUnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.WideSampleUnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.ByteSampleUnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.ColorSpaceUnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format1060876UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format197634UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format3424269UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format1851406UnlockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format198659UnlockStrategy;

import java.awt.image.DataBuffer;

public class UnlockStrategyFactory {
    public UnlockStrategy createUnlockStrategy(Bitmap bitmap, LockInfo lockInfo, RawBitmap image) {
        // Switches on lockInfo, not on anything in image, so the format recorded at lock time
        // decides the strategy.
        switch (lockInfo.getPixelFormat()) {
            case 8207:
                // Inspects the native image at unlock time; if the bitmap's image is unchanged
                // since the lock, this makes the same ColorSpace-or-Rgb choice the lock factory
                // made.
                if (bitmap.getNativeImage().getColorModel().getColorSpace() instanceof CustomColorSpace) {
                    return new ColorSpaceUnlockStrategy(bitmap, lockInfo, image);
                }

                return new RgbUnlockStrategy(bitmap, lockInfo, image);

            case 135173:
                return new Format135173UnlockStrategy(bitmap, lockInfo, image);
            case 135174:
                return new Format135174UnlockStrategy(bitmap, lockInfo, image);
            case 137224:
                return new Format137224UnlockStrategy(bitmap, lockInfo, image);
            case 139273:
            case 925707:
            case 2498570:
                // Same split as at lock: TYPE_BYTE buffers go to ByteSampleUnlockStrategy, and all
                // other buffer types go to WideSampleUnlockStrategy.
                DataBuffer dataBuffer = bitmap.getNativeImage().getRaster().getDataBuffer();
                if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
                    return new ByteSampleUnlockStrategy(bitmap, lockInfo, image);
                }

                return new WideSampleUnlockStrategy(bitmap, lockInfo, image);

            case 196865:
                return new Format196865UnlockStrategy(bitmap, lockInfo, image);
            case 197634:
                return new Format197634UnlockStrategy(bitmap, lockInfo, image);
            case 198659:
                return new Format198659UnlockStrategy(bitmap, lockInfo, image);

            case 397319:
                return new IndexedUnlockStrategy(bitmap, lockInfo, image);
            case 1052676:
                return new PackedUnlockStrategy(bitmap, lockInfo, image);
            case 1060876:
                return new Format1060876UnlockStrategy(bitmap, lockInfo, image);
            case 1851406:
                return new Format1851406UnlockStrategy(bitmap, lockInfo, image);
            case 3424269:
                return new Format3424269UnlockStrategy(bitmap, lockInfo, image);
            default:
                // Any unlisted format throws ArgumentException2. A LockInfo from a successful
                // BitmapLocker lock always matches a case, since both factories list the same
                // values; when this throws inside unlockBits, the bitmap stays locked.
                throw new ArgumentException2("Parameter is not valid");
        }
    }
}
