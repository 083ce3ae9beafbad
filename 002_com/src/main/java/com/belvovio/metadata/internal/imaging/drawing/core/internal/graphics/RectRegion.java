/*
 * A region made of axis-aligned rectangles with a cached bounding box, usable as an AWT Shape. It
 * is filled either from an array or by parsing one of two binary region layouts. Hit tests check
 * the bounds first and then each rectangle, and RegionPathIterator walks all the rectangles as one
 * path.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.graphics;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.binary.AngleRange;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.errors.RenderException;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class RectRegion implements Shape, Cloneable {
    public Rectangle bounds;
    public Rectangle[] rects;
    /**
     * The array constructor and parseWmfRegion set this to the instance itself; the no-argument
     * constructor and parseRegion leave it unchanged.
     */
    public RectRegion para = null;

    public RectRegion() {}

    /**
     * The array must hold at least one rectangle; bounds starts as a copy of the first and grows
     * by union, and the array itself is kept as rects.
     */
    public RectRegion(Rectangle[] src) {
        bounds = (Rectangle) src[0].clone();
        rects = src;
        for (int i = 1; i < src.length; ++i) {
            bounds = bounds.union(src[i]);
        }
        para = this;
    }

    /**
     * The header is a size, an ignored int, the rectangle count, four skipped bytes and 16-byte
     * bounds. A header size of 32 with 2 rectangles places them at offset plus 32 and returns 64.
     */
    public int parseRegion(byte[] data, int offset) {
        int startOffset = offset;

        int headerSize = AngleRange.readInt32(data, offset);
        offset += 4;

        AngleRange.readInt32(data, offset);
        offset += 4;

        int rectCount = AngleRange.readInt32(data, offset);
        offset += 4;

        offset += 4;

        bounds = AngleRange.readRectangle(data, offset);
        offset += 16;

        // a positive header size places the rectangles right after the header
        if (headerSize > 0)
            offset = startOffset + headerSize;

        rects = new Rectangle[rectCount];

        for (int i1 = 0; i1 < rectCount; i1++)
        {
            rects[i1] = AngleRange.readRectangle(data, offset);
            offset += 16;
        }

        return offset - startOffset;
    }

    /**
     * The WMF layout starts with eight skipped bytes, the region size, the scan count, a halved
     * max count and 8-byte bounds, which make a 22-byte header; one record per scan follows.
     */
    public int parseWmfRegion(byte[] b, int offset) throws RenderException {
        int startOffset = offset;

        offset += 8;

        int regionSize = AngleRange.readUInt16(b, offset);
        offset += 2;

        int scanCount = AngleRange.readUInt16(b, offset);
        offset += 2;

        int maxCount = AngleRange.readUInt16(b, offset) / 2;
        offset += 2;

        bounds = AngleRange.readShortRectangle(b, offset);
        offset += 8;

        // first pass: validate the scans and count the rectangles
        int count = 0;
        // Each scan holds its count, top and bottom, that many 16-bit x pairs, and the count
        // again. A count of 4 takes 16 bytes and yields 2 rectangles; counts must be even and the
        // trailing count must match.
        int scanOffset = offset;

        for (int i = 0; i < scanCount; i++) {
            int scanBytes = AngleRange.readUInt16(b, scanOffset); // in byte
            scanOffset += 2;
            if ((scanBytes & 1) == 1) {
                throw new RenderException("Error reading WMF region");
            }
            count += scanBytes / 2;

            scanOffset += 4;
            scanOffset += scanBytes;
            scanOffset += scanBytes;

            if (scanBytes != AngleRange.readUInt16(b, scanOffset)) {
                throw new RenderException("Error reading WMF region");
            }
            scanOffset += 2;
        }
        // The total parsed length, header included, may not exceed the region size; a single scan
        // of count 4 needs 22 + 16 = 38.
        if (scanOffset - startOffset > regionSize)
        {
            throw new RenderException("Error reading WMF region");
        }

        // The first pass guarantees that this array is filled exactly by the second pass.
        rects = new Rectangle[count];

        int rectsCount = 0;
        for (int i = 0; i < scanCount; i++)
        {
            int n = AngleRange.readUInt16(b, offset);
            offset += 2;
            int count6 = n / 2;
            short y1 = AngleRange.readInt16(b, offset);
            offset += 2;
            short y2 = AngleRange.readInt16(b, offset);
            offset += 2;

            for (int i2 = 0; i2 < count6; i2++)
            {
                short x1 = AngleRange.readInt16(b, offset);
                offset += 2;
                short x2 = AngleRange.readInt16(b, offset);
                offset += 2;

                // x2 and y2 are exclusive ends, so width and height are their differences.
                rects[rectsCount++] = new Rectangle(x1, y1, x2 - x1, y2 - y1);
            }

            // Skips the trailing count already checked in the first pass.
            offset += 2;
        }

        // Returns at least the declared region size so that any padding after the scans is
        // consumed too.
        offset = Math.max(offset - startOffset, regionSize);

        this.para = this;

        return offset;
    }

    /**
     * Returns copies so callers cannot change the cached bounds.
     */
    public Rectangle getBounds() {
        return (Rectangle) bounds.clone();
    }

    public Rectangle2D getBounds2D() {
        return (Rectangle2D) bounds.clone();
    }

    /**
     * The bounds test rejects most outside points cheaply before the per-rectangle search.
     */
    public boolean contains(double x, double y) {
        if (!this.bounds.contains(x, y)) {
            return false;
        }
        for (int i = 0; i < rects.length; ++i) {
            if (rects[i].contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(Point2D loc) {
        return contains(loc.getX(), loc.getY());
    }

    public boolean intersects(double x, double y, double w, double h) {
        if (!bounds.intersects(x, y, w, h)) {
            return false;
        }
        for (int i = 0; i < rects.length; ++i) {
            if (rects[i].intersects(x, y, w, h)) {
                return true;
            }
        }
        return false;
    }

    public boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public boolean contains(double x, double y, double w, double h) {
        return false;
    }

    public boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public PathIterator getPathIterator(AffineTransform at) {
        return new RegionPathIterator(this, at);
    }

    /**
     * Rectangles have only straight edges, so flatness has no effect and both overloads return the
     * same iterator.
     */
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return new RegionPathIterator(this, at);
    }

    @Override
    public Object clone() {
        RectRegion sp = null;
        try {
            sp = (RectRegion) super.clone();
            sp.bounds = (Rectangle) this.bounds.clone();
            sp.rects = new Rectangle[sp.rects.length];
            for (int i = 0; i < sp.rects.length; ++i) {
                sp.rects[i] = (Rectangle) this.rects[i].clone();
            }
        } catch (CloneNotSupportedException ce) {
        }
        return sp;
    }
}
