/*
 * Tests whether a pixel's red, green and blue each equal a reference color's channel or, with a
 * nonzero tolerance, lie within that many steps of it. It reports the pixel's alpha but does not
 * compare it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.MathUtils;

public class ToleranceColorMatcher extends ColorMatcherBase {
    /**
     * Channels are stored as signed bytes, so every comparison masks with 255 to compare them as
     * values from 0 to 255.
     */
    private final byte red;
    private final byte redMin;
    private final byte redMax;
    private final byte green;
    private final byte greenMin;
    private final byte greenMax;
    private final byte blue;
    private final byte blueMin;
    private final byte blueMax;
    private final byte tolerance;

    public ToleranceColorMatcher(int color, byte tolerance, int sourcePixelFormat, ColorTarget target, boolean invertColorlessComparison) {
        super(sourcePixelFormat, target, invertColorlessComparison);
        this.tolerance = tolerance;
        this.red = (byte) ((color >> 16) & 255);
        this.green = (byte) ((color >> 8) & 255);
        this.blue = (byte) (color & 255);
        if ((this.tolerance & 255) != 0) {
            // Bounds are clamped to 0 to 255: for red 250 and tolerance 10 the raw range 240 to
            // 260 is stored as 240 to 255.
            this.redMin = (byte) MathUtils.max(0, (this.red & 255) - (this.tolerance & 255));
            this.redMax = (byte) MathUtils.min(255, (this.red & 255) + (this.tolerance & 255));
            this.greenMin = (byte) MathUtils.max(0, (this.green & 255) - (this.tolerance & 255));
            this.greenMax = (byte) MathUtils.min(255, (this.green & 255) + (this.tolerance & 255));
            this.blueMin = (byte) MathUtils.max(0, (this.blue & 255) - (this.tolerance & 255));
            this.blueMax = (byte) MathUtils.min(255, (this.blue & 255) + (this.tolerance & 255));
            return;
        }
        // With zero tolerance each bound equals its channel, so only an exact match passes.
        this.redMin = this.red;
        this.redMax = this.red;
        this.greenMin = this.green;
        this.greenMax = this.green;
        this.blueMin = this.blue;
        this.blueMax = this.blue;
    }

    @Override
    protected boolean isSingleColor() {
        return false;
    }

    @Override
    protected void prepareRegion(Rectangle rectangle) {
        throw new NotImplementedException();
    }

    @Override
    protected final boolean matchPixel(int pixel, byte[] alphaPixel) {
        // The alpha byte is written to the caller's array before any test, so it is set even when
        // the pixel then fails. The array needs at least one element.
        alphaPixel[0] = (byte) ((pixel >> 24) & 255);
        byte r = (byte) ((pixel >> 16) & 255);
        // Channels are checked in the order red, green, blue, and the first mismatch returns false
        // at once. A channel passes when it is equal, or when tolerance is nonzero and it lies
        // between its bounds inclusive.
        if (((r & 255) != (this.red & 255) && ((this.tolerance & 255) == 0 || (r & 255) < (this.redMin & 255) || (r & 255) > (this.redMax & 255)))) {
            return false;
        }
        byte g = (byte) ((pixel >> 8) & 255);
        if (((g & 255) != (this.green & 255) && ((this.tolerance & 255) == 0 || (g & 255) < (this.greenMin & 255) || (g & 255) > (this.greenMax & 255)))) {
            return false;
        }
        byte b = (byte) (pixel & 255);
        return (b & 255) == (this.blue & 255) || !((this.tolerance & 255) == 0 || (b & 255) < (this.blueMin & 255) || (b & 255) > (this.blueMax & 255));
    }
}
