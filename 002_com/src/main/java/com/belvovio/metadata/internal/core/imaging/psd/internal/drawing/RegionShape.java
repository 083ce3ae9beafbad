package com.belvovio.metadata.internal.core.imaging.psd.internal.drawing;

import com.belvovio.metadata.internal.core.imaging.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.core.imaging.psd.internal.exceptions.PsdFormatException;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A shape made of a set of rectangles.
 */
public final class RegionShape implements Shape, Cloneable {

    /**
     * Bounding box.
     */
    public Rectangle bounds;
    /**
     * Rectangles that describe the region
     */
    public Rectangle[] regions;
    /**
     * Set to this shape once its regions are known; nothing is written while it is null.
     */
    public RegionShape root = null;

    /**
     * Initialize a new instance of Region object
     */
    public RegionShape() {
    }

    /**
     * Initializes a new instance of the RegionShape class.
     *
     * @param reg the regions.
     */
    public RegionShape(Rectangle[] reg) {
        // reg must be non-empty, since reg[0] seeds the bounds; the array itself is kept, not
        // copied.
        bounds = (Rectangle) reg[0].clone();
        this.regions = reg;
        for (int i = 1; i < reg.length; ++i)
            bounds = bounds.union(reg[i]);
        // Marks the regions as known, which enables getWmfSize() and writeWmfRegion().
        root = this;
    }

    public int read(byte[] stream, int offset) {
        int mainoffset = offset;
        int dataFormat = BinaryIO.readInt32(stream, offset);
        offset += 4;
        int dataSpecification = BinaryIO.readInt32(stream, offset);
        offset += 4;
        int regionCount = BinaryIO.readInt32(stream, offset);
        offset += 4;
        // Skips the 4-byte data size field; the regions' byte length is derived from regionCount
        // instead.
        offset += 4;

        bounds = BinaryIO.readRectangle(stream, offset);
        offset += 16;

        // A positive dataFormat is taken as the offset of the region list from the record start
        // and overrides the running offset.
        if (dataFormat > 0) {
            offset = mainoffset + dataFormat;
        }

        long available = Math.max(0L, (long) stream.length - offset);
        // Rejects a negative count or one whose 16-byte entries would run past the array, before
        // allocating anything.
        if (regionCount < 0 || (long) regionCount * 16 > available)
            throw new IndexOutOfBoundsException("Error reading region");

        regions = new Rectangle[regionCount];
        for (int i = 0; i < regions.length; ++i, offset += 16)
            regions[i] = BinaryIO.readRectangle(stream, offset);

        root = this;
        int bytesRead = offset - mainoffset;
        return bytesRead;
    }

    /**
     * Reads the region in the WMF layout.
     *
     * @throws PsdFormatException if the region data is malformed
     */
    public int readWmfRegion(byte[] stream, int offset) throws PsdFormatException {
        int mainoffset = offset;
        offset += 8;

        int size = BinaryIO.readUInt16(stream, offset);
        offset += 2;

        int rowCount = BinaryIO.readUInt16(stream, offset);
        offset += 2;

        // The entry count is stored doubled, so it is halved here; the value is read but not used
        // afterward.
        int maxRowEntries = BinaryIO.readUInt16(stream, offset) / 2;
        offset += 2;

        bounds = BinaryIO.readShortRectangle(stream, offset);
        offset += 8;

        // first pass: validate the rows and count the regions
        int cntRegions = 0;
        int pos = offset;
        // First pass: each row must have an even entry count, and its footer must repeat the
        // header count. The counts give the array size, and the total size is checked before any
        // rectangle is built.
        for (int y = 0; y < rowCount; ++y) {
            int rowBytes = BinaryIO.readUInt16(stream, pos);
            pos += 2;
            if ((rowBytes & 1) == 1)
                throw new PsdFormatException("Error reading WMF region");
            cntRegions += rowBytes / 2;
            // Skips the two y values (4 bytes) and rowBytes/2 pairs of 4 bytes, which totals 2 *
            // rowBytes. For example, rowBytes 4 gives two pairs, so 4 + 8 bytes.
            pos += 4 + rowBytes + rowBytes;
            if (rowBytes != BinaryIO.readUInt16(stream, pos))
                throw new PsdFormatException("Error reading WMF region");
            pos += 2;
        }
        if (pos - mainoffset > size)
            throw new PsdFormatException("Error reading WMF region");

        regions = new Rectangle[cntRegions];
        cntRegions = 0;
        for (int y = 0; y < rowCount; ++y) {
            int rowBytes = BinaryIO.readUInt16(stream, offset);
            offset += 2;
            int rowEntries = rowBytes / 2;
            int y1 = BinaryIO.readInt16(stream, offset);
            offset += 2;
            int y2 = BinaryIO.readInt16(stream, offset);
            offset += 2;
            for (int i = 0; i < rowEntries; ++i) {
                int x1 = BinaryIO.readInt16(stream, offset);
                offset += 2;
                int x2 = BinaryIO.readInt16(stream, offset);
                offset += 2;
                // Each x pair becomes one rectangle spanning the row's y1..y2, so the width is x2
                // - x1.
                regions[cntRegions++] = new Rectangle(x1, y1, x2 - x1, y2 - y1);
            }
            offset += 2;
        }
        root = this;
        // Returns at least the declared size, so any padding after the rows is consumed as well.
        return Math.max(offset - mainoffset, size);
    }

    /**
     * Gets the number of bytes needed to store this structure in the PSD file
     *
     * @return Bytes count.
     */
    public int getSize() {
        // Counts a 32-byte header, made of four ints plus the bounds, then 16 bytes per rectangle.
        return 2 * 16 + (regions == null ? 0 : regions.length) * 16;
    }

