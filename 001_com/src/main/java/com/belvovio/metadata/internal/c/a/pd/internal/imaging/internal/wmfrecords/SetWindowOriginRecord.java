/*
 * Holds a point, read and written by PointRecordBase, and during playback sets it as the
 * renderer's window origin through setWindowOrigin, then runs the inherited playback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointRecordBase;

import java.awt.Point;

public final class SetWindowOriginRecord extends PointRecordBase {
    public SetWindowOriginRecord() {
    }

    public SetWindowOriginRecord(int x, int y) {
        // Assigns a new Point directly rather than going through a superclass constructor; play
        // passes this same object to setWindowOrigin.
        point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 523;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.setWindowOrigin(this.point);
        super.play(r, metafile, numberOfRecords);
    }

}
