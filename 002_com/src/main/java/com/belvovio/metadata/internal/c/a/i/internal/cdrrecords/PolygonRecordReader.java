/*
 * Reads a polygon's points and per-point type bytes, laid out like a point array but behind a
 * different header, and stores both on the CdrPolygon.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrPolygon;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.CdrPoint;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

public class PolygonRecordReader extends RecordHandler {

    @Override
    protected void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        CdrPolygon polygon = ObjectConverter.<CdrPolygon>castTo(record, CdrPolygon.class);
        if (polygon == null) {
            return;
        }

        Stream2 stream = reader.getStream();
        stream.seek(4, 1);
        // The point count is the sum of two 16-bit fields after 4 skipped bytes, narrowed to
        // short.
        short pointCount = (short) (reader.readInt16() + reader.readInt16());
        short size = (short) ((context.getPrecision() == 16 ? 2 : 4) * 2 + 1);

        // 16 header bytes come before the points, so they are deducted before the count is capped,
        // and fewer than 16 remaining bytes give no points. At precision 16, 61 remaining bytes
        // allow (61 - 16) / 5 = 9 points.
        long remaining = reader.getRemaining();
        if (remaining < 16) {
            pointCount = 0;
        } else if (pointCount < 0 || pointCount > (remaining - 16) / size) {
            pointCount = (short) ((remaining - 16) / size);
        }

        stream.seek(16, 1);

        CdrPoint[] points = new CdrPoint[pointCount];
        byte[] controlPoints = new byte[pointCount];

        for (int i = 0; i < pointCount; i++) {
            points[i] = new CdrPoint(reader.readCoordinate(context.getPrecision()), reader.readCoordinate(context.getPrecision()));
        }

        for (int i = 0; i < pointCount; i++) {
            controlPoints[i] = reader.readByte();
        }

        polygon.setPointTypes(controlPoints);
        polygon.setPoints(points);
    }

}
