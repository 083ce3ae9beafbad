/*
 * Base for records holding several polygons. The layout is a bounding rectangle, a polygon count,
 * a total point count, one size int per polygon, and then all points as 8-byte pairs. read checks
 * every count against the record length before allocating, and write emits the same layout.
 * pointCount must equal the sum of the polygon sizes: the array constructor computes it through
 * updatePointCount, and both getSize and write rely on it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class PolyPolygonRecord extends MetafileRecord {
    Rectangle bounds;
    Point[][] polygons;
    int pointCount;

    public PolyPolygonRecord() {
    }

    public PolyPolygonRecord(Point[][] polygons, Rectangle bounds) {
        this.polygons = polygons;
        this.bounds = bounds;
        updatePointCount();
    }

    @Override
    public void read(byte[] buffer, int pos, int length) throws ImagingException, IOException {
        this.bounds = ByteConverter.readRectangle(buffer, pos);
        pos += 16;
        int polyCount = ByteConverter.readInt(buffer, pos);
        pos += 4;
        this.pointCount = ByteConverter.readInt(buffer, pos);
        pos += 4;

        // Each polygon needs at least its 4-byte size entry after the 24-byte header, so with
        // length 40 at most 4 polygons are allowed.
        if (polyCount < 0 || polyCount > (length - 24) / 4) {
            throw new IOException("Can't read PolyPoly");
        }
        // Bytes left for points after the header and the size ints, computed as a long so that 4L
        // * polyCount cannot overflow. With length 64 and 2 polygons, 64 - 24 - 8 leaves 32 bytes,
        // room for 4 points.
        long pointBytesAvailable = (long) length - 24 - 4L * polyCount;

        this.polygons = new Point[polyCount][];
        int pointsCount = 0;
        for (int i = 0; i < polygons.length; i++) {
            int polySize = ByteConverter.readInt(buffer, pos);
            pos += 4;
            // The running total is checked before each allocation, in long arithmetic, so sizes
            // that add up past the available bytes are rejected early. In the example above, sizes
            // 3 and 2 fail at the second polygon, because 5 * 8 = 40 is more than 32.
            if (polySize < 0 || (pointsCount + (long) polySize) * 8 > pointBytesAvailable) {
                throw new IOException("Can't read PolyPoly");
            }
            this.polygons[i] = new Point[polySize];
            pointsCount += polySize;
        }

        // The header's total must match the summed sizes exactly; otherwise the record is rejected
        // even when the points would fit.
        if (pointsCount != this.pointCount) {
            throw new IOException("Can't read PolyPoly");
        }

        for (int i = 0; i < polygons.length; i++) {
            for (int j = 0; j < polygons[i].length; j++) {
                this.polygons[i][j] = ByteConverter.readPoint(buffer, pos);
                pos += 8;
            }
        }
    }

    @Override
    public int getSize() {
        // Six ints (four for the rectangle and the two counts), then one int per polygon and 8
        // bytes per point: 2 polygons with 5 points give 4 * 8 + 40 = 72.
        return 4 * (6 + (polygons != null ? polygons.length : 0)) + pointCount * 8;
    }

    /**
     * Must be run again whenever polygons is replaced, since getSize and write use pointCount
     * rather than recounting.
     */
    void updatePointCount() {
        this.pointCount = 0;
        for (int i = 0; i < polygons.length; i++) {
            this.pointCount += polygons[i].length;
        }
    }

    @Override
    public int write(byte[] buffer, int pos) {
        ByteConverter.writeRectangle(buffer, pos, bounds);
        pos += 16;
        ByteConverter.writeInt(buffer, pos, polygons.length);
        pos += 4;
        ByteConverter.writeInt(buffer, pos, pointCount);
        pos += 4;
        for (int i = 0; i < polygons.length; i++) {
            ByteConverter.writeInt(buffer, pos, polygons[i].length);
            pos += 4;
        }
        for (int i = 0; i < polygons.length; i++) {
            for (int j = 0; j < polygons[i].length; j++) {
                ByteConverter.writePoint(buffer, pos, polygons[i][j]);
                pos += 8;
            }
        }
        return pos;
    }
}
