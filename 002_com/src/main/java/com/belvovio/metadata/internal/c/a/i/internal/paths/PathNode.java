/*
 * Common base of the path-tree nodes. It holds a parent link, a visibility flag that starts true,
 * a name that starts as the empty string, an attribute collection per node and a disposed flag.
 * Each subclass decides how traversal works in accept. computeBounds does nothing here, so a node
 * that does not override it leaves the caller's bounds untouched.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.styling.Matrix;
import com.belvovio.metadata.internal.external.graphics.rendering.system.Disposable;

public abstract class PathNode implements Disposable {
   private PathNode parent;
   private boolean visible;
   private String name = StringHelper.empty;
   private final AttributeCollection attributes = new AttributeCollection(this);
   private boolean disposed;

   protected PathNode() {
      this.visible = true;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public abstract void accept(NodeVisitor visitor);

   public PathNode getParent() {
      return this.parent;
   }

   /**
    * Only stores the link; it does not add this node to the parent's children.
    */
   public void setParent(PathNode parent) {
      this.parent = parent;
   }

   public AttributeCollection getAttributes() {
      return this.attributes;
   }

   public void computeBounds(PointF[] max, PointF[] min, Matrix matrix) {
   }

   /**
    * Only marks the node disposed. BitmapNode releases its stream first and then calls this.
    */
   @Override
   public void dispose() {
      this.disposed = true;
   }
}
