package com.belvovio.metadata.internal.drawing.path;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

@ApiMarker
public class PolyLineSegment extends Geometry2 implements Copyable, Transformable {

   /**
    * Gets lines style
    */
   private Color2 style = Color2.DEFAULT_COLOR;


   /**
    * Initializes a new instance of the PolyLineSegment class.
    */
   public PolyLineSegment() {
   }

   /**
    * Initializes a new instance of the PolyLineSegment class.
    *
    * @param pen Style that will be used to draw lines
    */
   public PolyLineSegment(Color2 pen) {
      this.style = pen;
   }

   private List<Vector3D> points = new List<Vector3D>();

   /**
    * Gets the vector points
    */
   public List<Vector3D> getPoints() {
      return points;
   }

   /**
    * Initializes a new instance of the PolyLineSegment class.
    */
   public PolyLineSegment(Vector3D start, Vector3D end) {
      points = new List<Vector3D>();

      points.addItem(start);
      points.addItem(end);
   }

   /**
    * Initializes a new instance of the PolyLineSegment class.
    *
    * @param pen   Style that will be used to draw lines
    * @param start The start point
    * @param end   The end point
    */
   public PolyLineSegment(Vector3D start, Vector3D end, Color2 pen) {
      this(start, end);
      this.style = pen;
   }

   /**
    * Initializes a new instance of the PolyLineSegment class.
    *
    * @param groupedArray Grouped array of points (sequenced x and y values). For example the line of two points:
    * x1, y1, x2, y2
    */
   public PolyLineSegment(float[] groupedArray) {
      points = new List<Vector3D>();

      // An odd-length array drops its last value; e.g. 5 floats give 2 points.
      int pointsCount = groupedArray.length / 2;
      for (int pointIndex = 0; pointIndex < pointsCount; pointIndex++) {
         points.addItem(new Vector3D(groupedArray[pointIndex * 2], groupedArray[(pointIndex * 2) + 1]));
      }
   }

   /**
    * Initializes a new instance of the PolyLineSegment class.
    *
    * @param pen          Style that will be used to draw lines
    * @param groupedArray Grouped array of points (sequenced x and y values). For example the line of two points:
    * x1, y1, x2, y2
    */
   public PolyLineSegment(float[] groupedArray, Color2 pen) {
      this(groupedArray);
      this.style = pen;
   }

   /**
    * Initializes a new instance of the PolyLineSegment class.
    *
    * @param points Array of points
    */
   public PolyLineSegment(Vector3D[] points) {
      this.points = new List<Vector3D>();
      for (Vector3D point : points) {
         this.points.addItem(point);
      }
   }

   public PolyLineSegment(List<Vector3D> points) {
      // The list is kept by reference, so later changes by the caller show up in this segment.
      this.points = points;
   }

   /**
    * Initializes a new instance of the PolyLineSegment class.
    *
    * @param pen    Style that will be used to draw lines
    * @param points Array of points
    */
   public PolyLineSegment(Vector3D[] points, Color2 pen) {
      this(points);
      this.style = pen;
   }

   @Override
   public void accept(Atan2Function visitor) {
      if (isVisible()) {
         visitor.visit(this);
      }
   }

   /**
    * Transforms this element according to the matrix
    */
   @Override
   public void applyTransform(Matrix2 matrix) {
      Vector3D[] matrixPoints = new Vector3D[points.size()];
      for (int idx = 0; idx < points.size(); idx++) {
         matrixPoints[idx] = points.get_Item(idx);
      }

      // The points are transformed in the array and then written back into the list.
      matrix.transformPoints(matrixPoints);

      for (int idx = 0; idx < matrixPoints.length; idx++) {
         points.set_Item(idx, matrixPoints[idx]);
      }
   }

   /**
    * Creates a deep copy of this object
    */
   @Override
   public Geometry2 copy() {
      PolyLineSegment seg = new PolyLineSegment(this.style);
      Vector3D p;

      for (int iPoint = 0; iPoint < points.size(); iPoint++) {
         Vector3D curPoint = points.get_Item(iPoint);
         // Only x and y are copied; z is reset to 0 in the copy.
         p = new Vector3D(curPoint.getX(), curPoint.getY());
         seg.points.addItem(p);
      }

      return seg;
   }

   /**
    * Gets lines style
    */
   public Color2 getStyle() {
      return style;
   }

   @Override
   public void expandBounds(Vector3D[] min, Vector3D[] max, Matrix2 matrix, boolean transform) {

      // The base call always gets false so only this loop decides whether points are rewritten.
      super.expandBounds(min, max, matrix, false);

      if (matrix == null) {
         // A missing matrix means identity.
         matrix = new Matrix2();
      }

      for (int i = 0; i < getPoints().size(); i++) {
         Vector3D p = matrix.transformPoint(getPoints().get_Item(i));

         //Update bounding box
         min[0].setX(MathUtils.min(min[0].getX(), p.getX()));
         min[0].setY(MathUtils.min(min[0].getY(), p.getY()));
         max[0].setX(MathUtils.max(max[0].getX(), p.getX()));
         max[0].setY(MathUtils.max(max[0].getY(), p.getY()));

         if (transform) {
            // With transform set the stored points are replaced by their transformed values.
            getPoints().set_Item(i, p);
         }
      }
   }

   /**
    * Returns a System.String that represents the current System.Object.
    */
   @Override
   public String toString() {
      return StringHelper.format("ApsPolyLineSegement LineColor = \"{0}\", Points = \"{1}\"", this.getStyle(),
              joinPoints(getPoints().toArray(new Vector3D[0])));
   }

   private static String joinPoints(Vector3D[] points) {
      if (points == null)
         return StringHelper.EMPTY;

      String str = StringHelper.EMPTY;
      for (Vector3D pt : points) {
         str = StringHelper.concat(str, pt + ";");
      }

      // remove last ';'
      if (str.length() > 1) {
         str = StringHelper.substring(str, str.length() - 1);
      }

      return str;
   }
}
