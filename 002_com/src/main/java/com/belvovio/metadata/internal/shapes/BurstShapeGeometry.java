/*
 * Builds the outline of a burst shape as one closed eleven-vertex polygon inside a rectangle. The
 * context's orientation picks one of four hard-coded vertex sets. Each vertex is a fraction of the
 * bounds' width and height, offset from the shape's own left and top fields. The constructor only
 * forwards to ShapeBase2, and buildPath creates a new GraphicsPath on every call, so nothing is
 * cached between calls.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class BurstShapeGeometry extends ShapeBase2 {
   /**
    * Passes owner, position and options straight to ShapeBase2; any exception it raises propagates
    * to the caller.
    */
   BurstShapeGeometry(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception {
      super(owner, x, y, options);
   }

   /**
    * Returns a new closed path on each call. For example, with orientation 1, left 10, top 20 and
    * bounds 100 by 50, vertex 3 is (10 + 51, 20 + 16) = (61, 36) and vertex 6 is the far corner
    * (110, 70).
    */
   @Override
   GraphicsPath buildPath(RectangleF bounds) {
      GraphicsPath path = new GraphicsPath();
      // The origin comes from the shape's fields rather than from bounds, so only the bounds'
      // width and height affect the result; a bounds rectangle at another position does not move
      // the outline.
      float left = this.left;
      float top = this.top;
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      // Orientations 1 to 4 each assign all eleven entries.
      PointF[] points = new PointF[11];
      // Each orientation is a mirrored variant of the same zigzag outline.
      switch(this.context.orientation) {
      // Orientations 1 and 4 are left-right mirrors of each other, with x becoming 1 - x (0.4
      // against 0.6, 0.77 against 0.23). Orientations 2 and 3 are mirrored the same way.
      case 1:
         points[0] = new PointF(left, top + height * 0.18F);
         points[1] = new PointF(left + width * 0.4F, top);
         points[2] = new PointF(left + width * 0.6F, top + height * 0.28F);
         points[3] = new PointF(left + width * 0.51F, top + height * 0.32F);
         points[4] = new PointF(left + width * 0.77F, top + height * 0.56F);
         points[5] = new PointF(left + width * 0.7F, top + height * 0.6F);
         points[6] = new PointF(left + width, top + height);
         points[7] = new PointF(left + width * 0.47F, top + height * 0.7F);
         points[8] = new PointF(left + width * 0.59F, top + height * 0.65F);
         points[9] = new PointF(left + width * 0.24F, top + height * 0.46F);
         points[10] = new PointF(left + width * 0.35F, top + height * 0.4F);
         break;
      // Orientation 2 is orientation 1 flipped top to bottom, with y becoming 1 - y, and its
      // vertices are listed in reverse order starting from orientation 1's vertex 6. That is why
      // it begins at the top-right corner.
      case 2:
         points[0] = new PointF(left + width, top);
         points[1] = new PointF(left + width * 0.7F, top + height * 0.4F);
         points[2] = new PointF(left + width * 0.77F, top + height * 0.44F);
         points[3] = new PointF(left + width * 0.51F, top + height * 0.68F);
         points[4] = new PointF(left + width * 0.6F, top + height * 0.72F);
         points[5] = new PointF(left + width * 0.4F, top + height);
         points[6] = new PointF(left, top + height * 0.82F);
         points[7] = new PointF(left + width * 0.35F, top + height * 0.6F);
         points[8] = new PointF(left + width * 0.24F, top + height * 0.54F);
         points[9] = new PointF(left + width * 0.59F, top + height * 0.35F);
         points[10] = new PointF(left + width * 0.47F, top + height * 0.3F);
         break;
      case 3:
         points[0] = new PointF(left, top);
         points[1] = new PointF(left + width * 0.3F, top + height * 0.4F);
         points[2] = new PointF(left + width * 0.23F, top + height * 0.44F);
         points[3] = new PointF(left + width * 0.49F, top + height * 0.68F);
         points[4] = new PointF(left + width * 0.4F, top + height * 0.72F);
         points[5] = new PointF(left + width * 0.6F, top + height);
         points[6] = new PointF(left + width, top + height * 0.82F);
         points[7] = new PointF(left + width * 0.65F, top + height * 0.6F);
         points[8] = new PointF(left + width * 0.76F, top + height * 0.54F);
         points[9] = new PointF(left + width * 0.41F, top + height * 0.35F);
         points[10] = new PointF(left + width * 0.53F, top + height * 0.3F);
         break;
      case 4:
         points[0] = new PointF(left + width, top + height * 0.18F);
         points[1] = new PointF(left + width * 0.6F, top);
         points[2] = new PointF(left + width * 0.4F, top + height * 0.28F);
         points[3] = new PointF(left + width * 0.49F, top + height * 0.32F);
         points[4] = new PointF(left + width * 0.23F, top + height * 0.56F);
         points[5] = new PointF(left + width * 0.3F, top + height * 0.6F);
         points[6] = new PointF(left, top + height);
         points[7] = new PointF(left + width * 0.53F, top + height * 0.7F);
         points[8] = new PointF(left + width * 0.41F, top + height * 0.65F);
         points[9] = new PointF(left + width * 0.76F, top + height * 0.46F);
         points[10] = new PointF(left + width * 0.65F, top + height * 0.4F);
      }

      // The vertices go in as a single figure, and closing it joins vertex 10 back to vertex 0.
      path.addPolygon(points);
      path.closeFigure();
      return path;
   }
}
