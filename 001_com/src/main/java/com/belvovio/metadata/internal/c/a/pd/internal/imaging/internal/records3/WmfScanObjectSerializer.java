/*
 * Static helpers that move a PathFigure through a scan layout: a count, top and bottom, count/2
 * points, then a trailing count. read rejects an odd count with HeaderReadException before it
 * reads anything else. write recomputes both counts from the point array, so the stored count and
 * the trailing count are not used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.PathFigure;

public final class WmfScanObjectSerializer {
    public static void read(PathFigure s, BinaryReader r) {
        s.setCount(r.readUnsignedShort());
        if (s.getCount() % 2 != 0) {
            throw new HeaderReadException("WmfScanObject.Count MUST be a multiple of 2");
        }
        s.setTop(r.readUnsignedShort());
        s.setBottom(r.readUnsignedShort());
        // Each point accounts for two count units; for example, a count of 6 reads 3 points.
        s.setPoints(r.readPoints(s.getCount() / 2));
        s.setTrailingCount(r.readUnsignedShort());
    }

    public static void write(PathFigure s, PsdWriter w) {
        // the count is written both before and after the points
        w.writeUShort(s.getPoints().length * 2);
        w.writeUShort(s.getTop());
        w.writeUShort(s.getBottom());
        w.writePointArray(s.getPoints());
        w.writeUShort(s.getPoints().length * 2);
    }

    private WmfScanObjectSerializer() {
    }
}
