/*
 * Base for records carrying one rectangle, either supplied through the constructor or decoded by
 * read into the protected rect field.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bo;

import com.belvovio.metadata.internal.c.a.e.internal.bi.ImageException2;
import com.belvovio.metadata.internal.c.a.e.internal.bytes.BinaryUtils;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Represents a record containing a single rectangle.
 */
public abstract class AbstractRectRecord extends AbstractRecord {
    protected Rectangle rect;

    /**
     * Creates a new rect record.
     */
    protected AbstractRectRecord() {
    }

    /**
     * Creates a new rect record with the specified rect.
     *
     * @param rectangle Bounds of the record.
     */
    public AbstractRectRecord(Rectangle rectangle) {
        rect = rectangle;
    }

    /** {@inheritDoc} */
    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException {
        // The coordinates are stored in reverse: offset holds y2, +2 holds x2, +4 holds y1 and +6
        // holds x1, so eight bytes must follow offset.
        short x1 = BinaryUtils.readShort(buffer, offset + 6);
        short y1 = BinaryUtils.readShort(buffer, offset + 4);
        short x2 = BinaryUtils.readShort(buffer, offset + 2);
        short y2 = BinaryUtils.readShort(buffer, offset);
        // The top edge is the smaller y and the height is the distance between the two y values,
        // while width is x2 - x1 with no sorting; e.g. x1=10, y1=50, x2=30, y2=20 gives x 10, y
        // 20, width 20, height 30.
        rect = new Rectangle(x1, y1 < y2 ? y1 : y2, x2 - x1, y1 < y2 ? y2 - y1 : y1 - y2);
    }
}
