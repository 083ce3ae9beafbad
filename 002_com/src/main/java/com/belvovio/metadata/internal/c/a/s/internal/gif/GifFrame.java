/*
 * Holds one frame's bounds, index buffer and optional local palette, in the form read by
 * GifFrameWriter.writeFrame. dimensions is a pair whose first Size is the top-left corner and
 * whose second is the bottom-right corner, because the writer subtracts the first from the second
 * to get the frame size. copy and both clone methods produce a new frame that shares the pixel
 * array and palette, with the bounds copied through Pair.copyTo.
 */
package com.belvovio.metadata.internal.c.a.s.internal.gif;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.internal.generic.Pair;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Size;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

/**
 * GIF frame information.
 */
public class GifFrame extends ChartRendererBase {
    /**
     * A field-by-field comparison behind equals: bounds, pixels and palette must all match under
     * ObjectUtil.areEqual.
     */
    private boolean contentEquals(GifFrame other) {
        return ObjectUtil.areEqual(other.dimensions, this.dimensions) && ObjectUtil.areEqual(other.pixels, this.pixels) && ObjectUtil.areEqual(other.palette, this.palette);
    }

    /**
     * Frame bounds.
     */
    public Pair<Size> dimensions = new Pair<Size>();
    /**
     * Index buffer.
     */
    public byte[] pixels;
    /**
     * Local palette.
     */
    public Collection2<Color2> palette;

    // methods

    /**
     * Copy to.
     */
    public void copyTo(GifFrame other) {
        this.dimensions.copyTo(other.dimensions);
        // Pixels and palette are assigned by reference, so the copy and the source share them, and
        // a changed byte in one shows in the other.
        other.pixels = this.pixels;
        other.palette = this.palette;
    }

    /**
     * Copy.
     */
    public GifFrame copy() {
        GifFrame result = new GifFrame();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    // Object

    @Override
    public boolean equals(Object other) {
        // Null, identity and type are checked in that order, so contentEquals always receives a
        // non-null GifFrame.
        if (ObjectUtil.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof GifFrame)) {
            return false;
        }
        return this.contentEquals((GifFrame) other);
    }
}
