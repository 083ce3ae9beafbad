/*
 * Holds a lower and an upper ColorFactory bound, and each getter returns the stored bound's
 * duplicate() result instead of the field itself.
 */
package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.internal.drawing.ColorFactory;

public final class Bounds {
    private ColorFactory lowerBound;

    private ColorFactory upperBound;

    public ColorFactory getLowerBound() {
        return this.lowerBound.duplicate();
    }

    public ColorFactory getUpperBound() {
        return this.upperBound.duplicate();
    }
}
