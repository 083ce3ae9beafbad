/*
 * Base for records that carry a list of points. read parses a count followed by that many 16-bit
 * coordinate pairs into points, for subclasses to draw.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import java.awt.Point;
import java.io.IOException;

/**
 * Point Array Record
 */
public abstract class PointArrayRecord extends AbstractRecord {
    protected Point[] points;

    protected PointArrayRecord() {
    }

    protected PointArrayRecord(Point[] points) {
        this.points = points;
    }

    @Override
    public void read(byte[] data, int offset, int recordSize) throws ImageException2, IOException {
        // The count is read as unsigned, so it runs from 0 to 65535, and a count of 0 gives an
        // empty array.
        int nrPoints = BinaryUtils.readUnsignedShort(data, offset);
        offset += 2;

        this.points = new Point[nrPoints];
        for (int i = 0; i < nrPoints; i++) {
            this.points[i] = BinaryUtils.readPoint16(data, offset);
            // Each point takes 4 bytes, two 16-bit coordinates.
            offset += 4;
        }
    }

}
