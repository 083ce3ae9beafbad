/*
 * Mirrors a BitmapInfo box about a height so that a y measured from one edge becomes a y measured
 * from the other, leaving x, width and height unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.coordinates;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BitmapInfo;

/**
 * Converter class for coordinate systems.
 */
public final class BoundsConverter {
    /**
     * Converts the specified {@link BitmapInfo} bounds into a rectangle in a different coordinate system.
     *
     * @param bounds    A rectangle.
     * @param clipHeight Height of a box.
     * @return An equivalent rectangle in a new coordinate system.
     */
    public static Rectangle2 toRectangle(BitmapInfo bounds, int clipHeight) {
        // The new y is clipHeight minus the old y and the height, so the box's far edge becomes
        // its origin; for example clipHeight 100, y 10 and height 20 give y 70.
        return new Rectangle2(
                bounds.getX(),
                clipHeight - bounds.getY() - bounds.getHeight(),
                bounds.getWidth(),
                bounds.getHeight());
    }

    /**
     * Prevents a default instance of the {@link BoundsConverter} class from being created.
     */
    private BoundsConverter() {
    }
}
