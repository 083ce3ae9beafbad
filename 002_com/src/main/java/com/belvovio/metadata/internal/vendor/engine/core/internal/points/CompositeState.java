/*
 * Groups five PointI objects and an int tag into one Indexable whose coordinates are those of the
 * first point, position. equals and hashCode combine all five points, the tag and those
 * coordinates.
 */
package com.belvovio.metadata.internal.vendor.engine.core.internal.points;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.vendor.engine.core.internal.geometry.Indexable;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;

public class CompositeState implements Indexable {
   /**
    * getX, getY and toPoint all read this point; toPoint returns the object itself, so changing it
    * changes this state.
    */
   public PointI position = new PointI();
   public PointI secondPoint = new PointI();
   public PointI thirdPoint = new PointI();
   public PointI fourthPoint = new PointI();
   public PointI fifthPoint = new PointI();
   public int tag = 0;

   public int getX() {
      return this.position.getX();
   }

   public int getY() {
      return this.position.getY();
   }

   public boolean equals(Object obj) {
      CompositeState other = (CompositeState)obj;
      if (other == null) {
         return false;
      } else {
         // Points are compared with ==, so two states are equal only when they hold the very same
         // PointI objects, not merely equal coordinates.
         return this.position == other.position && this.secondPoint == other.secondPoint && this.thirdPoint == other.thirdPoint && this.fourthPoint == other.fourthPoint && this.fifthPoint == other.fifthPoint && this.tag == other.tag && this.getX() == other.getX() && this.getY() == other.getY();
      }
   }

   public PointI toPoint() {
      return this.position;
   }

   public int hashCode() {
      // Multiply-and-add hash seeded with a fixed constant, folding in the fields in the order
      // equals checks them; int overflow wraps silently.
      int hash = 1586150605;
      hash = hash * -1521134295 + this.position.hashCode();
      hash = hash * -1521134295 + this.secondPoint.hashCode();
      hash = hash * -1521134295 + this.thirdPoint.hashCode();
      hash = hash * -1521134295 + this.fourthPoint.hashCode();
      hash = hash * -1521134295 + this.fifthPoint.hashCode();
      hash = hash * -1521134295 + HexIntFormatter.hash(this.tag);
      hash = hash * -1521134295 + HexIntFormatter.hash(this.getX());
      hash = hash * -1521134295 + HexIntFormatter.hash(this.getY());
      return hash;
   }
}
