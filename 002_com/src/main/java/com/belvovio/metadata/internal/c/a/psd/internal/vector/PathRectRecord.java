/*
 * Reads and writes a vector record with a 72-byte body and trailing path bytes parsed by an
 * AngleRange. read collects rectA in two parts: its location near the start of the body and its
 * size at the very end. It checks that the header and data ranges named by the stored offsets lie
 * inside the buffer, then reads the path. write restores the identical layout and points the
 * offsets just past the body. render passes valueB, the path and both rectangles to the context.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vector;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resources.PsdResource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PsdContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO;

public final class PathRectRecord extends PsdResource {
    Rectangle bounds;
    AngleRange path;
    int valueA;
    Rectangle rectA;
    Rectangle rectB;
    int valueB;
    
    @Override
    public void read(byte[] buffer, int offset, int size) throws PsdFormatException, IOException {
        // stored offsets are relative to the record start, 8 bytes before the body
        int curr = offset - 8;
        bounds = BinaryIO.readRectangle(buffer, offset);
        offset += 16;
        // This point is rectA's location. It stays in a local until rectA's size is read at the
        // end of the body, because only then can the rectangle be built.
        Point location = BinaryIO.readPoint(buffer, offset);
        offset += 8;
        Point location2 = BinaryIO.readPoint(buffer, offset);
        offset += 8;
        Dimension size2 = BinaryIO.readDimension(buffer, offset);
        offset += 8;
        // rectB is stored as one piece, its location directly followed by its size.
        rectB = new Rectangle(location2, size2);
        // Each pair is an offset from curr and a byte count: first the path header range, then the
        // path data range.
        int headerOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int headerSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int dataOffset = BinaryIO.readInt(buffer, offset);
        offset += 4;
        int dataSize = BinaryIO.readInt(buffer, offset);
        offset += 4;
        valueA = BinaryIO.readInt(buffer, offset);
        offset += 4;
        valueB = BinaryIO.readInt(buffer, offset);
        offset += 4;
        // rectA's size is the last 8 bytes of the body, starting 64 bytes in.
        Dimension size3 = BinaryIO.readDimension(buffer, offset);
        offset += 8;
        rectA = new Rectangle(location, size3);
        int offset2 = curr + headerOffset;
        // Validated before parsing, so a bad offset or size throws an IOException instead of
        // indexing outside the buffer.
        checkRange(buffer, offset2, headerSize);
        checkRange(buffer, curr + dataOffset, dataSize);
        path = new AngleRange();
        path.read(buffer, offset2, headerSize, curr + dataOffset, dataSize);
    }
    
    /**
     * A zero length always passes. For a positive length, start must be at least 0 and start +
     * length at most buffer.length. The check is written as a subtraction so it cannot overflow.
     */
    private static void checkRange(byte[] buffer, int start, int length) throws IOException {
        if (length < 0 || (length > 0 && (start < 0 || start > buffer.length - length))) {
            throw new IOException("Path data lies outside the record buffer");
        }
    }
    
    @Override
    public int getType() {
        return 81;
    }
    
    @Override
    public int getLength() {
        // 72 = 16-byte bounds + three 8-byte point or size fields + six 4-byte ints + the trailing
        // 8-byte size.
        return 72 + ((path == null) ? 0 : path.getLength());
    }
    
    @Override
    public int write(byte[] buffer, int offset) {
        int curr = offset - 8;
        BinaryIO.writeRectangle(buffer, offset, bounds);
        offset += 16;
        // rectA is split exactly as read expects: its location goes here and its size goes after
        // valueB.
        BinaryIO.writePoint(buffer, offset, rectA.getLocation());
        offset += 8;
        BinaryIO.writePoint(buffer, offset, rectB.getLocation());
        offset += 8;
        BinaryIO.writeSize(buffer, offset, rectB.getSize());
        offset += 8;
        int headerOffset = 0;
        int headerSize = 0;
        int dataOffset = 0;
        int dataSize = 0;
        if (path != null) {
            // 80 is the 72-byte body plus the 8-byte record header, so the path starts right after
            // the body. A 40-byte header would put the data at 120.
            headerOffset = 80;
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
        BinaryIO.writeInt(buffer, offset, valueA);
        offset += 4;
        BinaryIO.writeInt(buffer, offset, valueB);
        offset += 4;
        BinaryIO.writeSize(buffer, offset, rectA.getSize());
        offset += 8;
        if (path != null) {
            // The path is appended after the body, and the returned offset marks the end of the
            // record.
            offset = path.write(buffer, offset);
        }
        return offset;
    }
    
    // Context-specific members
    
    @Override
    protected void render(PsdContext context, Metafile metafileObject, int scope) throws PsdFormatException {
        // valueB is the first argument here. path is null until read runs, so render needs a prior
        // read.
        context.drawPathRect(valueB, path.toPath(), rectA, rectB);
    }
}
