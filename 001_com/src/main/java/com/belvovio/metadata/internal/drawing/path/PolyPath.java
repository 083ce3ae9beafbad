/*
 * Builds and edits a path made of child geometry elements held in the inherited element list, plus
 * a closed flag. The children are polylines, PathFigure polygons and cubic Bezier segments. Static
 * factories create a path and call one add method. Transform and copy walk the children in order
 * and need each child to be Transformable or Copyable. simplify collapses a path whose children
 * are all PolyLineSegment into one polyline with near-duplicate consecutive points dropped.
 */
package com.belvovio.metadata.internal.drawing.path;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;

import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

@ApiMarker
public class PolyPath extends ElementList {

   /**
    * Set by the factories, carried over by copy and left unchanged by simplify;
    * VectorPath.isClosed reads it from its last child.
    */
   private boolean closed;

   public boolean isClosed() {
      return closed;
   }

   public void setClosed(boolean closed) {
      this.closed = closed;
   }

   /**
    * Unlike the overload that takes isStrokePath, this one adds a PathFigure polygon and leaves
    * closed false.
    */
   public static PolyPath fromPoints(Vector3D[] points) {
      PolyPath path = new PolyPath();
      path.addPolygon(points);

      return path;
   }

   @Override
   public void accept(Atan2Function visitor) {
      // A visitor sees enter, then the children through super.accept, then leave; an invisible
      // path is skipped entirely.
      if (isVisible()) {
         visitor.enter(this);
         super.accept(visitor);
         visitor.leave(this);
      }
   }

   /**
    * Creates an PolyPath from a list of points
    */
   public static PolyPath fromPoints(Vector3D[] points, boolean isStrokePath) {
      PolyPath path = new PolyPath();
      path.setClosed(isStrokePath);
      path.addPolyline(points);

      return path;
   }

   /**
    * Creates an Path from a line
    */
   public static PolyPath fromLine(Vector3D start, Vector3D end) {
      PolyPath path = new PolyPath();
      path.addLine(start, end);

      return path;
   }

   /**
    * Creates an Path from a rectangle
    */
   public static PolyPath fromRect(RectangleF2 rect) {
      PolyPath path = new PolyPath();
      // The rectangle becomes four corners in the order left-top, right-top, right-bottom,
      // left-bottom, with the first corner not repeated.
      path.setClosed(true);
      path.addRect(rect);

      return path;
   }

   public static PolyPath fromPolyline(Vector3D[] points) {
      PolyPath path = new PolyPath();
      path.setClosed(false);
      // The points are consumed as joined cubic Bezier segments rather than straight lines; see
      // addCubicCurves for the point count.
      path.addCubicCurves(points);

      return path;
   }

   /**
    * Adds the specified bezier points
    */
   public void addPath(MetafileRecord wmfPath) {
      for (BezierPoints bezierPoints : wmfPath.getBeziers()) {
         addElement(new BezierSegment(bezierPoints));
      }
   }

   /**
    * Adds the specified polyline
    */
   public void addPolyline(Vector3D[] points) {
      addElement(new PolyLineSegment(points));
   }

   /**
    * Adds the specified polygon
    */
   public void addPolygon(Vector3D[] points) {
      PathFigure path = new PathFigure();

      for (Vector3D point : points) {
         path.getPoints().addItem(point);
      }

      addElement(path);
   }

   /**
    * Adds series of join cubic bezier curves. Number of points in the array points should be equal to 1 + 3k
    */
   public void addCubicCurves(Vector3D[] points) {
      int len = points.length;
      // Each segment takes four points starting at i, and the next starts at i + 3, so neighbours
      // share an endpoint: 7 points give segments 0-3 and 3-6. Leftover points, such as the fifth
      // of 5, are ignored, and fewer than 4 points add nothing.
      for (int i = 0; i < len - 3; i += 3) {
         addElement(new BezierSegment(points[i], points[i + 1], points[i + 2], points[i + 3]));
      }
   }

