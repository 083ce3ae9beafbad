/*
 * Reads a point array as a count, then all coordinate pairs, then one type byte per point, and
 * stores both arrays on the CdrPointArray.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrPointArray;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.CdrPoint;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PointArrayRecordReader extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        CdrPointArray obj = ObjectConverter.<CdrPointArray>castTo(record, CdrPointArray.class);
        if (obj == null) {
            return;
        }

        short count = reader.readInt16();
        // Each point takes two coordinates plus a type byte, which is 5 bytes at precision 16 and
        // 9 otherwise.
        short size = (short) ((context.getPrecision() == 16 ? 2 : 4) * 2 + 1);

        // A negative count, or one larger than the remaining bytes allow, becomes what fits; 45
        // remaining bytes at size 9 give 5 points.
        if (count < 0 || count > reader.getRemaining() / size) {
            count = (short) (reader.getRemaining() / size);
        }

        // Two bytes between the count and the points are skipped.
        reader.getStream().seek(2, 1);

        CdrPoint[] points = new CdrPoint[count];
        byte[] controlPoints = new byte[count];

        for (int i = 0; i < count; i++) {
            points[i] = new CdrPoint(reader.readCoordinate(context.getPrecision()), reader.readCoordinate(context.getPrecision()));
        }

        for (int i = 0; i < count; i++) {
            controlPoints[i] = reader.readByte();
        }

        obj.setPoints(points);
        obj.setPointTypes(controlPoints);
    }
}
