/*
 * Reads a counted list of points and their flags. parse skips 3 bytes, stores a fixed position of
 * 82 and calls readPoints, which subclasses can also use and which returns the filled array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BezierPoint;

public class PolylineRecord extends Record {
    @Override
    public void parse(LayerContext context) {
        // seek origin 1 is the current position
        context.getSourceStream().seek(3L, 1);
        setPosition(82L);
        readPoints(context);
    }

    protected static BezierPoint[] readPoints(LayerContext context) {
        BinaryReader reader2 = context.getSource();
        int count = reader2.readInt32();
        context.getSourceStream().seek(11L, 1);

        BezierPoint[] points = new BezierPoint[count];

        // the index is kept in 16 bits
        for (int i = 0; (i & 0xFFFF) < count; i++) {
            points[i & 0xFFFF] = new BezierPoint();
            // Coordinates are 16-bit values scaled by 1/1000, so 2500 becomes 2.5f; all
            // coordinates come first, then one flag byte per point.
            points[i & 0xFFFF].setX(reader2.readInt16() / 1000.0f);
            points[i & 0xFFFF].setY(reader2.readInt16() / 1000.0f);
        }

        for (int i = 0; (i & 0xFFFF) < count; i++) {
            byte flags = reader2.readByte();
            BezierPoint point = points[i & 0xFFFF];
            point.setSmooth(((flags & 0xFF) & 0x8) > 0);
            // Bit 3 sets smooth, bits 6–7 the point type and bits 4–5 the subtype; for example,
            // flags 0x58 give smooth, type 1 and subtype 1.
            point.setPointType(((flags & 0xFF) & 0xC0) >> 6);
            point.setSubType(((flags & 0xFF) & 0x30) >> 4);
        }

        return points;
    }
}
