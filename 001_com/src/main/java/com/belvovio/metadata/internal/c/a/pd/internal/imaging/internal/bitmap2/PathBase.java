/*
 * Adapts a java.awt Shape held in a replaceable field to the Shape interface, forwarding each of
 * the ten Shape queries to it at call time. Replacing the field through setNativeShape, or
 * overriding getNativeShape, therefore changes every later result. Two static helpers give a shape
 * a hash and a structural equality test built from its integer bounds and path segments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class PathBase implements Disposable, Shape {
   private Shape nativeShape;

   protected PathBase(Shape nativeShape) {
      this.nativeShape = nativeShape;
   }

   /**
    * Every forwarding method reads through this getter rather than the field, so a subclass
    * override redirects them all.
    */
   protected Shape getNativeShape() {
      return this.nativeShape;
   }

   /**
    * There is no null check. With the base getter, a null shape makes every later Shape query
    * throw NullPointerException.
    */
   protected void setNativeShape(Shape nativeShape) {
      this.nativeShape = nativeShape;
   }

   @Override
   public void dispose() {
      this.dispose(true);
   }

   private void dispose(boolean disposing) {
   }

   @Override
   public Rectangle getBounds() {
      return this.getNativeShape().getBounds();
   }

   @Override
   public boolean contains(double x, double y) {
      return this.getNativeShape().contains(x, y);
   }

   @Override
   public boolean contains(Point2D point) {
      return this.getNativeShape().contains(point);
   }

   @Override
   public boolean contains(double x, double y, double width, double height) {
      return this.getNativeShape().contains(x, y, width, height);
   }

   @Override
   public boolean contains(Rectangle2D rectangle) {
      return this.getNativeShape().contains(rectangle);
   }

   @Override
   public PathIterator getPathIterator(AffineTransform transform) {
      // A null transform yields untransformed coordinates, as the Shape contract defines.
      return this.getNativeShape().getPathIterator(transform);
   }

   @Override
   public PathIterator getPathIterator(AffineTransform transform, double flatness) {
      return this.getNativeShape().getPathIterator(transform, flatness);
   }

   @Override
   public Rectangle2D getBounds2D() {
      return this.getNativeShape().getBounds2D();
   }

   @Override
   public boolean intersects(double x, double y, double width, double height) {
      return this.getNativeShape().intersects(x, y, width, height);
   }

   @Override
   public boolean intersects(Rectangle2D rectangle) {
      return this.getNativeShape().intersects(rectangle);
   }

   public static int shapeHashCode(Shape shape) {
      // Returns 17 for null. Otherwise hash becomes 17 + 17 * shape.hashCode(), wrapping on int
      // overflow, then adds the integer bound x, y, width and height. For example, hashCode 2 with
      // bounds (1, 2, 3, 4) gives 51, then 52, 54, 57 and 61.
      int hash = 17;
      if (shape != null) {
         hash += hash * shape.hashCode();
         Rectangle bounds = shape.getBounds();
         // Each sum is done in double and narrowed back to int, so a total beyond the int range
         // clamps to Integer.MIN_VALUE or Integer.MAX_VALUE instead of wrapping.
         hash = (int)((double)hash + bounds.getX());
         hash = (int)((double)hash + bounds.getY());
         hash = (int)((double)hash + bounds.getWidth());
         hash = (int)((double)hash + bounds.getHeight());
      }

      return hash;
   }

   /**
    * Only the first argument must be non-null. A null or non-Shape obj is simply unequal.
    */
   public static boolean shapeEquals(Shape shape, Object obj) {
      if (shape == null) {
         throw new ArgumentException("The parameter 'nativeShape' can not be null");
      } else if (shape == obj) {
         return true;
      } else if (obj == null) {
         return false;
      } else {
         Shape other = obj instanceof Shape ? (Shape)obj : null;
         if (other == null) {
            return false;
         } else {
            Rectangle bounds = shape.getBounds();
            Rectangle otherBounds = other.getBounds();
            // The integer bounds must agree first, which rejects most differing shapes before both
            // paths are walked.
            if (ColorMath.compare(bounds.getX(), otherBounds.getX()) == 0 && ColorMath.compare(bounds.getY(), otherBounds.getY()) == 0 && ColorMath.compare(bounds.getWidth(), otherBounds.getWidth()) == 0 && ColorMath.compare(bounds.getHeight(), otherBounds.getHeight()) == 0) {
               PathIterator iterator = shape.getPathIterator(null);
               PathIterator otherIterator = other.getPathIterator(null);

               while(!iterator.isDone()) {
                  if (otherIterator.isDone()) {
                     return false;
                  }

                  // Fresh zeroed arrays on each step keep the slots a segment type does not fill
                  // at 0 on both sides, so values left from an earlier segment cannot cause a
                  // mismatch.
                  double[] coords = new double[]{0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D};
                  double[] otherCoords = new double[]{0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D};
                  // Segment types must match, then all six coordinate slots, each compared with
                  // ColorMath.compare.
                  if (iterator.currentSegment(coords) != otherIterator.currentSegment(otherCoords)) {
                     return false;
                  }

                  for(int i = 0; i < coords.length; ++i) {
                     if (ColorMath.compare(coords[i], otherCoords[i]) != 0) {
                        return false;
                     }
                  }

                  iterator.next();
                  otherIterator.next();
               }

               // Reaching the end of this path counts as equal only if the other path has ended
               // too, so a longer other path is unequal.
               return otherIterator.isDone();
            } else {
               return false;
            }
         }
      }
   }
}
