/*
 * Shared base for records whose body is a 16-bit point count followed by that many points of 4
 * bytes each; readData fills the protected points array that subclasses render, and getSize and
 * writeData serialize it back in the same layout.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.Point;
import java.io.IOException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.records.Record;

public abstract class PointsRecord extends Record
{
    protected Point[] points;
    
    protected PointsRecord() {
    }
    
    protected PointsRecord(final Point[] points) {
        this.points = points;
    }
    
    @Override
    public void readData(final byte[] array, int i, final int n) throws RecordException, IOException {
        final int count = BinaryIO.readUInt16(array, i);
        i += 2;
        // Rejects counts whose points would run past the end of the buffer; with 10 bytes left
        // after the count at most 2 points fit, so a count of 3 throws.
        if (count > (array.length - i) / 4) {
            throw new IOException("Point count exceeds record data: " + count);
        }
        this.points = new Point[count];
        for (int j = 0; j < count; ++j) {
            this.points[j] = BinaryIO.readPoint(array, i);
            i += 4;
        }
    }
    
    @Override
    public int getSize() {
        // Two bytes for the count plus four per point, so three points give 14 bytes.
        return 2 + this.points.length * 4;
    }
    
    @Override
    public int writeData(final byte[] array, int i) {
        BinaryIO.writeInt16(array, i, (short)this.points.length);
        i += 2;
        for (int j = 0; j < this.points.length; ++j) {
            BinaryIO.writePoint(array, i, this.points[j]);
            i += 4;
        }
        return i;
    }
}