   /**
    * Adds the line
    */
   public void addLine(Vector3D start, Vector3D end) {
      PolyLineSegment seg = new PolyLineSegment();
      // getPoints returns the segment's own list, so adding to pts fills the segment directly.
      List<Vector3D> pts = seg.getPoints();

      pts.addItem(start);
      pts.addItem(end);

      addElement(seg);
   }

   /**
    * Adds the rectangle
    */
   public void addRect(RectangleF2 rect) {
      PolyLineSegment seg = new PolyLineSegment();
      List<Vector3D> pts = seg.getPoints();

      pts.addItem(new Vector3D(rect.getLeft(), rect.getTop()));
      pts.addItem(new Vector3D(rect.getRight(), rect.getTop()));
      pts.addItem(new Vector3D(rect.getRight(), rect.getBottom()));
      pts.addItem(new Vector3D(rect.getLeft(), rect.getBottom()));

      addElement(seg);
   }

   /**
    * Transforms path and all its elements according to the matrix
    *
    * @param matrix The matrix.
    */
   public void applyTransform(Matrix2 matrix) {
      // Each child must implement Transformable or the cast fails; points change in place.
      for (int i = 0; i < size(); i++) {
         ((Transformable) get(i)).applyTransform(matrix);
      }
   }

   /**
    * Creates a deep copy of this object
    *
    * @return Copied object
    */
   public PolyPath copy() {
      PolyPath polyPath = new PolyPath();
      polyPath.setClosed(closed);
      for (int i = 0; i < size(); i++) {
         // Each child must implement Copyable.
         polyPath.addElement(((Copyable) get(i)).copy());
      }
      return polyPath;
   }

   /**
    * Simplifies the specified path
    */
   public boolean simplify(int toFixedDigit) {
      boolean isSimplifiable = false;

      // An empty path, or one with any child that is not a PolyLineSegment, returns false and is
      // left unchanged.
      if (size() != 0) {
         isSimplifiable = true;

         for (int i = 0; i < size(); i++) {
            if (!TypeConverter.isInstanceOf(get(i), PolyLineSegment.class)) {
               isSimplifiable = false;
               break;
            }
         }
      }

      if (!isSimplifiable) {
         return false;
      }

      List<Vector3D> points = new List<Vector3D>();
      // prevPt is read only once points holds a point, so its zero start value is never compared.
      Vector3D prevPt = Vector3D.zero();

      for (int i = 0; i < size(); i++) {
         //we assured all elements are polylines
         Iterator<Vector3D> iterator = ((PolyLineSegment) get(i)).getPoints().iterator();
         try {
            while (iterator.hasNext()) {
               Vector3D point = iterator.next();
               // The first point is always kept. Later points are compared with the last kept
               // point, not the last seen one, so tiny steps are dropped until the distance from
               // the kept point no longer rounds to zero. Example: polylines (0,0)-(1,0) and
               // (1,0)-(2,0) merge to (0,0),(1,0),(2,0).
               if (points.size() > 0) {
                  //Already got some points, check length of this segment before adding it
                  double xdiff = point.getX() - prevPt.getX();
                  double ydiff = point.getY() - prevPt.getY();

                  xdiff = MathUtils.roundTo(xdiff, toFixedDigit);
                  ydiff = MathUtils.roundTo(ydiff, toFixedDigit);

                  if (FloatFormatter.isNearlyEqual((float) xdiff, 0.0f) &&
                          FloatFormatter.isNearlyEqual((float) ydiff, 0.0f)) {
                     //close points, ignore it
                     continue;
                  }
               }

               points.addItem(point);
               prevPt = point;
            }
         } finally {
            // Disposal runs in finally, so it also happens when iteration throws, and only for a
            // Disposable iterator.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
               ((Disposable) iterator).dispose();
            }
         }
      }

      // All children are replaced by one PolyLineSegment with the default style, so per-segment
      // styles are dropped.
      clear();
      addElement(new PolyLineSegment(points));

      return true;
   }
}
