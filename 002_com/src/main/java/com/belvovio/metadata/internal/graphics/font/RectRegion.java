/*
 * Represents a region as a list of rectangles plus their bounding box, and exposes it as a
 * java.awt Shape. The region is either built from rectangles or filled by read (a header with a
 * rectangle list) or readWmf (scan lines). Hit tests check the bounding box first and then each
 * rectangle. Outlines come from RegionPathIterator, which walks rects in order. self points back
 * to the instance once it is built.
 */
package com.belvovio.metadata.internal.graphics.font;

import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.errors.MetafileException;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.io.ByteReader;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class RectRegion implements Shape, Cloneable
{
  // Public fields

  public Rectangle[] rects;
  public Rectangle bounds;

  public RectRegion self = null;

  public RectRegion()
  {
  }

  /**
   * Requires at least one rectangle, since bounds starts as a copy of rects[0] and grows by union
   * with the rest. The given array is kept as rects.
   */
  public RectRegion(Rectangle[] rects)
  {
    this.bounds = (Rectangle) rects[0].clone();
    this.rects = rects;

    for (int i = 1; i < rects.length; i++)
    {
      bounds = bounds.union(rects[i]);
    }
    self = this;
  }

  /**
   * Layout: header size, type, rectangle count, 4 skipped bytes and a 16-byte bounding rect,
   * followed by count rectangles of 16 bytes each.
   */
  public int read(byte[] data, int idx)
  {
    int idx0 = idx;
    int cbHeader = ByteReader.readInt(data, idx);
    idx += 4;

    int type = ByteReader.readInt(data, idx);
    idx += 4;

    int count = ByteReader.readInt(data, idx);
    idx += 4;

    idx += 4;

    this.bounds = ByteReader.readRect(data, idx);
    idx += 16;

    // A positive header size overrides the 32 bytes just walked, so the rectangles start at idx0
    // plus cbHeader. Zero or a negative value keeps the walked position.
    if (cbHeader > 0)
    {
      idx = idx0 + cbHeader;
    }

    this.rects = new Rectangle[count];
    for (int i = 0; i < count; i++)
    {
      rects[i] = ByteReader.readRect(data, idx);
      idx += 16;
    }

    return idx - idx0;
  }

  /**
   * Layout: 8 skipped bytes, total length, scan count, a size field and an 8-byte bounding rect.
   * Then come the scans, each with a count, y1, y2, count/2 x1,x2 pairs and the count repeated.
   * Throws MetafileException on malformed scans.
   */
  public int readWmf(byte[] data, int idx) throws MetafileException
  {
    int idx0 = idx;
    idx += 8;

    int actLen = ByteReader.readUnsignedShort(data, idx);
    idx += 2;

    int rectCount = ByteReader.readUnsignedShort(data, idx);
    idx += 2;

    int rectSize = ByteReader.readUnsignedShort(data, idx);
    idx += 2;

    this.bounds = ByteReader.readShortRect(data, idx);
    idx += 8;

    // The first pass only validates and counts, so the array can be sized before any rectangle is
    // built. Example: a scan with count 4 takes 2+4+8+2 = 16 bytes and adds 2 rectangles.
    int rc = 0;
    int ti = idx;
    for (int i = 0; i < rectCount; i++)
    {
      int len = ByteReader.readUnsignedShort(data, ti);
      ti += 2;

      // An odd count cannot form x1,x2 pairs, so it is rejected.
      if ((len & 1) == 1)
      {
        throw new MetafileException("Error reading WMF region");
      }

      rc += (len / 2);
      ti += len + len + 4; // 4 = y1,y2

      int x = ByteReader.readUnsignedShort(data, ti);
      ti += 2;

      // The trailing count must repeat the leading one, which shows the walk stayed aligned with
      // the scan boundaries.
      if (len != x)
      {
        throw new MetafileException("Error reading WMF region");
      }
    }

    // Walking past the declared total length means the scans overrun the record.
    if (ti - idx0 > actLen)
    {
      throw new MetafileException("Error reading WMF region");
    }

    this.rects = new Rectangle[rc];

    int k = 0;
    for (int i = 0; i < rectCount; i++)
    {
      int len = ByteReader.readUnsignedShort(data, idx);
      idx += 2;
      int c = len / 2;

      int y1 = ByteReader.readShort(data, idx);
      idx += 2;

      int y2 = ByteReader.readShort(data, idx);
      idx += 2;

      for (int n = 0; n < c; n++)
      {
        int x1 = ByteReader.readShort(data, idx);
        idx += 2;
        int x2 = ByteReader.readShort(data, idx);
        idx += 2;
        // Each pair becomes one rectangle spanning x1..x2 across and the scan's y1..y2 down.
        rects[k++] = new Rectangle(x1, y1, x2 - x1, y2 - y1);
      }

      idx += 2; // skip trailing length
    }

    this.self = this;

    // Returns at least the declared length, so the caller skips any bytes after the last scan.
    return Math.max(idx - idx0, actLen);
  }

  // -------- Shape implementation --------

  /**
   * Gets the bounding rectangle of this region.
   *
   * @return A rectangle that represents the bounding rectangle of this region.
   */
  public Rectangle getBounds()
  {
    return (Rectangle) this.bounds.clone();
  }

  @Override
  public Rectangle2D getBounds2D()
  {
    return (Rectangle) this.bounds.clone();
  }

  /**
   * Determines if the specified point is contained within this region.
   *
   * @return <b>true</b> if the specified point is contained within this region; otherwise, <b>false</b>.
   */
  @Override
  public boolean contains(double x, double y)
  {
    // The bounding box test rejects outside points before any rectangle is checked.
    if (!bounds.contains(x, y))
    {
      return false;
    }
    for (int i = 0; i < this.rects.length; i++)
    {
      if (this.rects[i].contains(x, y))
      {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains(Point2D p)
  {
    return this.contains(p.getX(), p.getY());
  }

  @Override
  public boolean intersects(double x, double y, double w, double h)
  {
    if (!bounds.intersects(x, y, w, h))
    {
      return false;
    }

    for (int i = 0; i < this.rects.length; i++)
    {
      if (this.rects[i].intersects(x, y, w, h))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean intersects(Rectangle2D r)
  {
    return this.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  @Override
  public boolean contains(double x, double y, double w, double h)
  {
    return false;
  }

  @Override
  public boolean contains(Rectangle2D r)
  {
    return this.contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  @Override
  public PathIterator getPathIterator(AffineTransform at)
  {
    return new RegionPathIterator(this, at);
  }

  @Override
  public PathIterator getPathIterator(AffineTransform at, double flatness)
  {
    return new RegionPathIterator(this, at);
  }

  @Override
  public Object clone()
  {
    RectRegion rgn = null;
    try
    {
      rgn = (RectRegion) super.clone();
      // super.clone shares bounds and the rects array, so both are replaced with copies and the
      // clone can be changed on its own.
      rgn.bounds = (Rectangle) this.bounds.clone();
      rgn.rects = new Rectangle[rgn.rects.length];
      for (int i = 0; i < rgn.rects.length; i++)
      {
        rgn.rects[i] = (Rectangle) this.rects[i].clone();
      }

    }
    catch (CloneNotSupportedException e)
    {
      // cannot happen: the class implements Cloneable
    }
    return rgn;
  }

}
