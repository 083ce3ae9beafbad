/*
 * A dictionary entry holding an index, a long offset and an optional grayscale bitmap; copy
 * duplicates all three, and allocate renumbers the entry and gives it a fresh empty bitmap.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arithmetic;

import com.belvovio.metadata.internal.imaging.engine.core.internal.bitmap.GrayscaleBitmap;

public class RowCursor extends SymbolBase {
    private GrayscaleBitmap bmp;
    private int index;
    private long offset;

    public RowCursor() {
        setIndex(0);
        bmp = null;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        if (index != value)
            index = value;
    }

    public void setOffset(long value) {
        if (offset != value)
            offset = value;
    }

    public GrayscaleBitmap getBitmap() {
        return bmp;
    }

    private void setBitmap(GrayscaleBitmap value) {
        if (bmp != value)
            bmp = value;
    }

    /**
     * When a bitmap is present it is replaced by its own copy, so the new entry does not share the
     * original's bitmap object.
     */
    public RowCursor copy() {
        RowCursor v = new RowCursor();
        v.bmp = this.bmp;
        v.setBitmap(this.bmp);
        v.setIndex(this.index);
        v.setOffset(this.offset);
        if (v.bmp != null)
            v.bmp = v.bmp.copy();
        return v;
    }

    public RowCursor allocate(int symbolCount) {
        setIndex(symbolCount);
        bmp = new GrayscaleBitmap();
        return this;
    }

}
