/*
 * Computes the bounding rectangle of a LayoutNode tree by reacting to the visitor's enter, visit
 * and leave callbacks and merging each node's rectangle into one shared result. Groups, text
 * portions and overflow boxes push a transform, each already combined with its parent, onto a
 * stack. Overflow boxes also push half their stroke width, and every rectangle is widened by the
 * top value before it is transformed. Points become zero-size rectangles. Callers start with
 * layout(), which resets the result, walks the tree and returns the builder's own Layout instance.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemStack;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.TranslateMatrix;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Layout;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Size2;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

public class LayoutBuilder extends LayoutVisitor {
   /**
    * The same instance is returned by every layout call and is overwritten by the next one, so a
    * caller that keeps it across calls sees it change.
    */
   private Layout result = new Layout();
   /**
    * Stays false until the first rectangle arrives, which is copied in directly, so the reset
    * empty value never takes part in a union.
    */
   private boolean hasResult;
   private BlobFunction measurer;
   /**
    * Holds one entry per open OverflowBox; only the top entry is used to widen rectangles.
    */
   private ItemStack<Float> halfWidths = new ItemStack<>();
   /**
    * Each entry is already combined with every enclosing transform, so accumulate needs only the
    * top one.
    */
   private ItemStack<TranslateMatrix> groupStack = new ItemStack<>();

   @Override
   public void enter(Marker node) {
   }

   @Override
   public void visit(Marker node) {
   }

   @Override
   public void enter(Group node) {
      this.pushGroup((LayoutItem)node);
   }

   /**
    * A null line box is replaced by a new TranslateMatrix. A copy is combined with the parent, so
    * the item's own matrix is not changed by the combining.
    */
   private void pushGroup(LayoutItem item) {
      TranslateMatrix transform = item.getLineBox();
      if (transform == null) {
         transform = new TranslateMatrix();
      }

      if (this.groupStack.size() > 0) {
         TranslateMatrix parent = this.groupStack.peek();
         TranslateMatrix present = transform.copy();
         present.combine(parent, 1);
         this.groupStack.push(present);
      } else {
         this.groupStack.push(transform);
      }

   }

   @Override
   public void leave(Group node) {
      this.popGroup();
   }

   private void popGroup() {
      this.groupStack.pop();
   }

   /**
    * Pushes and pops around its single rectangle, so the portion's transform applies only to its
    * own text box and not to later siblings.
    */
   @Override
   public void visit(TextPortion node) {
      this.pushGroup((LayoutItem)node);
      this.accumulate(node.getRect().copy());
      this.popGroup();
   }

   /**
    * This push is undone by leave(OverflowBox), which pops the width and the group in reverse
    * order. Without a matching leave, both stacks would keep stale entries for later nodes. For
    * example, a stroke width of 4 pushes 2, and rectangles inside are passed to Layout.inflate
    * with 2 and 2.
    */
   @Override
   public void visit(OverflowBox node) {
      this.pushGroup((LayoutItem)node);
      if (node.getStroke() != null) {
         this.halfWidths.push(node.getStroke().getWidth() / 2.0F);
      } else {
         this.halfWidths.push(0.0F);
      }

   }

   @Override
   public void leave(OverflowBox node) {
      this.halfWidths.pop();
      this.popGroup();
   }

   @Override
   public void enter(PathGeometry node) {
   }

   @Override
   public void visit(PathGeometry node) {
   }

   /**
    * Adds each point of the path as a zero-size rectangle. The iterator is disposed in finally
    * whenever it is Disposable, even if a cast or accumulate throws.
    */
   @Override
   public void leave(PointPath node) {
      Iterator iterator = node.getPoints().iterator();

      try {
         while(iterator.hasNext()) {
            PointF2 point = (PointF2)iterator.next();
            this.addBounds(point.duplicate());
         }
      } finally {
         if (ByteConverter.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

   }

   @Override
   public void enter(BezierSegment node) {
      // Bezier segments are measured by the lazily created BlobFunction, not by the node itself.
      this.accumulate(this.getMeasurer().measure(node).copy().copy());
   }

   @Override
   public void enter(Canvas2 node) {
      this.accumulate(node.getLayout().copy());
   }

   @Override
   public void enter(NamedPoint node) {
      this.addBounds(node.getPosition().duplicate());
   }

   @Override
   public void enter(Frame node) {
      this.addBounds(node.getBounds().duplicate());
   }

   @Override
   public void enter(TextItem node) {
      this.accumulate(node.measure().copy());
   }

   @Override
   public void enter(Circle node) {
      this.accumulate(node.measure().copy());
   }

   @Override
   public void enter(ListItem node) {
      this.accumulate(node.measure().copy());
   }

   @Override
   public void enter(ImageItem node) {
      this.accumulate(node.measure().copy());
   }

   @Override
   public void enter(FieldItem node) {
      this.accumulate(node.measure().copy());
   }

   /**
    * Returns true without adding anything to the bounds.
    */
   @Override
   public boolean enter(Annotation2 node) {
      return true;
   }

   /**
    * Clears the result and flag first, so nothing from a previous call leaks in. A null tree
    * returns Layout.Empty itself rather than the result field.
    */
   public final Layout layout(LayoutNode graphic) {
      Layout.Empty.copyTo(this.result);
      this.hasResult = false;
      if (graphic == null) {
         return Layout.Empty;
      } else {
         this.visit(graphic);
         return this.result;
      }
   }

   /**
    * Widens the rectangle by the stroke first and then transforms it, so the stroke padding is
    * measured in local coordinates and is scaled and moved along with the shape.
    */
   private void accumulate(Layout rect) {
      if (this.halfWidths.size() > 0) {
         float halfWidth = this.halfWidths.peek().floatValue();
         // Writes the widened copy back into rect, changing the argument in place; every caller
         // passes a fresh copy for this reason.
         Layout.inflate(rect.copy(), halfWidth, halfWidth).copyTo(rect);
      }

      if (this.groupStack.size() > 0) {
         this.groupStack.peek().transform(rect.copy()).copyTo(rect);
      }

      if (this.hasResult) {
         Layout.union(this.result.copy(), rect.copy()).copyTo(this.result);
      } else {
         rect.copyTo(this.result);
         this.hasResult = true;
      }

   }

   /**
    * A point counts as a rectangle of size Size2.Empty at that point, so it extends the union only
    * by its position.
    */
   private void addBounds(PointF2 point) {
      this.accumulate(new Layout(point.duplicate(), Size2.Empty.duplicate()));
   }

   /**
    * The measurer is created on first use and then reused for every later Bezier segment.
    */
   private BlobFunction getMeasurer() {
      if (this.measurer == null) {
         this.measurer = new BlobFunction();
      }

      return this.measurer;
   }
}
