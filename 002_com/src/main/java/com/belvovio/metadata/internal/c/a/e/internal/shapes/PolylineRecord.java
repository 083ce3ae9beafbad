/*
 * Decodes a polyline record into a PolyPath and replays it through drawPath. parse reads a point
 * count, then that many points, then one trailing point that is appended last. A record built from
 * a PointArray skips parse and draws the given points.
 */
package com.belvovio.metadata.internal.c.a.e.internal.shapes;

import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.objects.PointArray;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.objects.PolyPath;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.io.ByteReader;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import java.awt.Point;
import java.io.IOException;

public final class PolylineRecord extends MetafileRecord {
    /**
     * parse stores a PolyPath here, so PolyPath is a subtype of PointArray.
     */
    PointArray polyline;

    public PolylineRecord() {
    }

    public PolylineRecord(PointArray polyline) {
        this.polyline = polyline;
    }

    @Override
    public void parse(byte[] data, int off, int length) throws MetafileException, IOException {
        int n = off;
        // The count is read unsigned, so it runs from 0 to 65535. A count of 0 adds no points
        // before the trailing one.
        int countp = ByteReader.readUnsignedShort(data, n);
        n += 2;
        this.polyline = new PolyPath();
        this.polyline.addPoints(PointArray.read(data, n, countp));
        // skip the point data, rounded up to an even count
        n += ((countp + 1) >> 1) << 1;
        // The trailing point is read y first: x comes from n+2 and y from n.
        Point point = new Point(ByteReader.readShort(data, n + 2), ByteReader.readShort(data, n));
        this.polyline.addPoint(point);
    }

    @Override
    public int recordType() {
        return 1313;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        canvasr.drawPath(metafile, this.polyline, 2, 0.0F, 0.0F);
        super.play(canvasr, metafile, state);
    }
}
