/*
 * An abstract layout node that holds a position, a visibility flag, an alias, a label and an
 * owning Group, while each subclass supplies its own measured Layout through measure(). The
 * position lives in a point owned by the element: the constructor and setBounds copy values into
 * it instead of keeping the caller's object. The owning Group is kept alongside a flag that
 * records whether one is set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.c.a.s.internal.geometry.Layout;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

public abstract class Element2 extends LayoutNode {
   private PointF2 bounds;
   private boolean visible;
   private String alias;
   private String label;
   private Group owningFrame;
   private boolean hasOwningFrame;

   protected Element2(PointF2 bounds, String label) {
      // The position starts as a private duplicate of PointF2.Empty, so no two elements share one
      // point object.
      this.bounds = PointF2.Empty.duplicate();
      this.visible = true;
      this.alias = IntegerConverter.Empty;
      this.owningFrame = null;
      this.hasOwningFrame = false;
      // Copies the caller's point into the element's own instance, so later changes to the
      // argument do not move this element.
      bounds.copyTo(this.bounds);
      this.label = label;
   }

   protected Element2() {
      this.bounds = PointF2.Empty.duplicate();
      this.visible = true;
      this.alias = IntegerConverter.Empty;
      this.owningFrame = null;
      this.hasOwningFrame = false;
   }

   public final PointF2 getBounds() {
      return this.bounds;
   }

   /**
    * Writes through copyTo into the held point instead of replacing it, so a reference obtained
    * earlier from getBounds still shows the new values.
    */
   public final void setBounds(PointF2 value) {
      value.copyTo(this.bounds);
   }

   public abstract Layout measure();

   public final String getLabel() {
      return this.label;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void setAlias(String value) {
      this.alias = value;
   }

   public final Group getOwningFrame() {
      return this.owningFrame;
   }

   /**
    * Passing null clears the owner and sets the flag back to false, so the flag and the field
    * always agree.
    */
   public final void setOwningFrame(Group value) {
      this.owningFrame = value;
      this.hasOwningFrame = this.owningFrame != null;
   }
}
