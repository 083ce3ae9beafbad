/*
 * Reads a polygon record as a stored point count, then the points, then a block of one tag byte
 * per point, and stores both arrays on the PolygonObject.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.PolygonObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.types.CdrPoint;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.CdrReader;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.ParseContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PolygonRecord extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, ParseContext context, CdrObject o, int size) {
        PolygonObject obj = ObjectConverter.castTo(o, PolygonObject.class);
        if (obj == null)
            return;

        int coordSize = context.getCoordSize();
        int offsCount = reader.readInt32();

        // each point takes two coordinates plus one tag byte
        short ptsMax = (short) (2 * (coordSize == 16 ? 2 : 4) + 1);
        // A negative count becomes zero, and a count larger than the remaining bytes allow is cut
        // down. For example, 16-bit coordinates give 5 bytes per point, so 50 bytes left caps the
        // count at 10.
        if (offsCount < 0)
            offsCount = 0;
        if (offsCount > reader.getRemaining() / ptsMax)
            offsCount = (short) (reader.getRemaining() / ptsMax);

        CdrPoint[] points = new CdrPoint[offsCount];
        byte[] ptsTags = new byte[offsCount];
        for (int j = 0; j < offsCount; j++)
            points[j] = new CdrPoint(reader.readCoordinate(coordSize), reader.readCoordinate(coordSize));
        // The tags are read in one block after all coordinates; with a zero count nothing is read
        // and both arrays are empty.
        if (offsCount > 0)
            reader.read(ptsTags, 0, offsCount);

        obj.setPoints(points);
        obj.setPointTypes(ptsTags);
    }
}
