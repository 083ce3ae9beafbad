/*
 * Represents a region as a list of rectangles plus a bounding box, serialized in two layouts. read
 * and write use a 32-byte header followed by 16 bytes per rectangle, which size measures.
 * readRegions and writeRegions use a 16-bit layout that groups consecutive rectangles sharing a
 * top into bands, which recordSize measures. The loaders and the array constructor set root to the
 * region itself; with root null, recordSize and writeRegions treat the region as empty. The Shape
 * tests check the bounding box first and then each rectangle.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.exceptions.MetafileException;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/// Region in vector metafile.
public final class WmfRegion implements Shape, Cloneable
{
    /// Bounding box.
    public Rectangle bounds;

    /// List of rectangles.
    public Rectangle[] rectangles;

    /// Root region; null when the region is not initialized.
    public WmfRegion root = null;

    /**
     * Leaves bounds, rectangles and root null until read or readRegions fills them.
     */
    public WmfRegion()
    {
    }

    /// Creates region from given list of rectangles.
    public WmfRegion(Rectangle[] rectangles)
    {
        // Needs at least one rectangle, and the array is stored as given. Bounds grow by union, so
        // (0,0,10,10) and (20,5,5,5) give (0,0,25,10).
        this.bounds = (Rectangle) rectangles[0].clone();
        this.rectangles = rectangles;

        for (int k = 1; k < rectangles.length; k++)
        {
            this.bounds = bounds.union(rectangles[k]);
        }

        this.root = this;
    }

    public int read(byte[] data, int index)
    {
        int start = index;

        // Header: header size, an ignored int, the rectangle count, a skipped int, then a 16-byte
        // bounds rectangle, 32 bytes in all.
        int len = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, index);
        index += 4; // header size
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, index);
        index += 4;
        int cnt = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, index);
        index += 4;
        index += 4;
        this.bounds = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readRectangle32(data, index);
        index += 16;

        // rectangle data starts right after the header
        if (len > 0)
        {
            // A positive header size jumps to start plus that size; zero or a negative value keeps
            // reading straight after the 32 header bytes.
            index = start + len;
        }

        // Each rectangle takes 16 bytes. The return value is the bytes consumed, so header size 32
        // and three rectangles give 32 + 48 = 80.
        this.rectangles = new Rectangle[cnt];
        for (int i = 0; i < cnt; ++i, index += 16)
        {
            this.rectangles[i] = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readRectangle32(data, index);
        }

        this.root = this;
        return index - start;
    }

    public int readRegions(byte[] data, int index) throws MetafileException
    {
        int start = index;

        // After the skipped 8 bytes come the total record size, the band count, a maximum point
        // count and an 8-byte bounds rectangle.
        index += 8; // Skip 0x0000 6 00
        int recordSize = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readUInt16(data, index);
        index += 2;
        int nregions = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readUInt16(data, index);
        index += 2;
        int maxPts = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readUInt16(data, index) / 2;
        index += 2;
        this.bounds = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readRectangle16(data, index);
        index += 8;

        // The first pass only validates and counts. Each band holds a uint16 count of x values,
        // then y1 and y2, then that many int16 x values, then the count again. An odd count or a
        // mismatched trailing count throws. A count of 4 means 2 rectangles and a band of 2 + 4 +
        // 8 + 2 = 16 bytes.
        int nrects = 0;
        int j = index;
        for (int i = 0; i < nregions; ++i)
        {
            int regSz = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readUInt16(data, j);
            j += 2;
            if ((regSz & 1) == 1)
            {
                throw new MetafileException("Error reading WMF region");
            }
            int nreg = regSz / 2;
            nrects += nreg;
            j += 4 + regSz + regSz;
            if (regSz != com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readUInt16(data, j))
            {
                throw new MetafileException("Error reading WMF region");
            }
            j += 2;
        }
        // The bands may not run past the declared record size.
        if (j - start > recordSize)
        {
            throw new MetafileException("Error reading WMF region");
        }

        // The second pass builds one rectangle per x pair, spanning the band's y1 to y2. For
        // example, y1 10, y2 20 and the pair 5, 15 give (5, 10, 10, 10).
        this.rectangles = new Rectangle[nrects];
        int l = 0;
        for (int i = 0; i < nregions; ++i)
        {
            int regSz = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readUInt16(data, index);
            index += 2;
            int nreg = regSz / 2;

            int ry1 = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt16(data, index);
            index += 2;
            int ry2 = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt16(data, index);
            index += 2;
            for (int k = 0; k < nreg; ++k)
            {
                int rx1 = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt16(data, index);
                index += 2;
                int rx2 = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt16(data, index);
                index += 2;
                this.rectangles[l++] = new Rectangle(rx1, ry1, rx2 - rx1, ry2 - ry1);
            }

            index += 2; // trailing size
        }

        this.root = this;
        // Returns at least recordSize, so the caller skips any bytes after the last band.
        return Math.max(index - start, recordSize);
    }

    public int size()
    {
        // Matches write: 32 header bytes plus 16 per rectangle, with a null array counting as
        // none.
        return 32 + (this.rectangles != null ? this.rectangles.length : 0) * 16;
    }

    /**
     * Byte size of the writeRegions output: a 22-byte header, 8 bytes per band for its two counts
     * and y1 and y2, and 4 bytes per rectangle. Rectangles at tops 0, 0, 10 form two bands, giving
     * 22 + 12 + 16 = 50.
     */
    public int recordSize()
    {
        if (getRoot() == null)
        {
            return 0;
        }

        int nregions = 0;
        // A band is a run of consecutive rectangles sharing a top. Equal tops that are not
        // adjacent start separate bands, so the band count depends on the array order.
        for (int pos = 0; pos < this.rectangles.length; ++nregions)
        {
            int nxt = pos + 1;
            Rectangle rect = this.rectangles[pos];

            // advance while rectangles share the same top
            while ((nxt < this.rectangles.length) && (rect.y == this.rectangles[nxt].y))
            {
                ++nxt;
            }
            pos = nxt;
        }

        return 22 + this.rectangles.length * 4 + nregions * 8;
    }

    private WmfRegion getRoot()
    {
        return this.root;
    }

    public int write(byte[] buf, int index)
    {
        int start = index;

        // The second field is always 1, and the fourth is the rectangle data length in bytes.
        // Returns the index after the data rather than a byte count.
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(buf, index, 32);
        index += 4; // header size
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(buf, index, 1);
        index += 4;
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(buf, index, this.rectangles.length);
        index += 4;
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(buf, index, 16 * this.rectangles.length);
        index += 4;
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeRectangle32(buf, index, this.bounds);
        index += 16;

        for (int i = 0; i < this.rectangles.length; ++i)
        {
            com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeRectangle32(buf, index, this.rectangles[i]);
            index += 16;
        }

        return index;
    }

    public int writeRegions(byte[] buf, int index)
    {
        // A region with a null root writes nothing and returns index unchanged.
        WmfRegion root = getRoot();
        if (root == null)
        {
            return index;
        }

        int start = index;

        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index, (short) 0);
        index += 2; // Skip 0x0000 6 00
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index, (short) 6);
        index += 2;
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(buf, index, root.rectangles.length);
        index += 4;
        // Six bytes are reserved here for the total size, the band count and twice the widest
        // band's rectangle count. They are filled in after the bands, once those values are known.
        int index2 = index;
        index += 6;
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeRectangle16(buf, index, root.bounds);
        index += 8;

        int maxPts = 0;
        int nregions = 0;
        for (int pos = 0; pos < this.rectangles.length; ++nregions)
        {
            int nxt = pos + 1;
            Rectangle rect = this.rectangles[pos];

            // advance while rectangles share the same top
            while ((nxt < this.rectangles.length) && (rect.y == this.rectangles[nxt].y))
            {
                ++nxt;
            }

            if (maxPts < nxt - pos)
            {
                maxPts = nxt - pos;
            }


            // A band's y1 and y2 come from the first rectangle of its run, so every rectangle in
            // the band is written with that height. All values are cast to short.
            com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index, (short) (2 * (nxt - pos)));
            index += 2; // Rect size
            com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index, (short) rect.y);
            index += 2; // y1
            com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index, (short) (rect.y + rect.height));
            index += 2; // y2
            for (int rctPos = pos; rctPos < nxt; ++rctPos)
            {
                com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index, (short) this.rectangles[rctPos].x);
                index += 2; // x1
                com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index, (short) (this.rectangles[rctPos].x + this.rectangles[rctPos].width));
                index += 2; // x2
            }

            com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index, (short) (2 * (nxt - pos)));
            index += 2; // Rect size
            pos = nxt;
        }

        // Backfills the reserved slots. Bands of 2 and 1 rectangles give a band count of 2 and a
        // last slot of 4.
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index2, (short) (index - start));
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index2 + 2, (short) nregions);
        com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(buf, index2 + 4, (short) (2 * maxPts));

        return index;
    }

    /// Returns boundaries of the region.
    @Override
    public Rectangle getBounds()
    {
        // Returns a copy so callers cannot change this region's bounds.
        return (Rectangle) bounds.clone();
    }

    /// Returns precise boundaries of the region.
    @Override
    public Rectangle2D getBounds2D()
    {
        return (Rectangle) bounds.clone();
    }

    /// Returns true if region contains point.
    @Override
    public boolean contains(double x, double y)
    {
        // The bounding box rejects outside points before each rectangle is tested.
        if (!this.bounds.contains(x, y))
        {
            return false;
        }

        for (int i = 0; i < this.rectangles.length; ++i)
        {
            if (this.rectangles[i].contains(x, y))
            {
                return true;
            }
        }

        return false;
    }

    /// Returns true if region contains point.
    @Override
    public boolean contains(Point2D p)
    {
        return contains(p.getX(), p.getY());
    }

    /// Returns true if region intersects rectangle
    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        if (!this.bounds.intersects(x, y, w, h))
        {
            return false;
        }

        for (int i = 0; i < this.rectangles.length; ++i)
        {
            if (this.rectangles[i].intersects(x, y, w, h))
            {
                return true;
            }
        }

        return false;
    }

    /// Returns true if region intersects rectangle
    @Override
    public boolean intersects(Rectangle2D r)
    {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /// Rectangle containment is not computed; always returns false.
    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        return false;
    }

    /// Returns true if region contains rectangle
    @Override
    public boolean contains(Rectangle2D r)
    {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /// Returns path iterator for this region
    @Override
    public PathIterator getPathIterator(AffineTransform at)
    {
        // The iterator reads this region's rectangles live rather than from a copy.
        return new RegionPathIterator(this, at);
    }

    /// Returns path iterator for this region; flatness is ignored
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return new RegionPathIterator(this, at);
    }

    @Override
    public Object clone()
    {
        WmfRegion res = null;
        try
        {
            // super.clone copies fields shallowly, so bounds and each rectangle are cloned again
            // to keep the copy independent. root is not replaced and still refers to this region.
            // A failed clone yields null.
            res = (WmfRegion) super.clone();
            res.bounds = (Rectangle) this.bounds.clone();
            res.rectangles = new Rectangle[res.rectangles.length];
            for (int i = 0; i < res.rectangles.length; ++i)
            {
                res.rectangles[i] = (Rectangle) this.rectangles[i].clone();
            }
        }
        catch (CloneNotSupportedException e)
        {
            res = null;
        }

        return res;
    }
}
