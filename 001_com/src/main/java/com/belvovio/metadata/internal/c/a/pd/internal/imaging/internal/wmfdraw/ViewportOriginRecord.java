/*
 * Plays a stored point by passing its x and y to the renderer's offsetViewportOrigin, then runs
 * the inherited playback; PointRecordBase supplies the point and its byte form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointRecordBase;

public final class ViewportOriginRecord extends PointRecordBase {

    public ViewportOriginRecord() {
    }

    public ViewportOriginRecord(int x, int y) {
        super(x, y);
    }

    @Override
    public int getType() {
        return 529;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        // Passes the coordinates as two separate numbers to offsetViewportOrigin, whereas
        // SetViewportOrgRecord passes its Point to setViewportOrigin.
        r.offsetViewportOrigin(this.point.x, this.point.y);
        super.play(r, metafile, numberOfRecords);
    }

}
