/*
 * Draws the same cut-corner octagon as a ShapeBase shape. The cut is read from the first geometry
 * adjust value as a fraction of 21600 of the shorter side, or 0.3 of that side when no value
 * exists. A cut of zero or less gives the plain rectangle; otherwise eight vertices are joined by
 * straight lines and the figure is closed.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.NumberConverter;

class OctagonCornerShape extends ShapeBase {
   OctagonCornerShape(ShapeOwner position, float margin, float padding, ShapeStyle borderStyle) {
      super(position, margin, padding, borderStyle);
   }

   @Override
   GraphicsPath createPath(RectangleF pathStyle) {
      GraphicsPath path = new GraphicsPath();
      float size = 0.0F;
      if (this.pathStyle.geometry.adjustValues.size() > 0) {
         // Example: a 100 x 60 frame with value 5400 gives 60 * 5400 / 21600 = 15.
         size = Math.min(pathStyle.getWidth(), pathStyle.getHeight()) * (NumberConverter.toFloat(((GuideValue)this.pathStyle.geometry.adjustValues.get(0)).getValue()) / 21600.0F);
      } else {
         size = Math.min(pathStyle.getWidth(), pathStyle.getHeight()) * 0.3F;
      }

      if (size <= 0.0F) {
         path.addRectangle(pathStyle);
         path.closeFigure();
         return path;
      } else {
         PointF[] points = new PointF[8];
         // Points are placed from originX and originY, and only the width and height of pathStyle
         // are used. The last edge, from point 7 back to point 0, completes the outline before
         // closeFigure.
         points[0] = new PointF(size + this.originX, this.originY);
         points[1] = new PointF(pathStyle.getWidth() - size + this.originX, this.originY);
         points[2] = new PointF(pathStyle.getWidth() + this.originX, size + this.originY);
         points[3] = new PointF(pathStyle.getWidth() + this.originX, pathStyle.getHeight() - size + this.originY);
         points[4] = new PointF(pathStyle.getWidth() - size + this.originX, pathStyle.getHeight() + this.originY);
         points[5] = new PointF(size + this.originX, pathStyle.getHeight() + this.originY);
         points[6] = new PointF(this.originX, pathStyle.getHeight() - size + this.originY);
         points[7] = new PointF(this.originX, size + this.originY);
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
}
