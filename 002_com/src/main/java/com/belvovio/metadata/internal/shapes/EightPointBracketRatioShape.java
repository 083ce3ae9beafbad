/*
 * Builds the outline of an eight-point arrow whose shaft ends in a notch. createPath turns the
 * frame rectangle and up to two adjustment values, given in 100000ths, into a shaft thickness and
 * a head length. It then lays out eight vertices, which addPolygon closes into one figure. The
 * shape context's flipMode picks which way the head points. The adjustments may be null or empty,
 * and then 50000 stands in for each missing value.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.NumberConverter;

class EightPointBracketRatioShape extends DrawingMlShapeBase {
   EightPointBracketRatioShape(ShapeOwner shapeContext, float shapeLeft, float shapeTop, ShapeOptions options) throws Exception {
      super(shapeContext, shapeLeft, shapeTop, options);
   }

   @Override
   GraphicsPath createPath(RectangleF rect) {
      float borderX = rect.getX();
      float borderY = rect.getY();
      float cx = rect.getWidth();
      float cy = rect.getHeight();
      float horizontalMinorLength = 0.0F;
      float verticalMinorLength = 0.0F;
      float minSide = Math.min(cx, cy);
      if (this.shapeContext.getAdjustments() != null) {
         if (this.shapeContext.getAdjustments().values.size() > 0) {
            // Both branches give verticalMinorLength = cy * value / 100000. When cy > cx, minSide
            // is cx, and dividing by cx / cy scales it back up to cy. Example: cx 100, cy 200 and
            // value 50000 give 100 * (50000 / 50000) = 100, which is half the height.
            if (cy > cx) {
               verticalMinorLength = minSide * (NumberConverter.toFloat(this.shapeContext.getAdjustments().values.get(0)) / (100000.0F * cx / cy));
            } else {
               verticalMinorLength = minSide * (NumberConverter.toFloat(this.shapeContext.getAdjustments().values.get(0)) / 100000.0F);
            }

            // Reads index 1 when a second value exists, otherwise uses the 50000 default.
            horizontalMinorLength = minSide * (this.shapeContext.getAdjustments().values.size() > 1 ? NumberConverter.toFloat(this.shapeContext.getAdjustments().values.get(1)) : 50000.0F) / 100000.0F;
         } else {
            if (cy > cx) {
               verticalMinorLength = minSide * (50000.0F / (100000.0F * cx / cy));
            } else {
               verticalMinorLength = minSide * 0.5F;
            }

            horizontalMinorLength = minSide * 0.5F;
         }
      } else {
         if (cy > cx) {
            verticalMinorLength = minSide * (50000.0F / (100000.0F * cx / cy));
         } else {
            verticalMinorLength = minSide * 0.5F;
         }

         horizontalMinorLength = minSide * 0.5F;
      }

      GraphicsPath path = new GraphicsPath();
      // Gap left above and below the shaft, which sits centred on the frame's mid-height.
      float verticalSideMargin = (cy - verticalMinorLength) / 2.0F;
      // The denominator equals cy / 2, so the notch depth works out to verticalMinorLength / cy *
      // horizontalMinorLength.
      float verticalSidePadding = verticalMinorLength / 2.0F / (verticalSideMargin + verticalMinorLength / 2.0F) * horizontalMinorLength;
      PointF[] points = new PointF[8];
      // Modes 1 and 2 put the tip on the right edge and the notch on the left, and modes 3 and 4
      // mirror each x within the frame. Example at 200 x 100 with no adjustments: both lengths are
      // 50, the margin is 25 and the padding is 25. The points then run (0,25), (150,25), (150,0),
      // (200,50), (150,100), (150,75), (0,75), (25,50) from borderX, borderY.
      switch(this.shapeContext.flipMode) {
      case 1:
      case 2:
         points[0] = new PointF(borderX, borderY + verticalSideMargin);
         points[1] = new PointF(borderX + cx - horizontalMinorLength, borderY + verticalSideMargin);
         points[2] = new PointF(borderX + cx - horizontalMinorLength, borderY);
         points[3] = new PointF(borderX + cx, borderY + cy / 2.0F);
         points[4] = new PointF(borderX + cx - horizontalMinorLength, borderY + cy);
         points[5] = new PointF(borderX + cx - horizontalMinorLength, borderY + cy - verticalSideMargin);
         points[6] = new PointF(borderX, borderY + cy - verticalSideMargin);
         points[7] = new PointF(borderX + verticalSidePadding, borderY + verticalSideMargin + verticalMinorLength / 2.0F);
         break;
      case 3:
      case 4:
         points[0] = new PointF(borderX + cx, borderY + verticalSideMargin);
         points[1] = new PointF(borderX + horizontalMinorLength, borderY + verticalSideMargin);
         points[2] = new PointF(borderX + horizontalMinorLength, borderY);
         points[3] = new PointF(borderX, borderY + cy / 2.0F);
         points[4] = new PointF(borderX + horizontalMinorLength, borderY + cy);
         points[5] = new PointF(borderX + horizontalMinorLength, borderY + cy - verticalSideMargin);
         points[6] = new PointF(borderX + cx, borderY + cy - verticalSideMargin);
         points[7] = new PointF(borderX + cx - verticalSidePadding, borderY + verticalSideMargin + verticalMinorLength / 2.0F);
      }

      path.addPolygon(points);
      return path;
   }
}
