/*
 * Wraps a point into a fixed rectangle by repetition. A point inside is copied, a point outside
 * has each axis shifted by whole tile widths or heights, and every output is then clamped so it
 * never exceeds the last whole unit of the tile. Subclasses hook into wrapAxes and reuse the tile
 * index helpers.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wrap;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;

public class TileWrapper
  implements Wrapper
{
  protected RectangleF tileBounds;
  protected float tileMaxX;
  protected float tileMaxY;

  public TileWrapper(RectangleF bounds)
  {
    this.tileBounds = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    // tileMaxX and tileMaxY are the last unit coordinates of the tile; e.g. x 0 and width 10 give
    // 9.
    this.tileMaxX = (this.tileBounds.getX() + this.tileBounds.getWidth() - 1.0F);
    this.tileMaxY = (this.tileBounds.getY() + this.tileBounds.getHeight() - 1.0F);
  }

  protected void clampToBounds(PointF2 point)
  {
    clampX(point);
    clampY(point);
  }

  protected void clampX(PointF2 point)
  {
    if (point.getX() < this.tileBounds.getX())
      point.setX(this.tileBounds.getX());
    if (point.getX() > this.tileMaxX)
      point.setX(this.tileMaxX);
  }

  @Override
  public void wrapPoint(PointF2 inputPoint, PointF2 outputPoint) {
        if (this.tileBounds.contains(inputPoint.getX(), inputPoint.getY())) {
            outputPoint.setX(inputPoint.getX());
            outputPoint.setY(inputPoint.getY());
        } else {
            wrapAxes(inputPoint, outputPoint);
        }
        // Clamping runs on both paths, so a value such as 9.5 in a 10-wide tile starting at 0 ends
        // up as 9.
        clampToBounds(outputPoint);
    }

    protected void wrapAxes(PointF2 point, PointF2 result) {
        wrapX(point, result);
        wrapY(point, result);
    }

    protected void wrapX(PointF2 point, PointF2 result) {
        if (point.getX() < this.tileBounds.getX()) {
            int tileIndex = tileIndexX(point);
            // Shifting right by whole tiles lands the point in range; e.g. with x0 0 and width 10,
            // x = -23 gives index 3 and result 7, while x = -20 gives 0.
            result.setX(point.getX() + (tileIndex * this.tileBounds.getWidth()));
            return;
        }
        float modX = (point.getX() - this.tileBounds.getX()) % this.tileBounds.getWidth();
        // A remainder that rounds to the full width is treated as the tile's start.
        if (Math.abs(modX - this.tileBounds.getWidth()) < 1.0E-5d) {
            modX = 0.0f;
        }
        result.setX(modX + this.tileBounds.getX());
    }

    protected void wrapY(PointF2 point, PointF2 result) {
        if (point.getY() < this.tileBounds.getY()) {
            int tileIndex = tileIndexY(point);
            result.setY(point.getY() + (tileIndex * this.tileBounds.getHeight()));
            return;
        }
        float modY = (point.getY() - this.tileBounds.getY()) % this.tileBounds.getHeight();
        if (Math.abs(modY - this.tileBounds.getHeight()) < 1.0E-5d) {
            modY = 0.0f;
        }
        result.setY(modY + this.tileBounds.getY());
    }

  protected void clampY(PointF2 point)
  {
    if (point.getY() < this.tileBounds.getY())
      point.setY(this.tileBounds.getY());
    if (point.getY() > this.tileMaxY)
      point.setY(this.tileMaxY);
  }

  protected int tileIndexX(PointF2 point)
  {
    // Left of the tile the count rounds up, so any point left of the start gets at least one
    // shift; to the right it truncates, e.g. x = 25 gives 2.
    if (point.getX() < this.tileBounds.getX())
      return (int)Math.ceil((this.tileBounds.getX() - point.getX()) / this.tileBounds.getWidth());
    return (int)((point.getX() - this.tileBounds.getX()) / this.tileBounds.getWidth());
  }

  protected int tileIndexY(PointF2 point)
  {
    if (point.getY() < this.tileBounds.getY())
      return (int)Math.ceil((this.tileBounds.getY() - point.getY()) / this.tileBounds.getHeight());
    return (int)((point.getY() - this.tileBounds.getY()) / this.tileBounds.getHeight());
  }
}
