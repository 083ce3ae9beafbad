/*
 * Maps the pixel format requested in a LockInfo to the LockStrategy that performs the lock,
 * covering fifteen format values. Two of the branches also inspect the bitmap's native AWT image
 * to choose between strategies. The case list matches UnlockStrategyFactory value for value, so a
 * format added or removed here must change there too, or a lock could succeed with no matching
 * unlock.
 */
package com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.lock;

import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Bitmap;
import com.belvovio.metadata.internal.common.compat.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.awt.colorspace.CustomColorSpace;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.LockInfo;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.IndexedLockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.PackedLockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format135173LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format135174LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format196865LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format137224LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.RgbLockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.WideSampleLockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.ByteSampleLockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.ColorSpaceLockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format1060876LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format197634LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format3424269LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format1851406LockStrategy;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.Format198659LockStrategy;

import java.awt.image.DataBuffer;

public class LockStrategyFactory {
    public LockStrategy createLockStrategy(Bitmap bitmap, LockInfo lockInfo) {
        // Only the requested format is switched on; the bitmap's own format is not consulted here.
        switch (lockInfo.getPixelFormat()) {
            case 8207:
                // Format 8207 chooses by the color model's color space: a CustomColorSpace gets
                // ColorSpaceLockStrategy, and any other color space gets RgbLockStrategy.
                if (bitmap.getNativeImage().getColorModel().getColorSpace() instanceof CustomColorSpace) {
                    return new ColorSpaceLockStrategy(bitmap, lockInfo);
                }

                return new RgbLockStrategy(bitmap, lockInfo);

            case 135173:
                return new Format135173LockStrategy(bitmap, lockInfo);
            case 135174:
                return new Format135174LockStrategy(bitmap, lockInfo);
            case 137224:
                return new Format137224LockStrategy(bitmap, lockInfo);
            case 139273:
            case 925707:
            case 2498570:
                // These three formats share one choice made on the raster's data buffer type.
                // TYPE_BYTE gives ByteSampleLockStrategy, and every other type gives
                // WideSampleLockStrategy; for example, format 925707 with a TYPE_USHORT buffer
                // gets the wide strategy.
                DataBuffer dataBuffer = bitmap.getNativeImage().getRaster().getDataBuffer();
                if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
                    return new ByteSampleLockStrategy(bitmap, lockInfo);
                }

                return new WideSampleLockStrategy(bitmap, lockInfo);

            case 196865:
                return new Format196865LockStrategy(bitmap, lockInfo);
            case 197634:
                return new Format197634LockStrategy(bitmap, lockInfo);
            case 198659:
                return new Format198659LockStrategy(bitmap, lockInfo);

            case 397319:
                return new IndexedLockStrategy(bitmap, lockInfo);
            case 1052676:
                return new PackedLockStrategy(bitmap, lockInfo);
            case 1060876:
                return new Format1060876LockStrategy(bitmap, lockInfo);
            case 1851406:
                return new Format1851406LockStrategy(bitmap, lockInfo);
            case 3424269:
                return new Format3424269LockStrategy(bitmap, lockInfo);
            default:
                // Any format not listed, including 0, throws here, before BitmapLocker marks the
                // bitmap locked.
                throw new ArgumentException2("Parameter is not valid");
        }
    }
}
