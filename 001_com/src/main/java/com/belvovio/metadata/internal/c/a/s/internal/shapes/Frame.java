/*
 * A plain layout node holding a point, a depth and a label; LayoutBuilder adds its point to the
 * bounds as a zero-size rectangle.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.drawing.geometry.PointF2;

public class Frame extends LayoutNode {
   private PointF2 bounds = new PointF2();
   private int depth;
   private String label;

   public final PointF2 getBounds() {
      return this.bounds;
   }

   /**
    * Copies into the existing point, so the object returned by getBounds stays the same one.
    */
   public final void setBounds(PointF2 value) {
      value.copyTo(this.bounds);
   }

   public final int getDepth() {
      return this.depth;
   }

   public final String getLabel() {
      return this.label;
   }
}
