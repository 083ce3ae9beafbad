/*
 * Pairs a start point and an end value with bounds taken from the source Decoration at the end's
 * coordinates; create returns a CompoundPath for compound sources and a plain ShapeData otherwise.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.decorations.CompoundDecoration;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.decorations.Decoration;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.PointF;

import java.util.List;

public class ShapeData {
   public PointF start;
   public Bounds bounds;
   public PointF end;

   protected ShapeData(Decoration source, PointF start, PointF end) {
      this.start = start;
      // Bounds are fetched once at construction, so changing end afterwards does not update them.
      this.bounds = source.getBounds(end.getX(), end.getY());
      this.end = end;
   }

   public boolean isCompound() {
      return false;
   }

   /**
    * Only CompoundPath, among the classes here, overrides this, so check isCompound before calling
    * it.
    */
   public List<ShapeData> getChildren() {
      throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
   }

   public static ShapeData createAt(Decoration source, float firstPointX, float firstPointY, float lastPointX, float lastPointY) {
      return create(source, new PointF(firstPointX, firstPointY), new PointF(lastPointX, lastPointY));
   }

   public static ShapeData create(Decoration source, PointF start, PointF end) {
      if (source.isCompound()) {
         return new CompoundPath((CompoundDecoration) source, start, end);
      }
      return new ShapeData(source, start, end);
   }
}
