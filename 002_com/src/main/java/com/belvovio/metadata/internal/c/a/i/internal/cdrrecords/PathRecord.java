/*
 * Reads a path record into a PathObject: a first point, a node count and, from version 600, a
 * second point and a list of path points with one tag byte each. Versions below 600 store only the
 * first point and a node count between fixed gaps. For them the second point is set to the origin
 * and no point list is stored. Point counts come from the file and are clamped so the arrays never
 * exceed what the remaining bytes can hold.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.types.CdrPoint;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.CdrReader;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.ParseContext;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrshapes.PathObject;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.vendor.imaging.system.io.Stream2;

public class PathRecord extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, ParseContext context, CdrObject o, int size) {
        PathObject obj = ObjectConverter.castTo(o, PathObject.class);
        if (obj == null)
            return;

        CdrPoint point1, point2;
        int nodeCount;

        Stream2 stream = reader.getStream();

        if (context.getVersion() < 600) {
            point1 = new CdrPoint(reader.readCoordinate(context.getCoordSize()), reader.readCoordinate(context.getCoordSize()));
            point2 = new CdrPoint(0, 0);
            // Versions below 400 have two extra bytes before the gap shared with versions 400 to
            // 599.
            if (context.getVersion() < 400)
                stream.seek(2, 1);

            stream.seek(8, 1);
            nodeCount = reader.readSizedInt(context.getCoordSize());
            stream.seek(20, 1);
        }
        else {
            point1 = new CdrPoint(reader.readCoordinate(context.getCoordSize()), reader.readCoordinate(context.getCoordSize()));
            point2 = new CdrPoint(reader.readCoordinate(context.getCoordSize()), reader.readCoordinate(context.getCoordSize()));

            stream.seek(16, 1);
            stream.seek(16, 1);

            nodeCount = reader.readSizedInt(context.getCoordSize());
            // The gap between the node count and the point count grows with the version: 8 bytes
            // below 800, 12 below 900 and 20 from 900.
            if (context.getVersion() < 800)
                stream.seek(8, 1);
            else if (context.getVersion() < 900)
                stream.seek(12, 1);
            else
                stream.seek(20, 1);
            short ptsCount = reader.readInt16();
            stream.seek(2, 1);

            // each point takes two coordinates plus one tag byte
            int coordSize = (context.getCoordSize() == 16 ? 2 : 4);
            short ptsMax = (short) (2 * coordSize + 1);
            if (ptsCount < 0)
                ptsCount = 0;
            // With 32-bit coordinates a point takes 9 bytes, so 90 remaining bytes allow at most
            // 10 points whatever count is stored.
            if (ptsCount > reader.getRemaining() / ptsMax)
                ptsCount = (short) (reader.getRemaining() / ptsMax);

            CdrPoint[] points = new CdrPoint[ptsCount];
            byte[] ptsTags = new byte[ptsCount];
            for (short j = 0; j < ptsCount; j++)
                points[j] = new CdrPoint(reader.readCoordinate(context.getCoordSize()), reader.readCoordinate(context.getCoordSize()));
            // All coordinates come first and all tag bytes after them, so the two loops cannot be
            // merged.
            for (short j = 0; j < ptsCount; j++)
                ptsTags[j] = reader.readByte();

            obj.setPoints(points);
            obj.setPointTypes(ptsTags);
        }

        obj.setNodeCount(nodeCount);
        obj.setFirstPoint(point1);
        obj.setSecondPoint(point2);
    }
}
