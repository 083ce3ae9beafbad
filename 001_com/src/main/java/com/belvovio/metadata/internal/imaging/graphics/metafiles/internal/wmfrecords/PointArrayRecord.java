/*
 * Abstract record whose body is an unsigned 16-bit point count followed by that many points of 4
 * bytes each. read parses that body into the shared points array, getSize reports its byte length,
 * and write emits the count and then each point. Subclasses supply only the type and the
 * rendering.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.io.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.records.BaseRecord;
import java.awt.Point;
import java.io.IOException;

public abstract class PointArrayRecord extends BaseRecord {
    protected Point[] points;

    protected PointArrayRecord() {
    }

    protected PointArrayRecord(Point[] arrayOfPoint) {
        this.points = arrayOfPoint;
    }

    @Override
    public void read(byte[] bytes, int offset, int size) throws CodecException, IOException {
        int pointCount = ByteCodec.readUShort(bytes, offset);
        offset += 2;
        // The count must be read before any point, and all points must fit in what remains of the
        // array. For example, a count of 3 needs 12 bytes after the count's 2 bytes.
        if ((long) pointCount * 4 > bytes.length - offset) {
            throw new IOException("Point count exceeds record data");
        }
        this.points = new Point[pointCount];
        for (int i = 0; i < pointCount; i++) {
            this.points[i] = ByteCodec.readPointShort(bytes, offset);
            offset += 4;
        }
    }

    @Override
    public int getSize() {
        // The 2 bytes of the count plus 4 per point, so 3 points give 14.
        return 2 + (this.points.length * 4);
    }

    @Override
    public int write(byte[] bytes, int offset) {
        // The count is narrowed to 16 bits, the width read takes it back at.
        ByteCodec.writeShort(bytes, offset, (short) this.points.length);
        offset += 2;
        for (int i = 0; i < this.points.length; i++) {
            ByteCodec.writePointShort(bytes, offset, this.points[i]);
            offset += 4;
        }
        // Returns the offset just past the last point, which is the start offset plus getSize().
        return offset;
    }
}
