/*
 * Decodes a polygon record by handing its whole byte range to a new PolyPath, then replays it
 * through the renderer's drawPath.
 */
package com.belvovio.metadata.internal.c.a.e.internal.shapes;

import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.objects.PolyPath;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import java.io.IOException;

public final class PolygonRecord extends MetafileRecord {
    PolyPath path;

    @Override
    public void parse(byte[] data, int off, int length) throws MetafileException, IOException {
        // Each parse makes a new PolyPath, so parsing again replaces the earlier points instead of
        // adding to them.
        this.path = new PolyPath();
        this.path.read(data, off, length);
    }

    @Override
    public int recordType() {
        return 2610;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        // Passes the same 2, 0 and 0 arguments as PolylineRecord, so the two records differ only
        // in how the path was filled during parse.
        canvasr.drawPath(metafile, this.path, 2, 0.0F, 0.0F);
        super.play(canvasr, metafile, state);
    }
}
