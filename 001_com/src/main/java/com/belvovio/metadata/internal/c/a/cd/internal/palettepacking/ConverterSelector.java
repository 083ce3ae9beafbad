/*
 * Splits row conversion between two subclass paths, convertPlain and convertAlternate, which take
 * the same parameters as convertRow. The choice is made once in onInitialized by checking whether
 * the destination format matches ColorType.alternateFormat(). After that, every row reads the
 * stored flag, and the choice is not recomputed.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;

abstract class ConverterSelector extends PixelConverter {
    protected static final int tagCount = 2;
    /**
     * Starts false, so any row converted before onInitialized has run goes through convertPlain.
     */
    private boolean useAlternate = false;

    @Override
    protected void convertRow(
            byte[] sourceBuffer,
            int sourceOffset,
            int bounds_left,
            int bounds_width,
            int bounds_height,
            byte[] destBuffer,
            int destOffset,
            int destStride) {
        // Both branches receive the arguments unchanged; only the flag decides which
        // implementation writes the row.
        if (!useAlternate) {
            convertPlain(
                    sourceBuffer,
                    sourceOffset,
                    bounds_left,
                    bounds_width,
                    bounds_height,
                    destBuffer,
                    destOffset,
                    destStride);

        } else {
            convertAlternate(
                    sourceBuffer,
                    sourceOffset,
                    bounds_left,
                    bounds_width,
                    bounds_height,
                    destBuffer,
                    destOffset,
                    destStride);
        }
    }

    protected abstract void convertPlain(
            byte[] sourceBuffer,
            int sourceOffset,
            int bounds_left,
            int bounds_width,
            int bounds_height,
            byte[] destBuffer,
            int destOffset,
            int destStride);

    /**
     * Called in place of convertPlain for every row once the destination format has matched the
     * alternate format during initialization.
     */
    protected abstract void convertAlternate(
            byte[] sourceBuffer,
            int sourceOffset,
            int bounds_left,
            int bounds_width,
            int bounds_height,
            byte[] destBuffer,
            int destOffset,
            int destStride);

    @Override
    protected void onInitialized() {
        // the alternate path is taken when the destination format matches the alternate format
        useAlternate = ColorType.matches(destFormat, ColorType.alternateFormat());
    }
}
