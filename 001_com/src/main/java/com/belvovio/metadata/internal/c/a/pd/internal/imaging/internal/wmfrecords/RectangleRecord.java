/*
 * Plays four stored 16-bit edges by passing them to the renderer's drawRectangle in left, top,
 * right, bottom order, then runs the inherited playback; RectangleRecordBase reads and writes the
 * edges.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public final class RectangleRecord extends RectangleRecordBase {
    public RectangleRecord() {
    }

    /**
     * Protected on a final class, so only code in this package can call it; other code gets an
     * instance from the no-argument constructor followed by read.
     */
    protected RectangleRecord(short left, short top, short right, short bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public int getType() {
        return 1040;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.drawRectangle(this.left, this.top, this.right, this.bottom);
        super.play(r, metafile, numberOfRecords);
    }

}
