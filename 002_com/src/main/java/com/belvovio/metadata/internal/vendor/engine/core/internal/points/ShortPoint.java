/*
 * A mutable pair of 16-bit coordinates with conversions to PointI and PointF, copying, and value
 * equality on x and y.
 */
package com.belvovio.metadata.internal.vendor.engine.core.internal.points;

import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;

public class ShortPoint extends ObjectBase {
   public short x;
   public short y;

   public ShortPoint() {
   }

   public ShortPoint(short x, short y) {
      this();
      this.x = x;
      this.y = y;
   }

   public static ShortPoint of(int column, int row) {
      // The casts keep only the low 16 bits, so column 70000 becomes 4464 and 40000 becomes
      // -25536.
      return new ShortPoint((short)column, (short)row);
   }

   public PointI toPoint() {
      return new PointI(this.x, this.y);
   }

   public PointF toDimension() {
      return new PointF(this.x, this.y);
   }

   /**
    * copy, clone and Clone all return a new ShortPoint with the same coordinates.
    */
   public ShortPoint copy() {
      return new ShortPoint(this.x, this.y);
   }

   public Object clone() {
      return this.copy();
   }

   private boolean fieldsEqual(ShortPoint other) {
      return other.x == this.x && other.y == this.y;
   }

   public boolean equals(Object obj) {
      if (ObjectUtils.referenceEquals(null, obj)) {
         return false;
      } else if (ObjectUtils.referenceEquals(this, obj)) {
         return true;
      } else {
         // Subclasses also pass this test and are compared on x and y only.
         return !(obj instanceof ShortPoint) ? false : this.fieldsEqual((ShortPoint)obj);
      }
   }

   public Object Clone() {
      return this.copy();
   }
}
