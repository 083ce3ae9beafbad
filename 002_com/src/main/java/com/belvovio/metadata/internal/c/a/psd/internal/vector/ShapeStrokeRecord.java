/*
 * Reads and writes a stroked-shape vector record: a 100-byte body holding two rectangles, an
 * opacity, a transform, a color and flags, followed by path bytes parsed by an AngleRange. read
 * goes through the body in stored order. It assembles rectB from a location near the middle and a
 * size at the end, checks the stored path ranges against the buffer, and parses the path. write
 * mirrors that order exactly and places the path directly after the body. render hands opacity,
 * the path and both rectangles to the context.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vector;

import java.awt.Color;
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

public final class ShapeStrokeRecord extends PsdResource {
    Rectangle bounds;
    AngleRange path;
    int opacity;
    int flags;
    AffineTransform transform;
    Rectangle rectA;
    Rectangle rectB;
    Color strokeColor;
    
    @Override
    public void read(byte[] buffer, int offset, int size) throws PsdFormatException, IOException {
        // stored offsets are relative to the record start, 8 bytes before the body
        int curr = offset - 8;
        bounds = BinaryIO.readRectangle(buffer, offset);
        offset += 16;
        Point location = BinaryIO.readPoint(buffer, offset);
        offset += 8;
        Dimension size2 = BinaryIO.readDimension(buffer, offset);
        offset += 8;
        // rectA is stored as one piece, its location followed by its size.
        rectA = new Rectangle(location, size2);
        opacity = BinaryIO.readInt(buffer, offset);
        offset += 4;
        // This point is rectB's location. Its size comes only after the path locators, 92 bytes
        // into the body, so rectB is built at the end.
        Point location2 = BinaryIO.readPoint(buffer, offset);
        offset += 8;
        // The transform takes 24 bytes and the color takes 4, as the offset steps show.
        transform = BinaryIO.readTransform(buffer, offset);
        offset += 24;
        strokeColor = BinaryIO.readColor(buffer, offset);
        offset += 4;
        flags = BinaryIO.readInt(buffer, offset);
        offset += 4;
        // Each locator pair is an offset from curr and a byte count, for the path header and then
        // the path data.
        int headerOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int headerSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int dataOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int dataSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        Dimension size3 = BinaryIO.readDimension(buffer, offset);
        offset += 8;
        rectB = new Rectangle(location2, size3);
        int offset2 = curr + headerOffset;
        // Both ranges must fit in the buffer before AngleRange reads them. Otherwise an
        // IOException is thrown.
        checkRange(buffer, offset2, headerSize);
        checkRange(buffer, curr + dataOffset, dataSize);
        path = new AngleRange();
        path.read(buffer, offset2, headerSize, curr + dataOffset, dataSize);
    }
    
    /**
     * Negative lengths fail and zero lengths always pass. With a 120-byte buffer, start 100 and
     * length 30 fail because 100 > 120 - 30.
     */
    private static void checkRange(byte[] buffer, int start, int length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start > buffer.length - length))) {
            throw new IOException("Path data lies outside the record buffer");
        }
    }
    
    @Override
    public int getType() {
        return 77;
    }
    
    @Override
    public int getLength() {
        // 100 = 16 + 8 + 8 + 4 + 8 + 24 + 4 + 4 bytes of fields, then 16 bytes of locators and the
        // final 8-byte size.
        return 100 + ((path == null) ? 0 : path.getLength());
    }
    
    @Override
    public int write(byte[] buffer, int offset) {
        int curr = offset - 8;
        BinaryIO.writeRectangle(buffer, offset, bounds);
        offset += 16;
        BinaryIO.writePoint(buffer, offset, rectA.getLocation());
        offset += 8;
        BinaryIO.writeSize(buffer, offset, rectA.getSize());
        offset += 8;
        BinaryIO.writeInt(buffer, offset, opacity);
        offset += 4;
        // Only rectB's location is written here. Its size is written after the locators, matching
        // read.
        BinaryIO.writePoint(buffer, offset, rectB.getLocation());
        offset += 8;
        BinaryIO.writeTransform(buffer, offset, transform);
        offset += 24;
        BinaryIO.writeColor(buffer, offset, strokeColor);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, flags);
        offset += 4;
        int headerOffset = 0;
        int headerSize = 0;
        int dataOffset = 0;
        int dataSize = 0;
        if (path != null) {
            // 108 is the 100-byte body plus the 8-byte record header, so the header range starts
            // right after the body.
            headerOffset = 108;
            headerSize = path.getPathLength();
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
        // rectB's size closes the body, as read expects.
        BinaryIO.writeSize(buffer, offset, rectB.getSize());
        offset += 8;
        if (path != null) {
            offset = path.write(buffer, offset);
        }
        return offset;
    }
    
    // Context-specific members
    
    @Override
    protected void render(PsdContext context, Metafile metafileObject, int scope) throws PsdFormatException {
        // opacity is passed as the first argument. path is only set by read, so read must run
        // first.
        context.drawPathRect(opacity, path.toPath(), rectA, rectB);
    }
}
