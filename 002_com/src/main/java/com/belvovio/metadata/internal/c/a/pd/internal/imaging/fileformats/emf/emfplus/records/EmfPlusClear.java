/*
 * Records a clear operation holding one int color, argb32Color, stored and returned exactly as
 * given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusClear
        extends EmfPlusDrawingRecordType {
    private int argb32Color;

    public EmfPlusClear(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public int getArgb32Color() {
        return argb32Color;
    }

    public void setArgb32Color(int color) {
        this.argb32Color = color;
    }
}
