/*
 * Polygon record over short points that strokes the outline with drawPolygon and never fills it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;

import java.awt.Point;
import java.awt.Rectangle;

public final class ShortPolygonRecord extends ShortPointRecord {
  public ShortPolygonRecord(){
  }

  /**
   * Keeps references to the given arrays; the no-argument constructor leaves both null until read
   * fills them.
   */
  public ShortPolygonRecord(Point[] points, Rectangle bounds) {
    this.points = points;
    this.bounds = bounds;
  }

  @Override
  public int getType() {
    return 88;
  }

  @Override
  protected void render(RenderContext2 context, Metafile image, int baseRecordSize)
      throws ImagingException {
    context.drawPolygon(points);
  }
}
