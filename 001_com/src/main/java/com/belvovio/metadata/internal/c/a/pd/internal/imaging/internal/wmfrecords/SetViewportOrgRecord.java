/*
 * Holds a point, read and written by PointRecordBase, and during playback sets it as the
 * renderer's viewport origin through setViewportOrigin, then runs the inherited playback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointRecordBase;

import java.awt.Point;

public final class SetViewportOrgRecord extends PointRecordBase {
    public SetViewportOrgRecord() {
    }

    public SetViewportOrgRecord(int x, int y) {
        // Assigns a new Point directly instead of calling a PointRecordBase constructor, as
        // ViewportOriginRecord does; play later hands this same Point object to setViewportOrigin.
        point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 525;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.setViewportOrigin(this.point);
        super.play(r, metafile, numberOfRecords);
    }

}
