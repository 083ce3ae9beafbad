/*
 * Base for converters with two line routines, where the routine used is picked from the
 * destination format once that format is known.
 */
package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.imaging.internal.core.ColorModel2;

public abstract class SwitchableFilter extends PixelConverter {

    /**
     * Only onInit sets this, so lines converted before onInit runs go through processNormal.
     */
    private boolean useAlternate = false;

    // Uses the alternate path when the destination format matches the default one
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destinationOffset, int destinationLineSize) {
        if (!useAlternate)
            processNormal(source, sourceOffset, sourceX, width, height, dest, destinationOffset, destinationLineSize);
        else
            processAlternate(source, sourceOffset, sourceX, width, height, dest, destinationOffset, destinationLineSize);
    }

    protected abstract void processNormal(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destinationOffset, int destinationLineSize);

    protected abstract void processAlternate(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destinationOffset, int destinationLineSize);

    @Override
    protected void onInit() {
        // Evaluated once per onInit call; a later change of destFormat keeps the earlier choice
        // until onInit runs again.
        useAlternate = ColorModel2.isCompatible(destFormat, ColorModel2.getDefault());
    }
}
