/*
 * Holds the Point offset of a clip-region offset record under EmfClippingRecordType. It is built
 * from an existing EmfRecord or from the type code 0x1A.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public final class EmfOffsetClipRgn extends EmfClippingRecordType {
    private Point offset = new Point();

    public EmfOffsetClipRgn(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public EmfOffsetClipRgn() {
        super(0x1A);
    }

    public final Point getOffset() {
        return this.offset;
    }

    /**
     * Writes into the existing offset through CloneTo on the argument; null throws
     * NullPointerException.
     */
    public final void setOffset(Point value) {
        value.CloneTo(offset);
    }
}
