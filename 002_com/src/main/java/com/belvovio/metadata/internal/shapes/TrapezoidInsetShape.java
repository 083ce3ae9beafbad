/*
 * Builds a parallelogram whose top and bottom edges are offset by baseLength, plus a matching text
 * rectangle. createPath reads the offset from the first adjustment value in 100000ths of the
 * shorter frame side, or 0.23958 of it by default. It returns the plain rectangle when the offset
 * is zero or less. getTextBounds repeats the same offset calculation, but on the shape context's
 * frame size instead of the given rectangle. It insets the text by that offset plus a proportional
 * margin.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.NumberConverter;

class TrapezoidInsetShape extends DrawingMlShapeBase {
   TrapezoidInsetShape(ShapeOwner shapeContext, float shapeLeft, float shapeTop, ShapeOptions options) throws Exception {
      super(shapeContext, shapeLeft, shapeTop, options);
   }

   @Override
   GraphicsPath createPath(RectangleF rect) {
      GraphicsPath path = new GraphicsPath();
      float baseLength = 0.0F;
      if (this.shapeContext.getAdjustments() != null) {
         if (this.shapeContext.getAdjustments().values.size() > 0) {
            baseLength = Math.min(rect.getWidth(), rect.getHeight()) * NumberConverter.toFloat(this.shapeContext.getAdjustments().values.get(0)) / 100000.0F;
         } else {
            baseLength = Math.min(rect.getWidth(), rect.getHeight()) * 0.23958F;
         }
      } else {
         baseLength = Math.min(rect.getWidth(), rect.getHeight()) * 0.23958F;
      }

      if (baseLength <= 0.0F) {
         path.addRectangle(rect);
         path.closeFigure();
         return path;
      } else {
         PointF[] points = new PointF[4];
         // Modes 1 and 3 shift the top edge right and the bottom edge left, and modes 2 and 4 lean
         // the other way. Example: 200 x 100 with no adjustment gives a baseLength of 23.958. The
         // points are then (23.958,0), (200,0), (176.042,100), (0,100) from the origin.
         switch(this.shapeContext.flipMode) {
         case 1:
         case 3:
            points[0] = new PointF(baseLength + this.originX, this.originY);
            points[1] = new PointF(rect.getWidth() + this.originX, this.originY);
            points[2] = new PointF(rect.getWidth() - baseLength + this.originX, rect.getHeight() + this.originY);
            points[3] = new PointF(this.originX, rect.getHeight() + this.originY);
            break;
         case 2:
         case 4:
            points[0] = new PointF(this.originX, this.originY);
            points[1] = new PointF(rect.getWidth() - baseLength + this.originX, this.originY);
            points[2] = new PointF(rect.getWidth() + this.originX, rect.getHeight() + this.originY);
            points[3] = new PointF(baseLength + this.originX, rect.getHeight() + this.originY);
         }

         path.addLine(points[0], points[1]);
         path.addLine(points[1], points[2]);
         path.addLine(points[2], points[3]);
         path.addLine(points[3], points[0]);
         path.closeFigure();
         return path;
      }
   }

   @Override
   RectangleF getTextBounds(RectangleF rect) {
      // visual is positioned at shapeX, shapeY and sized from the frame. So when an offset exists,
      // the result ignores rect's position and uses only rect's size for the margins.
      RectangleF visual = new RectangleF(this.shapeX, this.shapeY, this.shapeContext.getFrame().getWidth(), this.shapeContext.getFrame().getHeight());
      float baseLength = 0.0F;
      if (this.shapeContext.getAdjustments() != null) {
         if (this.shapeContext.getAdjustments().values.size() > 0) {
            baseLength = Math.min(visual.getWidth(), visual.getHeight()) * NumberConverter.toFloat(this.shapeContext.getAdjustments().values.get(0)) / 100000.0F;
         } else {
            baseLength = Math.min(visual.getWidth(), visual.getHeight()) * 0.23958F;
         }
      } else {
         baseLength = Math.min(visual.getWidth(), visual.getHeight()) * 0.23958F;
      }

      // the text area is inset by 8% of the size on every side
      float xRatio = 0.08F, yRatio = 0.08F;
      float xInset = rect.getWidth() * xRatio, yInset = rect.getHeight() * yRatio;
      // Without an offset only the 8% margins apply, and a new rectangle is returned; otherwise
      // rect itself is overwritten.
      if (baseLength <= 0.0F) {
         return new RectangleF(rect.getX() + xInset, rect.getY() + yInset, rect.getWidth() - xInset * 2.0F, rect.getHeight() - yInset * 2.0F);
      } else {
         // Half the offset is added, reduced by the 16% already taken by the two margins. Example:
         // 200 x 100 for both rect and frame at 0,0 gives insets of 16 and 8 and an extra 10.062.
         // The result is x 26.062, y 18.062, width 147.875 and height 63.875.
         rect.setX(visual.getX() + xInset + baseLength / 2.0F * (1.0F - xRatio * 2.0F));
         rect.setY(visual.getY() + yInset + baseLength / 2.0F * (1.0F - yRatio * 2.0F));
         rect.setWidth(visual.getWidth() - 2.0F * (xInset + baseLength / 2.0F * (1.0F - xRatio * 2.0F)));
         rect.setHeight(visual.getHeight() - 2.0F * (yInset + baseLength / 2.0F * (1.0F - yRatio * 2.0F)));
         return rect;
      }
   }
}
