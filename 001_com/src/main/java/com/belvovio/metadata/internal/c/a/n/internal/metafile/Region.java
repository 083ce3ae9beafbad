/*
 * A region made of rectangles and their bounding rectangle, usable by Java2D as a Shape. It reads
 * and writes two binary layouts: a 32-bit one with a 32-byte header followed by 16-byte
 * rectangles, and a 16-bit scan layout in which rectangles that share a top edge form one scan.
 * The 16-bit writer needs the rectangles sorted into bands; validate checks this and records
 * success by setting normalized to this. Shape queries test the bounds first and then each
 * rectangle.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class Region implements Shape, Cloneable {
    Rectangle bounds;
    Rectangle[] rects;
    /**
     * Points to this once the rectangles are known to be banded. It stays null while validate
     * fails, so the check runs again on the next call.
     */
    Region normalized = null;

    Region() {
    }

    /**
     * The rectangle is used as given, not copied, and the region counts as normalized.
     */
    public Region(final Rectangle bounds) {
        this.bounds = bounds;
        this.rects = new Rectangle[]{ bounds };
        this.normalized = this;
    }

    /**
     * The array is kept by reference, and bounds is the union of all rectangles, e.g. (0,0,10,10)
     * and (20,0,5,5) give (0,0,25,10). An empty array throws ArrayIndexOutOfBoundsException. The
     * region is marked normalized without being checked.
     */
    public Region(final Rectangle[] rects) {
        this.bounds = (Rectangle) rects[0].clone();
        this.rects = rects;
        for (int i = 1; i < rects.length; ++i) {
            this.bounds = this.bounds.union(rects[i]);
        }
        this.normalized = this;
    }

    /**
     * Reads the 32-bit layout: header size, an ignored int, rectangle count, data size and bounds.
     * A positive header size moves the position to offset plus that size, so a longer header is
     * skipped. normalized is not set here, so validate runs before any 16-bit write. Returns the
     * number of bytes consumed.
     */
    int readRegion(final byte[] data, final int offset) {
        int pos = offset;
        final int headerSize = BinaryCodec.readInt(data, pos);
        pos += 4;
        BinaryCodec.readInt(data, pos);
        pos += 4;
        final int count = BinaryCodec.readInt(data, pos);
        pos += 4;
        // the size of the rectangle data is not used
        pos += 4;
        this.bounds = BinaryCodec.readRectangle(data, pos);
        pos += 16;
        if (headerSize > 0) {
            pos = offset + headerSize;
        }
        this.rects = new Rectangle[count];
        for (int i = 0; i < count; ++i) {
            this.rects[i] = BinaryCodec.readRectangle(data, pos);
            pos += 16;
        }
        return pos - offset;
    }

    /**
     * Reads the 16-bit layout: skips eight bytes, then reads the total size, the scan count, a
     * third count and the bounds. A first pass walks every scan without building anything, so the
     * rectangle array can be sized exactly and malformed input is rejected before it is allocated.
     */
    int readWmfRegion(final byte[] data, final int offset) throws MetafileException {
        int pos = offset;
        pos += 8;
        final int size = BinaryCodec.readUShortNoCheck(data, pos);
        pos += 2;
        final int scanCount = BinaryCodec.readUShortNoCheck(data, pos);
        pos += 2;
        final int maxScan = BinaryCodec.readUShortNoCheck(data, pos) / 2;
        pos += 2;
        this.bounds = BinaryCodec.readRectangleShort(data, pos);
        pos += 8;
        int rectCount = 0;
        int scanPos = pos;
        // validate the scans and count the rectangles before reading them
        for (int i = 0; i < scanCount; ++i) {
            final int pointCount = BinaryCodec.readUShortNoCheck(data, scanPos);
            scanPos += 2;
            // Each scan lists left and right pairs, so an odd value count cannot be valid.
            if ((pointCount & 0x1) == 0x1) {
                throw new MetafileException("Error reading WMF region");
            }
            rectCount += pointCount / 2;
            // Skips top and bottom (4 bytes) plus pointCount 16-bit values, e.g. pointCount 4
            // skips 4 + 8 = 12 bytes to reach the repeated count.
            scanPos += 4 + pointCount + pointCount;
            // The count is repeated after the values; a mismatch means the scan was not parsed
            // correctly.
            if (pointCount != BinaryCodec.readUShortNoCheck(data, scanPos)) {
                throw new MetafileException("Error reading WMF region");
            }
            scanPos += 2;
        }
        // All scans must fit within the declared size, measured from offset.
        if (scanPos - offset > size) {
            throw new MetafileException("Error reading WMF region");
        }
        this.rects = new Rectangle[rectCount];
        int index = 0;
        for (int j = 0; j < scanCount; ++j) {
            final int pointCount = BinaryCodec.readUShortNoCheck(data, pos);
            pos += 2;
            final int pairCount = pointCount / 2;
            final short top = BinaryCodec.readShort(data, pos);
            pos += 2;
            final short bottom = BinaryCodec.readShort(data, pos);
            pos += 2;
            for (int k = 0; k < pairCount; ++k) {
                final short left = BinaryCodec.readShort(data, pos);
                pos += 2;
                final short right = BinaryCodec.readShort(data, pos);
                pos += 2;
                // Each left and right pair becomes one rectangle spanning the scan's top to
                // bottom, e.g. top 10, bottom 20, left 5 and right 15 give (5,10,10,10).
                this.rects[index++] = new Rectangle(left, top, right - left, bottom - top);
            }
            // Skips the repeated count that the first pass already checked.
            pos += 2;
        }
        this.normalized = this;
        // Returns the declared size when it is larger than what was parsed, so any padding after
        // the scans is consumed too.
        return Math.max(pos - offset, size);
    }

    int getSize() {
        // A 32-byte header plus 16 bytes per rectangle, matching writeRegion.
        return 32 + ((this.rects != null) ? this.rects.length : 0) * 16;
    }

    /**
     * Predicts the output of writeWmfRegion: 22 header bytes, 4 bytes per rectangle for its left
     * and right, and 8 bytes per scan for the count, top, bottom and repeated count. For example,
     * three rectangles in two scans take 22 + 12 + 16 = 50. The result is zero when the band check
     * fails.
     */
    int getWmfSize() {
        if (this.getNormalized() == null) {
            return 0;
        }
        int scanCount = 0;
        int index = 0;
        while (index < this.rects.length) {
            int end = index + 1;
            final Rectangle rectangle = this.rects[index];
            // Consecutive rectangles with the same y form one scan. Only neighbours are compared,
            // so the array must already be in band order.
            for (; end < this.rects.length && rectangle.y == this.rects[end].y; ++end) {}
            index = end;
            ++scanCount;
        }
        return 22 + this.rects.length * 4 + scanCount * 8;
    }

    /**
     * Checks that the rectangles run top to bottom, that rectangles in one band share a height and
     * do not overlap left to right, and that every rectangle has a positive size. It returns
     * without marking at the first violation. An empty array passes.
     */
    private void validate() {
        if (this.normalized != null) {
            return;
        }
        if (this.rects.length > 0) {
            Rectangle rectangle = this.rects[0];
            if (rectangle.width <= 0 || rectangle.height <= 0) {
                return;
            }
            for (int i = 1; i < this.rects.length; ++i) {
                final Rectangle rectangle2 = this.rects[i];
                if (rectangle2.y == rectangle.y) {
                    if (rectangle2.height != rectangle.height) {
                        return;
                    }
                    // The left edge must not be before the previous right edge; touching is
                    // allowed, e.g. after (0,y,10,h) the next x must be at least 10.
                    if (rectangle2.x < rectangle.x + rectangle.width) {
                        return;
                    }
                    if (rectangle2.width <= 0 || rectangle2.height <= 0) {
                        return;
                    }
                } else {
                    // A new band must not start above the previous one.
                    if (rectangle2.y < rectangle.y) {
                        return;
                    }
                    if (rectangle2.width <= 0 || rectangle2.height <= 0) {
                        return;
                    }
                }
                rectangle = rectangle2;
            }
        }
        this.normalized = this;
    }

    private Region getNormalized() {
        this.validate();
        return this.normalized;
    }

    /**
     * Writes the header that readRegion expects (header size 32, an int 1, the count and the
     * rectangle byte size), then the bounds and each rectangle. Returns the end position.
     */
    int writeRegion(final byte[] data, final int offset) {
        int pos = offset;
        BinaryCodec.writeInt(data, pos, 32);
        pos += 4;
        BinaryCodec.writeInt(data, pos, 1);
        pos += 4;
        BinaryCodec.writeInt(data, pos, this.rects.length);
        pos += 4;
        BinaryCodec.writeInt(data, pos, this.rects.length * 16);
        pos += 4;
        BinaryCodec.writeRectangle(data, pos, this.bounds);
        pos += 16;
        for (int i = 0; i < this.rects.length; ++i) {
            BinaryCodec.writeRectangle(data, pos, this.rects[i]);
            pos += 16;
        }
        return pos;
    }

    /**
     * When the band check fails, nothing is written and offset is returned, matching the zero from
     * getWmfSize.
     */
    int writeWmfRegion(final byte[] data, final int offset) {
        final Region normalized = this.getNormalized();
        if (normalized == null) {
            return offset;
        }
        int pos = offset;
        BinaryCodec.writeShort(data, pos, (short) 0);
        pos += 2;
        BinaryCodec.writeShort(data, pos, (short) 6);
        pos += 2;
        BinaryCodec.writeInt(data, pos, normalized.rects.length);
        pos += 4;
        // size, scan count and maximum scan are filled in once the scans are written
        final int headerPos = pos;
        pos += 6;
        BinaryCodec.writeRectangleShort(data, pos, normalized.bounds);
        pos += 8;
        int maxCount = 0;
        int scanCount = 0;
        int index = 0;
        while (index < this.rects.length) {
            int end = index + 1;
            final Rectangle rectangle = this.rects[index];
            for (; end < this.rects.length && rectangle.y == this.rects[end].y; ++end) {}
            if (maxCount < end - index) {
                maxCount = end - index;
            }
            ++scanCount;
            // The number of 16-bit x values in the scan, two per rectangle; it is written again
            // after the pairs.
            BinaryCodec.writeShort(data, pos, (short) ((end - index) * 2));
            pos += 2;
            BinaryCodec.writeShort(data, pos, (short) rectangle.y);
            pos += 2;
            BinaryCodec.writeShort(data, pos, (short) (rectangle.y + rectangle.height));
            pos += 2;
            for (int l = index; l < end; ++l) {
                BinaryCodec.writeShort(data, pos, (short) this.rects[l].x);
                pos += 2;
                BinaryCodec.writeShort(data, pos, (short) (this.rects[l].x + this.rects[l].width));
                pos += 2;
            }
            BinaryCodec.writeShort(data, pos, (short) ((end - index) * 2));
            index = end;
            pos += 2;
        }
        // The size is counted from offset, so it covers the whole header. The third field stores
        // twice the largest rectangle count in any scan, which readWmfRegion halves when reading.
        BinaryCodec.writeShort(data, headerPos, (short) (pos - offset));
        BinaryCodec.writeShort(data, headerPos + 2, (short) scanCount);
        BinaryCodec.writeShort(data, headerPos + 4, (short) (maxCount * 2));
        return pos;
    }

    @Override
    public Rectangle getBounds() {
        // Returns a copy, so callers cannot change the region's bounds.
        return (Rectangle) this.bounds.clone();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return ((Rectangle) this.bounds.clone());
    }

    @Override
    public boolean contains(final double x, final double y) {
        // The bounds test rejects points cheaply before each rectangle is checked.
        if (!this.bounds.contains(x, y)) {
            return false;
        }
        for (int i = 0; i < this.rects.length; ++i) {
            if (this.rects[i].contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(final Point2D point2D) {
        return this.contains(point2D.getX(), point2D.getY());
    }

    @Override
    public boolean intersects(final double x, final double y, final double w, final double h) {
        if (!this.bounds.intersects(x, y, w, h)) {
            return false;
        }
        for (int i = 0; i < this.rects.length; ++i) {
            if (this.rects[i].intersects(x, y, w, h)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean intersects(final Rectangle2D rectangle2D) {
        return this.intersects(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth(), rectangle2D.getHeight());
    }

    @Override
    public boolean contains(final double x, final double y, final double w, final double h) {
        return false;
    }

    @Override
    public boolean contains(final Rectangle2D rectangle2D) {
        return this.contains(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth(), rectangle2D.getHeight());
    }

    @Override
    public PathIterator getPathIterator(final AffineTransform affineTransform) {
        return new RegionPathIterator(this, affineTransform);
    }

    @Override
    public PathIterator getPathIterator(final AffineTransform affineTransform, final double flatness) {
        // Flatness is ignored, since rectangle outlines have only straight segments.
        return new RegionPathIterator(this, affineTransform);
    }

    @Override
    public Object clone() {
        Region copy = null;
        try {
            // Bounds and every rectangle are cloned, so the copy's geometry can change without
            // affecting this region.
            copy = (Region) super.clone();
            copy.bounds = (Rectangle) this.bounds.clone();
            copy.rects = new Rectangle[copy.rects.length];
            for (int i = 0; i < copy.rects.length; ++i) {
                copy.rects[i] = (Rectangle) this.rects[i].clone();
            }
        } catch (CloneNotSupportedException ex) {
        }
        return copy;
    }
}
