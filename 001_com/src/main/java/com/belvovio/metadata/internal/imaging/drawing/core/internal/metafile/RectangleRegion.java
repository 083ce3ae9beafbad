/*
 * Represents an area as a bounding box plus a list of rectangles, filled from an array or by
 * reading a 32-bit rectangle-list record or a 16-bit scan-based record, and exposes it as an AWT
 * Shape. Point and rectangle tests reject by the bounding box first and then check each rectangle,
 * and the outline is produced by RegionPathIterator walking the rectangles in order.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.metafile;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.binary.ByteOrderUtil;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.exceptions.ImageException2;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Region described with raw list of rectangles.
 * This structure is the base for other compound area shapes
 */
public final class RectangleRegion implements Shape, Cloneable {
    /**
     * Region bounding box
     */
    public Rectangle bounds;

    /**
     * Region rectangles. Intersections and such logic can be applied to that part
     */
    public Rectangle[] rectangles;

    /**
     * Points to this region after the array constructor or readRegions; readHeader and the empty
     * constructor leave it null.
     */
    public RectangleRegion self = null;

    /**
     * Creates empty region. Filler methods should be called now to initialize the region
     */
    public RectangleRegion() {
    }

    /**
     * Initializes the region with raw rectangles list.
     * The first element should be more important (contour).
     */
    public RectangleRegion(Rectangle[] recs) {
        // recs must hold at least one rectangle; the first is cloned so that union, which returns
        // new rectangles, never touches the caller's objects, while the array itself is kept by
        // reference.
        bounds = (Rectangle) recs[0].clone();
        rectangles = recs;
        for (int i = 1; i < recs.length; i++) {
            bounds = bounds.union(recs[i]);
        }
        self = this;
    }

    /**
     * Memory region header reader
     *
     * @param source data source
     * @param index  index to begin reading from
     * @return number of bytes read from input
     */
    public int readHeader(byte[] source, int index) {
        int ip = index;
        // Header layout is a 32-bit header size, one unread 32-bit value, the rectangle count, one
        // skipped 32-bit value, then the 16-byte bounds.
        int headerSize = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        int rectnum = ByteOrderUtil.readInt32(source, ip);
        ip += 4;
        ip += 4;
        bounds = ByteOrderUtil.readRectangle32(source, ip);
        ip += 16;
        // rectangles follow the header, whose size is given by its first value
        if (headerSize > 0) {
            // A positive header size jumps straight to the rectangles, e.g. 32 with two rectangles
            // returns 64; zero or less keeps reading right after the 32 bytes just parsed.
            ip = index + headerSize;
        }
        rectangles = new Rectangle[rectnum];
        for (int i = 0; i < rectnum; i++) {
            rectangles[i] = ByteOrderUtil.readRectangle32(source, ip);
            ip += 16;
        }
        return ip - index;
    }

    /**
     * WMF helper for region reader
     *
     * @param source data source
     * @param index  index to begin reading from
     * @return number of bytes read from input
     * @throws ImageException2 if the region data is invalid
     */
    public int readRegions(byte[] source, int index) throws ImageException2 {
        int ip = index, left, top, right, bottom;
        // Skips 8 bytes, then reads the total size, the number of scans, a halved maximum and the
        // 8-byte bounds, leaving ip at the first scan.
        ip += 8;
        int size = ByteOrderUtil.readUInt16(source, ip);
        ip += 2;
        int numregs = ByteOrderUtil.readUInt16(source, ip);
        ip += 2;
        int maxsize = ByteOrderUtil.readUInt16(source, ip) / 2;
        ip += 2;
        bounds = ByteOrderUtil.readRectangle16(source, ip);
        ip += 8;
        int lp = ip;
        // calculating number of rectangles and validating file
        int rectnum = 0;
        for (int i = 0; i < numregs; i++) {
            // Each scan holds a count s, top and bottom, s 16-bit coordinates forming s/2
            // left-right pairs, and s repeated; an odd count or a mismatched trailing copy rejects
            // the data. For s = 4 the scan takes 16 bytes and yields 2 rectangles.
            int s = ByteOrderUtil.readUInt16(source, lp);
            if ((s & 1) == 1)
                throw new ImageException2("Error reading WMF region");
            lp += 2;
            rectnum += s / 2;
            lp += 4;
            lp += s;
            lp += s;
            if (s != ByteOrderUtil.readUInt16(source, lp))
                throw new ImageException2("Error reading WMF region");
            lp += 2;
        }
        // The scans together with the 22 header bytes may not exceed the declared size.
        if (lp - index > size) {
            throw new ImageException2("Error reading WMF region");
        }
        // initializing rectangles
        rectangles = new Rectangle[rectnum];
        int fillerIndex = 0;
        for (int i = 0; i < numregs; i++) {
            int s = ByteOrderUtil.readUInt16(source, ip);
            ip += 2;
            int coords = s / 2;
            top = ByteOrderUtil.readInt16(source, ip);
            ip += 2;
            bottom = ByteOrderUtil.readInt16(source, ip);
            ip += 2;
            for (int j = 0; j < coords; j++) {
                left = ByteOrderUtil.readInt16(source, ip);
                ip += 2;
                right = ByteOrderUtil.readInt16(source, ip);
                ip += 2;
                // All rectangles of a scan share its top and bottom; width is right minus left.
                rectangles[fillerIndex++] = new Rectangle(left, top, right - left, bottom - top);
            }
            ip += 2;
        }
        self = this;
        // Returns at least the declared size so the caller skips the whole record even when it is
        // longer than the scans.
        return Math.max(ip - index, size);
    }

    public Rectangle getBounds() {
        // Returns a copy so callers cannot change the stored bounds.
        return (Rectangle) bounds.clone();
    }

    public Rectangle2D getBounds2D() {
        return (Rectangle) bounds.clone();
    }

    public boolean contains(double x, double y) {
        // A point counts as inside when any single rectangle contains it.
        if (!bounds.contains(x, y))
            return false;
        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(Point2D p) {
        return contains(p.getX(), p.getY());
    }

    public boolean intersects(double x, double y, double w, double h) {
        if (!bounds.intersects(x, y, w, h))
            return false;
        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].intersects(x, y, w, h)) {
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

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // Flatness has no effect because rectangles have only straight segments.
        return new RegionPathIterator(this, at);
    }

    /*
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        RectangleRegion to = null;
        try {
            to = (RectangleRegion) super.clone();
            // Bounds and each rectangle are cloned so edits to the copy leave this region
            // unchanged.
            to.bounds = (Rectangle) this.bounds.clone();
            to.rectangles = new Rectangle[to.rectangles.length];
            for (int i = 0; i < to.rectangles.length; i++)
                to.rectangles[i] = (Rectangle) this.rectangles[i].clone();
        } catch (CloneNotSupportedException e) {
        }
        return to;
    }
}
