/*
 * Holds an indexed list of points read from a record. readPoints reads the object index, skips a
 * 16-bit field, then reads an unsigned 16-bit count and that many 32-bit values, one per point, so
 * a record holds at most 65535 points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

class PolygonRecord implements GdiObject {
    private PolygonPoint[] points;
    private int objectIndex;

    void readPoints(MetafileDataReader dr) {
        objectIndex = dr.readInt32();

        dr.readUInt16();
        int count = dr.readUInt16() & 0xFFFF;
        points = new PolygonPoint[count];
        for (int index = 0; index < count; ++index) {
            points[index] = new PolygonPoint(dr.readInt32());
        }
    }

    @Override
    public int getObjectIndex() {
        return objectIndex;
    }

    @Override
    public void setObjectIndex(int value) {
        objectIndex = value;
    }

    @Override
    public int getObjectType() {
        return 10;
    }

    PolygonPoint[] getPoints() {
        return points;
    }
}
