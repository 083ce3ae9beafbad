/*
 * Polygon-set record that does not override reading or writing and only strokes every polygon
 * through drawPolyPolygon, with no fill step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;

import java.awt.Point;
import java.awt.Rectangle;

public class PolyPolygonRecord2 extends PolyPolygonRecord {
  public PolyPolygonRecord2(){

  }

  /**
   * Hands the polygon arrays and bounds to the superclass constructor; the no-argument form leaves
   * setup to reading.
   */
  public PolyPolygonRecord2(Point[][] polygons, Rectangle bounds) {
    super(polygons, bounds);
  }

  @Override
  public int getType() {
    return 8;
  }

  @Override
  protected void render(RenderContext2 context, Metafile image, int baseRecordSize)
      throws ImagingException {
    context.drawPolyPolygon(polygons);
  }
}
