/*
 * Records the start of a graphics container, carrying destination and source rectangles, a stack
 * index, and a page unit read from the record's flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

public final class EmfPlusBeginContainer
        extends EmfPlusStateRecordType {
    private RectangleF destRect = new RectangleF();
    private RectangleF srcRect = new RectangleF();
    private int stackIndex;

    public EmfPlusBeginContainer(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public int getPageUnit() {
        // Masks getHighByte() to 0–255, so a byte of -1 reads as 255.
        return getHighByte() & 0xff;
    }

    /**
     * Both rectangle accessors go through Clone() instead of handing the field in or out directly.
     */
    public RectangleF getDestRect() {
        return destRect.Clone();
    }

    public void setDestRect(RectangleF destRect) {
        this.destRect = destRect.Clone();
    }

    public RectangleF getSrcRect() {
        return srcRect.Clone();
    }

    public void setSrcRect(RectangleF srcRect) {
        this.srcRect = srcRect.Clone();
    }

    public int getStackIndex() {
        return stackIndex;
    }

    public void setStackIndex(int stackIndex) {
        this.stackIndex = stackIndex;
    }
}
