/*
 * Holds the Point of a move-to record, deriving from EmfRecord directly. It is built from an
 * existing EmfRecord or from the type code 0x1B.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public final class EmfMoveToEx extends EmfRecord {
    private Point offset = new Point();

    public EmfMoveToEx(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public EmfMoveToEx() {
        super(0x1B);
    }

    public final Point getOffset() {
        return this.offset;
    }

    /**
     * offset keeps its identity; the argument's CloneTo writes into it, and null throws
     * NullPointerException.
     */
    public final void setOffset(Point value) {
        value.CloneTo(offset);
    }
}
