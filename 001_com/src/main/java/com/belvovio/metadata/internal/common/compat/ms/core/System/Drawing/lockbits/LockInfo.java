/*
 * Holds, without setters, one lock request: the region, the flag bits and the requested pixel
 * format, which the strategy factories and ImageLockBase read.
 */
package com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits;

import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Rectangle2;

public class LockInfo {
    private Rectangle2 rectangle;
    private int flags;
    private int pixelFormat;

    /**
     * Package-private, so only code in this package, such as BitmapLocker, can create one.
     */
    LockInfo(Rectangle2 rectangle, int flags, int pixelFormat) {
        this.rectangle = rectangle;
        this.flags = flags;
        this.pixelFormat = pixelFormat;
    }

    public Rectangle2 getRectangle() {
        return rectangle;
    }

    public int getFlags() {
        return flags;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }
}
