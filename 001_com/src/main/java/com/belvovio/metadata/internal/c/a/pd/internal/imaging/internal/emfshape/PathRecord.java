/*
 * Base for path records that hold parallel arrays of points and per-point type bytes. buildPath
 * walks these arrays into a GeneralPath, toPath adds a winding rule, and render fills the result
 * without stroking it. Subclasses read and write the arrays in their own point encodings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public abstract class PathRecord extends MetafileRecord {
  static final byte FLAG_CLOSE = 0x1;
  static final byte FLAG_LINE = 0x2;
  static final byte FLAG_CURVE = 0x4;
  static final byte TYPE_MASK = 0x6;

  Rectangle bounds;
  byte[] types;
  Point[] points;

  public GeneralPath toPath(int windingRule) {
    final GeneralPath path = buildPath();
    path.setWindingRule(windingRule);
    return path;
  }

  public GeneralPath buildPath() {
    final GeneralPath result = new GeneralPath();
    for (int i = 0; i < this.types.length; ) {
      // Only bits 0x2 and 0x4 select the segment kind: 0x2 is a line, 0x4 a curve, and both
      // together a move; a zero kind is skipped but still advances one point.
      switch (this.types[i] & TYPE_MASK) {
        case FLAG_LINE:
          result.lineTo(this.points[i].x, this.points[i].y);

          i++;
          break;
        case FLAG_CURVE:
          // a curve segment consumes three points
          result.curveTo(
                  this.points[i].x,
                  this.points[i].y,
                  this.points[i + 1].x,
                  this.points[i + 1].y,
                  this.points[i + 2].x,
                  this.points[i + 2].y);

          i += 3;
          break;
        case TYPE_MASK:
          result.moveTo(this.points[i].x, this.points[i].y);

          i++;
          break;
        default:
          i++;
          break;
      }

      // The close bit is tested on the last type consumed, so a curve closes when its third point
      // carries it; for types {6, 2, 3} the path moves to p0, lines to p1 and p2, then closes.
      if ((this.types[i - 1] & FLAG_CLOSE) != 0) {
        result.closePath();
      }
    }

    return result;
  }

  @Override
  protected void render(RenderContext2 context, Metafile image, int baseRecordSize)
      throws ImagingException {
    final GeneralPath path = buildPath();
    context.fillShape(path);
  }
}
