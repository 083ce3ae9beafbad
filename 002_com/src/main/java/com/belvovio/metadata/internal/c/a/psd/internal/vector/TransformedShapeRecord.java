/*
 * Reads and writes a vector record with a 132-byte body and two separately located paths, each
 * parsed by its own AngleRange. read takes the body fields in stored order, including two groups
 * of path locators separated by origin and flags. It checks each path's header and data ranges
 * against the buffer and parses both paths. Finally it maps three corners of shapeBounds through
 * the transform into transformedPoints. write lays the first path right after the body and the
 * second right after the first, filling in matching locators. render draws the first path using
 * the anchors and the mapped corners.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resources.PsdResource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PsdContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO;

public final class TransformedShapeRecord extends PsdResource {
    Rectangle bounds;
    /**
     * Holds exactly three points. read fills every slot, and write writes all three, so each slot
     * must be set before write.
     */
    Point[] anchors = new Point[3];
    AffineTransform transform;
    Rectangle shapeBounds;
    /**
     * Derived on each read from shapeBounds and transform and never serialized. It is stale if
     * either of those changes later.
     */
    Point2D[] transformedPoints;
    int opacity;
    Color fillColor;
    Point origin;
    AngleRange pathFirst;
    AngleRange pathSecond;
    int flags;
    
    @Override
    public void read(byte[] buffer, int offset, int size) throws PsdFormatException, IOException {
        // stored offsets are relative to the record start, 8 bytes before the body
        int curr = offset - 8;
        bounds = BinaryIO.readRectangle(buffer, offset);
        offset += 16;
        // The three anchors occupy 24 consecutive bytes after bounds.
        for (int i = 0; i < 3; i++) {
            anchors[i] = BinaryIO.readPoint(buffer, offset);
            offset += 8;
        }
        Point location = BinaryIO.readPoint(buffer, offset);
        offset += 8;
        Dimension size2 = BinaryIO.readDimension(buffer, offset);
        offset += 8;
        shapeBounds = new Rectangle(location, size2);
        transform = BinaryIO.readTransform(buffer, offset);
        offset += 24;
        fillColor = BinaryIO.readColor(buffer, offset);
        offset += 4;
        opacity = BinaryIO.readInt(buffer, offset);
        offset += 4;
        // Locators for the first path: an offset from curr and a byte count for its header, then
        // the same for its data.
        int firstHeaderOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int firstHeaderSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int firstDataOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int firstDataSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        // origin and flags sit between the two locator groups, and write keeps them there.
        origin = BinaryIO.readPoint(buffer, offset);
        offset += 8;
        flags = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int secondHeaderOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int secondHeaderSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int secondDataOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int secondDataSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        // Each path's ranges are checked before it is parsed, so a bad locator ends in an
        // IOException before either AngleRange reads the buffer.
        int offset2 = curr + firstHeaderOffset;
        checkRange(buffer, offset2, firstHeaderSize);
        checkRange(buffer, curr + firstDataOffset, firstDataSize);
        pathFirst = new AngleRange();
        pathFirst.read(buffer, offset2, firstHeaderSize, curr + firstDataOffset, firstDataSize);
        // The second path is located independently; its offsets are also counted from curr, not
        // from the end of the first path.
        int offset3 = curr + secondHeaderOffset;
        checkRange(buffer, offset3, secondHeaderSize);
        checkRange(buffer, curr + secondDataOffset, secondDataSize);
        pathSecond = new AngleRange();
        pathSecond.read(buffer, offset3, secondHeaderSize, curr + secondDataOffset, secondDataSize);
        // These are the top-left, top-right and bottom-left corners. For shapeBounds (10, 20, 30,
        // 40) they are (10,20), (40,20) and (10,60).
        transformedPoints = new Point2D[] {
            new Point2D.Float(shapeBounds.x, shapeBounds.y),
            new Point2D.Float(shapeBounds.x + shapeBounds.width, shapeBounds.y),
            new Point2D.Float(shapeBounds.x, shapeBounds.y + shapeBounds.height) };
        // The corners are mapped in place. A translation by (5, 0) turns the example into (15,20),
        // (45,20) and (15,60), and an identity transform leaves them unchanged.
        transform.transform(transformedPoints, 0, transformedPoints, 0, 3);
    }
    
    /**
     * A zero length passes for any start. A positive length fails unless start is at least 0 and
     * start + length stays within buffer.length, tested without overflowing int.
     */
    private static void checkRange(byte[] buffer, int start, int length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start > buffer.length - length))) {
            throw new IOException("Path data lies outside the record buffer");
        }
    }
    
    @Override
    public int getType() {
        return 79;
    }
    
    @Override
    public int getLength() {
        // 132 = 16 + 24 + 8 + 8 + 24 + 4 + 4 bytes, plus 16 + 8 + 4 + 16 bytes for the locators,
        // origin and flags. Each path that is present adds its own length.
        return 132 + ((pathFirst == null) ? 0 : pathFirst.getLength()) + ((pathSecond == null) ? 0 : pathSecond.getLength());
    }
    
    @Override
    public int write(byte[] buffer, int offset) {
        int curr = offset - 8;
        BinaryIO.writeRectangle(buffer, offset, bounds);
        offset += 16;
        for (int i = 0; i < 3; i++) {
            BinaryIO.writePoint(buffer, offset, anchors[i]);
            offset += 8;
        }
        BinaryIO.writePoint(buffer, offset, shapeBounds.getLocation());
        offset += 8;
        BinaryIO.writeSize(buffer, offset, shapeBounds.getSize());
        offset += 8;
        BinaryIO.writeTransform(buffer, offset, transform);
        offset += 24;
        BinaryIO.writeColor(buffer, offset, fillColor);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, opacity);
        offset += 4;
        int firstHeaderOffset = 0;
        int firstHeaderSize = 0;
        int firstDataOffset = 0;
        int firstDataSize = 0;
        if (pathFirst != null) {
            // 140 is the 132-byte body plus the 8-byte record header, so the first path begins
            // right after the body.
            firstHeaderOffset = 140;
            firstHeaderSize = pathFirst.getPathLength();
            firstDataOffset = firstHeaderOffset + firstHeaderSize;
            firstDataSize = pathFirst.getPadding();
        }
        int secondHeaderOffset = 0;
        int secondHeaderSize = 0;
        int secondDataOffset = 0;
        int secondDataSize = 0;
        if (pathSecond != null) {
            // The second path starts after the first path's header and data. With a 40-byte first
            // header and 12 bytes of first data, the second header lands at 140 + 40 + 12 = 192.
            // Without a first path it starts at 140.
            secondHeaderOffset = 140 + firstHeaderSize + firstDataSize;
            secondHeaderSize = pathSecond.getPathLength();
            secondDataOffset = secondHeaderOffset + secondHeaderSize;
            secondDataSize = pathSecond.getPadding();
        }
        BinaryIO.writeInt(buffer, offset, firstHeaderOffset);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, firstHeaderSize);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, firstDataOffset);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, firstDataSize);
        offset += 4;
        BinaryIO.writePoint(buffer, offset, origin);
        offset += 8;
        BinaryIO.writeInt(buffer, offset, flags);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, secondHeaderOffset);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, secondHeaderSize);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, secondDataOffset);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, secondDataSize);
        offset += 4;
        // The paths are written first then second, the order the locators above assume.
        if (pathFirst != null) {
            offset = pathFirst.write(buffer, offset);
        }
        if (pathSecond != null) {
            offset = pathSecond.write(buffer, offset);
        }
        return offset;
    }
    
    // Context-specific members
    
    @Override
    protected void render(PsdContext context, Metafile metafileObject, int scope) throws PsdFormatException {
        // Only pathFirst is drawn, and read must have run so that pathFirst and transformedPoints
        // exist.
        context.drawPath(pathFirst.toPath(), anchors, transformedPoints);
    }
}
