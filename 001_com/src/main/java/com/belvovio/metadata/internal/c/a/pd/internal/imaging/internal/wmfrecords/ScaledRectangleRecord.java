/*
 * Builds a rectangle-layout record from two scale factors and plays it through the renderer's
 * drawScaledRectangle, then runs the inherited playback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public final class ScaledRectangleRecord extends RectangleRecordBase {
    public ScaledRectangleRecord() {
    }

    public ScaledRectangleRecord(float x, float y) {
        // Each factor is multiplied by 100 and cast to short, dropping any fraction, and top and
        // bottom are both set to 100: x = 1.5f with y = 0.755f gives left 150, top 100, right 75,
        // bottom 100.
        super((short) (x * 100), (short) 100, (short) (y * 100), (short) 100);
    }

    @Override
    public int getType() {
        return 1042;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.drawScaledRectangle(this.left, this.top, this.right, this.bottom);
        super.play(r, metafile, numberOfRecords);
    }

}
