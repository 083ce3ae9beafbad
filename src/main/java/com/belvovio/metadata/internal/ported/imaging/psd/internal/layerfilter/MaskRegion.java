package com.belvovio.metadata.internal.ported.imaging.psd.internal.layerfilter;

import com.belvovio.metadata.legacy.Rectangle;

/**
 * Pairs a rectangle with an int mask array. Bounds are cloned on the way in and out, so callers
 * cannot change the stored rectangle through a reference; the mask array is stored and returned as
 * is, shared with the caller.
 */
public final class MaskRegion {
    private Rectangle bounds = new Rectangle();
    private int[] mask;

    public final Rectangle getBounds() {
        return this.bounds.Clone();
    }

    public final void setBounds(Rectangle value) {
        this.bounds = value.Clone();
    }

    public final int[] getMask() {
        return this.mask;
    }

    public final void setMask(int[] value) {
        this.mask = value;
    }

    public MaskRegion() {
    }

    public MaskRegion(int[] mask, Rectangle bounds) {
        setBounds(bounds.Clone());
        setMask(mask);
    }
}
