/*
 * Works like the forward finder, but on the item sequence from the contour's reversed(). moveTo
 * records the start, and the first line, quad or curve stores the negated leading direction from
 * DirectionCalculator and stops the walk. The result is a ShapeData for the Decoration, or null
 * when no drawing segment is met. closePath and done are ignored.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.decorations.Decoration;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathContour;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathItem;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor;

import java.util.Iterator;

public class ReversePathFinder implements PathVisitor {
   private Decoration source;
   private DirectionCalculator calculator;
   private PointF start;
   private PointF end;

   public ReversePathFinder(Decoration source) {
      this.source = source;
      this.calculator = new DirectionCalculator();
   }

   /**
    * Each call makes a fresh start point, since the returned ShapeData holds this object and
    * moveTo mutates it.
    */
   public ShapeData find(PathContour shape) {
      this.start = new PointF(0.0f, 0.0f);
      this.end = null;
      // The walk stops at the first drawing segment of the reversed sequence, so only that segment
      // decides the direction.
      Iterator iterator = shape.reversed().iterator();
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

   // the contour is walked backwards, so the directions are negated

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void lineTo(float x, float y) {
      float[] direction = this.calculator.directionFromLine(this.start.getX(), this.start.getY(), x, y);
      // E.g. start (0,0) and lineTo(3,4) give direction (3,4), stored as (-3,-4); a zero-length
      // line points along negative x.
      this.end = new PointF(-direction[0], -direction[1]);
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void quadTo(float cx, float cy, float x, float y) {
      float[] direction = this.calculator.directionFromQuad(this.start.getX(), this.start.getY(), cx, cy, x, y);
      this.end = new PointF(-direction[0], -direction[1]);
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
      float[] direction = this.calculator.directionFromCurve(this.start.getX(), this.start.getY(), c1x, c1y, c2x, c2y, x, y);
      // The negated vector is the one leaving the curve's start, taken from the first control
      // point when that differs from the start.
      this.end = new PointF(-direction[0], -direction[1]);
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void closePath() {
   }

   @Override // com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.PathVisitor
   public void done() {
   }
}