    /**
     * Gets the number of bytes needed to store this structure in the WMF layout.
     *
     * @return Bytes count.
     */
    public int getWmfSize() {
        RegionShape rgn = getRoot();

        if (rgn == null)
            return 0;

        int rowCount = 0;
        // Rows are runs of consecutive rectangles with equal y; this grouping must match
        // writeWmfRegion().
        for (int i = 0; i < regions.length;) {
            Rectangle r = regions[i++];
            while (i < regions.length && r.y == regions[i].y)
                ++i;
            ++rowCount;
        }

        // Header of 2+2+4+6 bytes plus 8 bytes of bounds, 22 in all. Each row adds 8 bytes: the
        // count, y1, y2 and the footer.
        int structSize = 2 + 2 + 4 + 6 + 8;
        int rowDescSize = 2 * 4; // entry count, start/end rows and footer
        structSize += regions.length * 2 * 2; // each region has start/end in X
        structSize += rowCount * rowDescSize; // each row description size
        return structSize;
    }

    private RegionShape getRoot() {
        return root;
    }

    public int write(byte[] stream, int offset) {
        // The 32 written here is the header size, which read() uses as the offset of the region
        // list.
        BinaryIO.writeInt32(stream, offset, 32);
        offset += 4;

        BinaryIO.writeInt32(stream, offset, 1);
        offset += 4;

        BinaryIO.writeInt32(stream, offset, regions.length);
        offset += 4;

        BinaryIO.writeInt32(stream, offset, regions.length * 16);
        offset += 4;

        BinaryIO.writeRectangle(stream, offset, bounds);
        offset += 16;

        for (int i = 0; i < regions.length; ++i, offset += 16)
            BinaryIO.writeRectangle(stream, offset, regions[i]);
        return offset;
    }

    /**
     * Writes the region in the WMF layout.
     */
    public int writeWmfRegion(byte[] stream, int offset) {
        RegionShape rgn = getRoot();
        if (rgn == null)
            return offset;

        int mainoffset = offset;

        BinaryIO.writeInt16(stream, offset, (short) 0);
        offset += 2;

        BinaryIO.writeInt16(stream, offset, (short) 0x06);
        offset += 2;

        BinaryIO.writeInt32(stream, offset, rgn.regions.length);
        offset += 4;

        // The size, row count and max-entries fields are only known after the rows are written, so
        // they are back-filled here.
        int pMax = offset; // size, row count and max row entries are put here later.
        offset += 6;

        // write out the rectangle bounds
        BinaryIO.writeShortRectangle(stream, offset, rgn.bounds);
        offset += 8;

        int rowCnt = 0;
        int maxRows = 0;
        // write out the regions as run-lengths
        for (int i = 0; i < regions.length;) {
            int rowStart = i;
            Rectangle startRect = regions[i++];
            // count the regions in this row
            while (i < regions.length && startRect.y == regions[i].y)
                ++i;

            if (maxRows < i - rowStart)
                maxRows = i - rowStart;

            // set the row length bytes for this row
            ++rowCnt;
            BinaryIO.writeInt16(stream, offset, (short) ((i - rowStart) * 2));
            offset += 2;

            // start/end rows for this extent
            BinaryIO.writeInt16(stream, offset, (short) startRect.y);
            offset += 2;
            BinaryIO.writeInt16(stream, offset, (short) (startRect.y + startRect.height));
            offset += 2;

            // write the start/end X values for each of the regions on this row
            for (int j = rowStart; j < i; ++j) {
                BinaryIO.writeInt16(stream, offset, (short) regions[j].x);
                offset += 2;
                BinaryIO.writeInt16(stream, offset, (short) (regions[j].x + regions[j].width));
                offset += 2;
            }

            // the padding at the end of each row is the row length
            BinaryIO.writeInt16(stream, offset, (short) ((i - rowStart) * 2));
            offset += 2;
        }

        BinaryIO.writeInt16(stream, pMax, (short) (offset - mainoffset));
        BinaryIO.writeInt16(stream, pMax + 2, (short) rowCnt);
        // The maximum is stored doubled, the same way readWmfRegion halves it.
        BinaryIO.writeInt16(stream, pMax + 4, (short) (maxRows * 2));

        return offset;
    }

    @Override
    public Rectangle getBounds() {
        return (Rectangle) bounds.clone();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return (Rectangle) bounds.clone();
    }

    @Override
    public boolean contains(double x, double y) {
        // The bounds test is a quick reject before scanning every rectangle.
        if (!bounds.contains(x, y))
            return false;
        for (int i = 0; i < regions.length; ++i) {
            if ((regions[i]).contains(x, y))
                return true;
        }
        return false;
    }

    @Override
    public boolean contains(Point2D p) {
        return contains(p.getX(), p.getY());
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        if (!bounds.intersects(x, y, w, h))
            return false;
        for (int i = 0; i < regions.length; ++i) {
            if ((regions[i]).intersects(x, y, w, h))
                return true;
        }
        return false;
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        // rectangle containment is not supported
        return false;
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return new RegionPathIterator(this, at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return new RegionPathIterator(this, at);
    }

    @Override
    public Object clone() {
        RegionShape cloned = null;
        try {
            cloned = (RegionShape) super.clone();
            cloned.bounds = (Rectangle) bounds.clone();
            // Rectangles are copied one by one so the clone never shares mutable geometry. root is
            // still copied as is and points at the original.
            cloned.regions = new Rectangle[cloned.regions.length];
            for (int i = 0; i < cloned.regions.length; ++i)
                cloned.regions[i] = (Rectangle) regions[i].clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class implements Cloneable
        }
        return cloned;
    }
}
