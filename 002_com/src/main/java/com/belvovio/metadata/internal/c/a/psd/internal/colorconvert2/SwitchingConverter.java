/*
 * Hands each convertLine call to one of two subclass conversions: convertSecond when setup found
 * the source format equal to PixelFormat.getReferenceFormat(), and convertFirst otherwise.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.PixelFormat;

abstract class SwitchingConverter extends BaseColorConverter {
    private boolean useAlternate = false; //first convertor will be used

    protected abstract void convertFirst(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize);

    protected abstract void convertSecond(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize);

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize) {
        if (!useAlternate) {
            convertFirst(src, srcOffset, srcX, width, height, dest, destOffset, destLineSize);
        } else {
            convertSecond(src, srcOffset, srcX, width, height, dest, destOffset, destLineSize);
        }
    }

    @Override
    protected void setup() {
        // The choice is made once here; before setup runs the flag is false, so convertFirst is
        // used.
        useAlternate = PixelFormat.areEqual(srcFormat, PixelFormat.getReferenceFormat());
    }
}
