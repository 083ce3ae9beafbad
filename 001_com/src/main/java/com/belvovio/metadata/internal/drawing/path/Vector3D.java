package com.belvovio.metadata.internal.drawing.path;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

@ApiMarker
public class Vector3D {

   public static final Vector3D zero() {
      return new Vector3D();
   }

   private double x;

   /**
    * Gets an X-coordinate of this point
    */
   public final double getX() {
      return x;
   }

   /**
    * Sets an X-coordinate of this point
    */
   public final void setX(double value) {
      x = value;
   }

   private double y;

   /**
    * Gets an Y-coordinate of this point
    */
   public final double getY() {
      return y;
   }

   /**
    * Sets an Y-coordinate of this point
    */
   public final void setY(double value) {
      y = value;
   }

   private double z;

   /**
    * Gets an Z-coordinate of this point
    */
   public final double getZ() {
      return z;
   }

   /**
    * Sets an Z-coordinate of this point
    */
   public final void setZ(double value) {
      z = value;
   }

   /**
    * Initializes a new instance of the Vector3D class.
    */
   public Vector3D() {
      this(0, 0);
   }

   /**
    * Initializes a new instance of the Vector3D class.
    */
   public Vector3D(double x, double y) {
      this(x, y, 0);
   }

   /**
    * Initializes a new instance of the Vector3D class.
    */
   public Vector3D(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   /**
    * Gets a value indicating whether this point is zero
    */
   public final boolean isZero() {
      // Ignores z, so (0, 0, 5) counts as zero.
      return x == 0 && y == 0;
   }

   public static FloatPoint[] toVectors(Vector3D[] array) {
      FloatPoint[] resultArray = new FloatPoint[array.length];
      for (int idx = 0; idx < array.length; idx++) {
         // Values are narrowed to float, losing precision beyond float range.
         resultArray[idx] = new FloatPoint((float) array[idx].getX(), (float) array[idx].getY());
      }
      return resultArray;
   }

   public static Vector3D[] fromVectors(FloatPoint[] array) {
      Vector3D[] resultArray = new Vector3D[array.length];
      for (int idx = 0; idx < array.length; idx++) {
         resultArray[idx] = new Vector3D(array[idx].getX(), array[idx].getY());
      }
      return resultArray;
   }

   public static Vector3D[] fromPointFs(PointF[] array) {
      Vector3D[] resultArray = new Vector3D[array.length];
      for (int idx = 0; idx < array.length; idx++) {
         resultArray[idx] = new Vector3D(array[idx].getX(), array[idx].getY());
      }
      return resultArray;
   }

   /**
    * Converts this point to a Vector
    */
   public final FloatPoint toVector() {
      return new FloatPoint((float) getX(), (float) getY());
   }

   /**
    * Converts a Vector to a point
    */
   public static Vector3D fromVector(FloatPoint p) {
      return new Vector3D(p.getX(), p.getY());
   }

   /**
    * Converts a PointF to a point
    */
   public static Vector3D fromPointF(PointF p) {
      return new Vector3D(p.getX(), p.getY());
   }

   /**
    * Specifies whether this object equals to other object
    */
   @Override
   public boolean equals(Object obj) {
      Vector3D point = (Vector3D) TypeConverter.<Vector3D>tryCast(obj, Vector3D.class);
      // Equality is approximate with a relative tolerance of 1e-6, so hashCode returns one
      // value for all points.
      return (point != null) && (nearlyEqual(this.getX(), point.getX(), 1.e-6) &&
              nearlyEqual(this.getY(), point.getY(), 1.e-6) &&
              nearlyEqual(this.getZ(), point.getZ(), 1.e-6));

   }

   private static boolean nearlyEqual(double a, double b, double epsilon) {
      double absA = MathUtils.abs(a);
      double absB = MathUtils.abs(b);
      double diff = MathUtils.abs(a - b);

      // Exact equality is tested first so equal infinities are accepted.
      if (a == b) { // shortcut, handles infinities
         return true;
      } else if (a == 0.0f || b == 0.0f || (absA + absB < Double.MIN_NORMAL)) {
         // a or b is zero or both are extremely close to it
         // relative error is less meaningful here

         return diff < (epsilon * Double.MIN_NORMAL);
      } else { //use relative error
         // Relative error against the summed magnitudes; the min with MAX_VALUE keeps an
         // overflowed sum from becoming infinity.
         return (diff / MathUtils.min((absA + absB), Double.MAX_VALUE)) < epsilon;
      }
   }

   /**
    * Copies the contents of this point to other
    */
   public void copyTo(Vector3D other) {
      other.x = x;
      other.y = y;
      other.z = z;
   }

   /**
    * Returns the hash code
    */
   @Override
   public int hashCode() {
      // Tolerant, non-transitive equality admits no finer hash, so all points share one value.
      return 0;
   }

   public static Vector3D subtract(Vector3D x, Vector3D y) {
      return new Vector3D(x.getX() - y.getX(), x.getY() - y.getY(), x.getZ() - y.getZ());
   }

   public static Vector3D divide(Vector3D x, double sizeW) {
      // Division by zero yields infinities or NaN rather than an exception.
      return new Vector3D(x.getX() / sizeW, x.getY() / sizeW, x.getZ() / sizeW);
   }

   public static Vector3D multiply(Vector3D x, double y) {
      return new Vector3D(x.getX() * y, x.getY() * y, x.getZ() * y);
   }

   public static Vector3D add(Vector3D x, Vector3D y) {
      return new Vector3D(x.getX() + y.getX(), x.getY() + y.getY(), x.getZ() + y.getZ());
   }


   public static Vector3D cross(Vector3D first, Vector3D second) {
      Vector3D dest = new Vector3D(first.getY() * second.getZ() - second.getY() * first.getZ(), first.getZ() * second.getX() - second.getZ() * first.getX(), first.getX() * second.getY() - second.getX() * first.getY());

      // A zero-length cross product, as for parallel vectors, divides by zero and gives NaN
      // components.
      double length = MathUtils.sqrt(dest.getX() * dest.getX() + dest.getY() * dest.getY() + dest.getZ() * dest.getZ());
      dest.setX(dest.getX() / length);
      dest.setY(dest.getY() / length);
      dest.setZ(dest.getZ() / length);

      return dest;
   }

   public static Vector3D crossUnnormalized(Vector3D first, Vector3D second) {
      return new Vector3D(first.getY() * second.getZ() - second.getY() * first.getZ(), first.getZ() * second.getX() - second.getZ() * first.getX(), first.getX() * second.getY() - second.getX() * first.getY());
   }

   public static double dot(Vector3D a, Vector3D b) {
      return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
   }

   public static double length(Vector3D v) {
      return MathUtils.sqrt(v.getX() * v.getX() + v.getY() * v.getY() + v.getZ() * v.getZ());
   }

   public final double lengthSquared() {
      return this.getX() * this.getX() + this.getY() * this.getY() + this.getZ() * this.getZ();
   }

   public static Vector3D normalize(Vector3D v) {
      double length = length(v);
      // A zero vector gives NaN components.
      Vector3D result = new Vector3D(v.getX() / length, v.getY() / length, v.getZ() / length);
      return result;
   }

}
