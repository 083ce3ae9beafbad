/*
 * A page in the path tree: a ParentNode with a float size and a fixed index. While the page is
 * visible, accept brackets the visits of its children with the visitor's visit and leave calls.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.drawing.SizeF;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.util.Precision;
import com.belvovio.metadata.internal.external.graphics.rendering.system.SerializableType;

@SerializableType
public class PageNode extends ParentNode {
   private final SizeF size = SizeF.empty.copy();
   private final int index;
   private boolean dirty = false;

   protected PageNode() {
      this.index = 0;
   }

   /**
    * Creates a page with index 0 of the given size.
    */
   public PageNode(float width, float height) {
      this(new SizeF(width, height), 0);
   }

   public PageNode(SizeF size, int index) {
      size.copyTo(this.size);
      this.index = index;
   }

   public SizeF getSize() {
      return this.size;
   }

   /**
    * Copies the values into the owned size; getSize returns that live object, so mutating it
    * resizes the page.
    */
   public void setSize(SizeF size) {
      size.copyTo(this.size);
   }

   public float getWidth() {
      return this.size.getWidth();
   }

   public float getHeight() {
      return this.size.getHeight();
   }

   public int getIntWidth() {
      return Precision.toInt(this.getWidth());
   }

   public int getIntHeight() {
      return Precision.toInt(this.getHeight());
   }

   public int getIndex() {
      return this.index;
   }

   @Override
   public void accept(NodeVisitor visitor) {
      if (this.isVisible()) {
         visitor.visit(this);

         // If a PathRenderException escapes from the children, leave is still called before the
         // exception is rethrown, so visit and leave stay paired for that exception type. Any
         // other exception propagates without a leave call.
         try {
            super.accept(visitor);
         } catch (PathRenderException ex) {
            visitor.leave(this);
            throw ex;
         }

         visitor.leave(this);
      }
   }

   @Override
   public String toString() {
      return StringHelper.format("ApsPage Size = \"{0}\"", new Object[]{this.size});
   }
}
