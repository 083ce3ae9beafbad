/*
 * Describes an ellipse-drawing record: one rectangle, an object id byte, and flag bit 14 for
 * compressed data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

public final class EmfPlusDrawEllipse
        extends EmfPlusDrawingRecordType {
    private RectangleF rectData = new RectangleF();

    public EmfPlusDrawEllipse(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public byte getObjectId() {
        return super.getObjectIdByte();
    }

    public void setObjectId(byte value) {
        super.setObjectIdByte(value);
    }

    public boolean getCompressed() {
        return this.isFlagSet(14);
    }

    public void setCompressed(boolean value) {
        this.setFlag(14, value);
    }

    /**
     * Returns the held rectangle itself. The setter calls CloneTo on its argument with that same
     * instance, so the field is never replaced.
     */
    public RectangleF getRectData() {
        return this.rectData;
    }

    public void setRectData(RectangleF rect) {
        rect.CloneTo(this.rectData);
    }
}
