/*
 * Base for records whose payload is a single point, supplied either through the coordinate
 * constructor or decoded by read into the protected point field for subclasses to draw with.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bo;

import com.belvovio.metadata.internal.c.a.e.internal.bi.ImageException2;
import com.belvovio.metadata.internal.c.a.e.internal.bytes.BinaryUtils;

import java.awt.Point;
import java.io.IOException;

/**
 * Represents a record containing one point.
 */
public abstract class AbstractPointRecord extends AbstractRecord {
    protected Point point;

    /**
     * Creates a new point record.
     */
    protected AbstractPointRecord() {
    }

    /**
     * Creates a new point record with the specified point.
     *
     * @param x X coordinate of the point.
     * @param y Y coordinate of the point.
     */
    public AbstractPointRecord(int x, int y) {
        this.point = new Point(x, y);
    }

    /** {@inheritDoc} */
    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException {
        // The payload stores y before x, each a 16-bit value two bytes apart; size is never
        // consulted, so at least four bytes must follow offset.
        short y = BinaryUtils.readShort(buffer, offset);
        short x = BinaryUtils.readShort(buffer, offset + 2);
        point = new Point(x, y);
    }
}
