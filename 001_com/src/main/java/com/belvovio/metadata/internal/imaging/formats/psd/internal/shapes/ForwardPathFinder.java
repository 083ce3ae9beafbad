/*
 * Finds the direction in which a contour begins and wraps it, with the start point, in a ShapeData
 * for a given Decoration. find feeds each path item to this visitor in order: moveTo records the
 * start point, and the first line, quad or curve stores the leading direction from
 * DirectionCalculator, after which the walk stops. closePath and done are ignored, and a contour
 * with no drawing segment yields null.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.decorations.Decoration;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathContour;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathItem;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor;

import java.util.Iterator;

public class ForwardPathFinder implements PathVisitor {
   private Decoration source;
   private DirectionCalculator calculator;
   private PointF start;
   private PointF end;

   public ForwardPathFinder(Decoration source) {
      this.source = source;
      this.calculator = new DirectionCalculator();
   }

   /**
    * A new start point is made on each call because the returned ShapeData keeps this object and
    * moveTo writes into it in place; without it, a later find would move an earlier result's
    * start.
    */
   public ShapeData find(PathContour shape) {
      // Without a leading moveTo the direction is measured from the origin.
      this.start = new PointF(0.0f, 0.0f);
      this.end = null;
      Iterator iterator = shape.iterator();
      while (iterator.hasNext()) {
         ((PathItem) iterator.next()).applyTo(this);
         if (this.end != null) {
            break;
         }
      }
      if (this.end == null) {
         return null;
      }
      return ShapeData.create(this.source, this.start, this.end);
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void moveTo(float x, float y) {
      this.start.setX(x);
      this.start.setY(y);
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void lineTo(float x, float y) {
      float[] direction = this.calculator.directionFromLine(this.start.getX(), this.start.getY(), x, y);
      // Only the first two entries, the direction leaving the start point, are kept; e.g. start
      // (1,1) and lineTo(4,5) give end (3,4).
      this.end = new PointF(direction[0], direction[1]);
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void quadTo(float cx, float cy, float x, float y) {
      float[] direction = this.calculator.directionFromQuad(this.start.getX(), this.start.getY(), cx, cy, x, y);
      this.end = new PointF(direction[0], direction[1]);
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
      float[] direction = this.calculator.directionFromCurve(this.start.getX(), this.start.getY(), c1x, c1y, c2x, c2y, x, y);
      this.end = new PointF(direction[0], direction[1]);
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void closePath() {
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void done() {
   }
}
