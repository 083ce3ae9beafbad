/*
 * Base type for a brush tip: subclasses supply the size, opacity, mask and isSolid flag, which
 * BrushStroker uses to fit a tip and to choose between blending and plain copying.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public abstract class BrushTip {
    private int index;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public abstract int getWidth();

    public abstract void setWidth(int w);

    public abstract int getHeight();

    public abstract void setHeight(int h);

    /**
     * Always at the origin, sized from the subclass getters.
     */
    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, getWidth(), getHeight());
    }

    public abstract byte getOpacity();

    public abstract byte[] getMask();

    public abstract void setMask(byte[] value);

    public abstract boolean isSolid();
}
