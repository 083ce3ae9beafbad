/*
 * A leaf node that carries a text string, an integer order and an origin point. accept calls visit
 * once while the node is visible and never calls leave.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.external.graphics.rendering.system.SerializableType;

@SerializableType
public class PathLabel extends PathNode {
   /**
    * An owned point: the constructor and setOrigin copy values into it, while getOrigin returns
    * the live object.
    */
   private PointF origin = PointF.empty.copy();
   private final int order;
   private final String text;

   public PathLabel(PointF origin, int order, String text) {
      origin.copyTo(this.origin);
      this.order = order;
      this.text = text;
   }

   @Override
   public void accept(NodeVisitor visitor) {
      if (this.isVisible()) {
         visitor.visit(this);
      }
   }

   public PointF getOrigin() {
      return this.origin;
   }

   public void setOrigin(PointF origin) {
      origin.copyTo(this.origin);
   }

   public int getOrder() {
      return this.order;
   }

   public String getText() {
      return this.text;
   }
}
