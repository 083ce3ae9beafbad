/*
 * Builds an octagon by cutting equal corners off the frame. getCornerSize supplies the cut size to
 * both createPath and getTextBounds, so the outline and the text area use one value. The cut is a
 * fraction of the shorter side, taken from the first adjustment value in 100000ths, or 0.3 when
 * there is none. A cut of zero or less falls back to the plain rectangle.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.NumberConverter;

class OctagonCornerInsetShape extends DrawingMlShapeBase {
   OctagonCornerInsetShape(ShapeOwner shapeContext, float shapeLeft, float shapeTop, ShapeOptions options) throws Exception {
      super(shapeContext, shapeLeft, shapeTop, options);
   }

   private float getCornerSize(RectangleF r) {
      // Example: a 100 x 60 frame with no adjustments gives 60 * 0.3 = 18, and a value of 25000
      // would give 15.
      return this.shapeContext.getAdjustments() != null && this.shapeContext.getAdjustments().values.size() > 0 ? Math.min(r.getWidth(), r.getHeight()) * (NumberConverter.toFloat(this.shapeContext.getAdjustments().values.get(0)) / 100000.0F) : Math.min(r.getWidth(), r.getHeight()) * 0.3F;
   }

   @Override
   GraphicsPath createPath(RectangleF rect) {
      GraphicsPath path = new GraphicsPath();
      float cornerSize = this.getCornerSize(rect);
      if (cornerSize <= 0.0F) {
         path.addRectangle(rect);
         path.closeFigure();
         return path;
      } else {
         PointF[] points = new PointF[8];
         // Vertices are offset by originX and originY rather than by rect's own x and y, and run
         // from the top edge around the right side. With a cut of 18 on 100 x 60 they are (18,0),
         // (82,0), (100,18), (100,42), (82,60), (18,60), (0,42), (0,18).
         points[0] = new PointF(cornerSize + this.originX, this.originY);
         points[1] = new PointF(rect.getWidth() - cornerSize + this.originX, this.originY);
         points[2] = new PointF(rect.getWidth() + this.originX, cornerSize + this.originY);
         points[3] = new PointF(rect.getWidth() + this.originX, rect.getHeight() - cornerSize + this.originY);
         points[4] = new PointF(rect.getWidth() - cornerSize + this.originX, rect.getHeight() + this.originY);
         points[5] = new PointF(cornerSize + this.originX, rect.getHeight() + this.originY);
         points[6] = new PointF(this.originX, rect.getHeight() - cornerSize + this.originY);
         points[7] = new PointF(this.originX, cornerSize + this.originY);
         path.addLine(points[0], points[1]);
         path.addLine(points[1], points[2]);
         path.addLine(points[2], points[3]);
         path.addLine(points[3], points[4]);
         path.addLine(points[4], points[5]);
         path.addLine(points[5], points[6]);
         path.addLine(points[6], points[7]);
         path.addLine(points[7], points[0]);
         path.closeFigure();
         return path;
      }
   }

   @Override
   RectangleF getTextBounds(RectangleF rect) {
      float cornerSize = this.getCornerSize(rect);
      // Shrinks the given rectangle in place by the cut on each axis, half per side, before the
      // base class adjusts it. For example, 100 x 60 with a cut of 18 becomes 82 x 42, moved in by
      // 9.
      rect.setX(rect.getX() + cornerSize / 2.0F);
      rect.setY(rect.getY() + cornerSize / 2.0F);
      rect.setWidth(rect.getWidth() - cornerSize);
      rect.setHeight(rect.getHeight() - cornerSize);
      return super.getTextBounds(rect);
   }
}
