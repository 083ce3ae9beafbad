/*
 * Chains the path iterators of a region's rectangles into one iterator, moving to the next
 * rectangle when the current one is used up. Non-zero winding makes overlapping rectangles fill as
 * their union.
 */
package com.belvovio.metadata.internal.graphics.font;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

public final class RegionPathIterator implements PathIterator
{
  private RectRegion r;
  private AffineTransform t;
  private int index;
  private PathIterator pi;

  public RegionPathIterator(RectRegion rgn, AffineTransform at)
  {
    this.r = rgn;
    this.t = at;

    // index is still 0 here. An empty rects array leaves pi null, and isDone then reports true at
    // once.
    if (index < r.rects.length)
    {
      this.pi = r.rects[index].getPathIterator(t);
    }
  }

  public int getWindingRule()
  {
    return Path2D.WIND_NON_ZERO;
  }

  public boolean isDone()
  {
    if (index >= r.rects.length)
    {
      return true;
    }
    if (!pi.isDone())
    {
      return false;
    }
    // The current rectangle is finished, and the whole path is done only if it was the last one.
    return index + 1 >= r.rects.length;
  }

  public void next()
  {
    if (index >= r.rects.length)
    {
      return;
    }

    pi.next();
    if (pi.isDone())
    {
      this.index++;
      if (index < r.rects.length)
      {
        pi = r.rects[index].getPathIterator(t);
      }
    }
  }

  public int currentSegment(float[] coords)
  {
    return pi.currentSegment(coords);
  }

  public int currentSegment(double[] coords)
  {
    return pi.currentSegment(coords);
  }
}
