/*
 * Reads and writes one vector record: a fixed 92-byte body followed by path bytes that an
 * AngleRange parses. read walks the body field by field and turns the stored header and data
 * offsets into buffer positions counted from the record start. It checks that both ranges fit in
 * the buffer, then parses the path. write emits the same fields in the same order and recomputes
 * the offsets so the path sits right after the body. render draws the path at origin using the
 * shape's size.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vector;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resources.PsdResource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PsdContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO;

public final class ClippingShapeRecord extends PsdResource {
    Rectangle bounds;
    AngleRange path;
    /**
     * Built from two separate 8-byte reads, a location and then a size; write splits it back into
     * the same two pieces.
     */
    Rectangle shapeBounds;
    /**
     * Gives the drawn position in render, which takes only the size from shapeBounds.
     */
    Point origin;
    AffineTransform transform;
    int insetLeft;
    int insetBottom;
    int insetTop;
    
    @Override
    public void read(byte[] buffer, int offset, int size) throws PsdFormatException, IOException {
        // stored offsets are relative to the record start, 8 bytes before the body
        int curr = offset - 8;
        bounds = BinaryIO.readRectangle(buffer, offset);
        offset += 16;
        origin = BinaryIO.readPoint(buffer, offset);
        offset += 8;
        Point location = BinaryIO.readPoint(buffer, offset);
        offset += 8;
        Dimension size2 = BinaryIO.readDimension(buffer, offset);
        offset += 8;
        shapeBounds = new Rectangle(location, size2);
        transform = BinaryIO.readTransform(buffer, offset);
        offset += 24;
        // The four path locators are two pairs. Each pair is an offset counted from curr and a
        // byte count. They are used only after the whole body has been read.
        int headerOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int headerSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int dataOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int dataSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        // The insets are stored top, left, bottom, not in field declaration order, and write keeps
        // this order.
        insetTop = BinaryIO.readInt(buffer, offset);
        offset += 4;
        insetLeft = BinaryIO.readInt(buffer, offset);
        offset += 4;
        insetBottom = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int offset2 = curr + headerOffset;
        // Both ranges are checked before AngleRange touches the buffer, so a bad stored offset
        // ends in an IOException instead of a read past the array.
        checkRange(buffer, offset2, headerSize);
        checkRange(buffer, curr + dataOffset, dataSize);
        path = new AngleRange();
        path.read(buffer, offset2, headerSize, curr + dataOffset, dataSize);
    }
    
    /**
     * A negative length is rejected. A zero length passes whatever the start is. Otherwise the
     * whole span must fit: with a 200-byte buffer, start 150 and length 60 fail because 150 > 200
     * - 60 = 140.
     */
    private static void checkRange(byte[] buffer, int start, int length) throws IOException {
        // The test subtracts length from buffer.length instead of adding start + length, so huge
        // stored values cannot overflow int and slip past it.
        if (length < 0 || (length > 0 && (start < 0 || start > buffer.length - length))) {
            throw new IOException("Path data lies outside the record buffer");
        }
    }
    
    @Override
    public int getType() {
        return 80;
    }
    
    @Override
    public int getLength() {
        // 92 is the fixed body: 16 + 8 + 8 + 8 + 24 bytes, plus seven 4-byte ints. A record
        // without a path is just the body.
        return 92 + ((path == null) ? 0 : path.getLength());
    }
    
    @Override
    public int write(byte[] buffer, int offset) {
        int curr = offset - 8;
        BinaryIO.writeRectangle(buffer, offset, bounds);
        offset += 16;
        BinaryIO.writePoint(buffer, offset, origin);
        offset += 8;
        BinaryIO.writePoint(buffer, offset, shapeBounds.getLocation());
        offset += 8;
        BinaryIO.writeSize(buffer, offset, shapeBounds.getSize());
        offset += 8;
        BinaryIO.writeTransform(buffer, offset, transform);
        offset += 24;
        // With no path, all four locators are written as zero. When read back, checkRange accepts
        // these because zero lengths skip the bounds test.
        int headerOffset = 0;
        int headerSize = 0;
        int dataOffset = 0;
        int dataSize = 0;
        if (path != null) {
            // 100 is the 92-byte fixed body plus the 8-byte record header, so the path starts right
            // after the body.
            headerOffset = 100;
            headerSize = path.getPathLength();
            // The data range follows the header range directly. For example, a 40-byte path header
            // puts the data at 140.
            dataOffset = headerOffset + headerSize;
            dataSize = path.getPadding();
        }
        BinaryIO.writeInt(buffer, offset, headerOffset);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, headerSize);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, dataOffset);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, dataSize);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, insetTop);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, insetLeft);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, insetBottom);
        offset += 4;
        if (path != null) {
            // The path bytes follow the body. The offset after them is returned, so the caller
            // knows where this record ends.
            offset = path.write(buffer, offset);
        }
        return offset;
    }
    
    // Context-specific members
    
    @Override
    protected void render(PsdContext context, Metafile metafileObject, int scope) throws PsdFormatException {
        // path, origin and shapeBounds must already be set, as read sets them, or this call fails.
        // The first argument is a fixed value, and the second rectangle is passed as null.
        context.drawPathRect(13369376, path.toPath(), new Rectangle(origin, shapeBounds.getSize()), null);
    }
}
