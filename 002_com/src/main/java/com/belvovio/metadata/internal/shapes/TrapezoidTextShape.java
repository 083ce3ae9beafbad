/*
 * Draws the same offset parallelogram as a ShapeBase shape and places its text. createPath takes
 * the offset as a fraction of the width: the first geometry adjust value over 21600, or 0.25444445
 * by default. It returns the bounds rectangle when the offset is zero or less. drawText works on
 * the untransformed canvas. It trims the bounds for the outline, moves or narrows the text area by
 * a quarter of the width depending on alignment, applies the left and top insets, and then calls
 * TextPainter.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.NumberConverter;

class TrapezoidTextShape extends ShapeBase {
   TrapezoidTextShape(ShapeOwner position, float margin, float padding, ShapeStyle borderStyle) {
      super(position, margin, padding, borderStyle);
   }

   @Override
   GraphicsPath createPath(RectangleF pathStyle) {
      GraphicsPath path = new GraphicsPath();
      float baseLength = 0.0F;
      if (this.pathStyle.geometry.adjustValues.size() > 0) {
         // Unlike the inset variant, only the width scales the offset: width 200 with value 5400
         // gives 50.
         baseLength = pathStyle.getWidth() * NumberConverter.toFloat(((GuideValue)this.pathStyle.geometry.adjustValues.get(0)).getValue()) / 21600.0F;
      } else {
         baseLength = pathStyle.getWidth() * 0.25444445F;
      }

      if (baseLength <= 0.0F) {
         path.addRectangle(pathStyle);
         path.closeFigure();
         return path;
      } else {
         PointF[] points = new PointF[4];
         switch(this.pathStyle.direction) {
         case 1:
         case 3:
            points[0] = new PointF(baseLength + this.originX, this.originY);
            points[1] = new PointF(pathStyle.getWidth() + this.originX, this.originY);
            points[2] = new PointF(pathStyle.getWidth() - baseLength + this.originX, pathStyle.getHeight() + this.originY);
            points[3] = new PointF(this.originX, pathStyle.getHeight() + this.originY);
            break;
         case 2:
         case 4:
            points[0] = new PointF(this.originX, this.originY);
            points[1] = new PointF(pathStyle.getWidth() - baseLength + this.originX, this.originY);
            points[2] = new PointF(pathStyle.getWidth() + this.originX, pathStyle.getHeight() + this.originY);
            points[3] = new PointF(baseLength + this.originX, pathStyle.getHeight() + this.originY);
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
   void drawText() throws Exception {
      // Clearing the transform first means any transform set earlier on the canvas does not apply
      // to the text.
      this.canvas.resetTransform();
      RectangleF r = this.pathStyle.getBounds();
      if (!this.pathStyle.getLine().isEmpty()) {
         // Shrinks the area by half the line width on every side, so the text starts inside the
         // stroke.
         r.inflate(-(this.pathStyle.getLine().getWidth() / 2.0F), -(this.pathStyle.getLine().getWidth() / 2.0F));
      }

      float bw = this.pathStyle.getBounds().getWidth() / 4.0F;
      float mw = TextPainter.getMargin(this.pathStyle.getFont().getSize());
      // The test reduces to three cases. Alignment 257 or 512 shifts the area right, 528 or 259
      // narrows it instead, and any other value leaves x and width alone. Example: a bounds width
      // of 200 gives a bw of 50.
      if ((this.pathStyle.getTextAlignment() != 257 || this.pathStyle.getTextAlignment() == 512) && this.pathStyle.getTextAlignment() != 512) {
         if (this.pathStyle.getTextAlignment() == 528 || this.pathStyle.getTextAlignment() == 259) {
            // The font margin is applied only when the right inset truncates to zero, but the
            // quarter width is taken off in either case.
            if ((int)this.pathStyle.getTextInsets().getRight() == 0) {
               r.setWidth(r.getWidth() - mw);
            }

            r.setWidth(r.getWidth() - bw);
         }
      } else {
         if ((int)this.pathStyle.getTextInsets().getLeft() == 0) {
            r.setX(r.getX() + mw);
         }

         r.setX(r.getX() + bw);
      }

      r.setX(r.getX() + (float)this.pathStyle.getTextInsets().getLeft());
      r.setY(r.getY() + (float)this.pathStyle.getTextInsets().getTop());
      // A text made of a single line break ends the method before anything is drawn.
      if (this.pathStyle.getText().equals("\n")) {
         return;
      }

      TextPainter.drawText(this.canvas, this.pathStyle, r, this.pathStyle.getText(), this.pathStyle.getTextStyle(), this.pathStyle.getFont(), this.pathStyle.getTextFormat(), this.pathStyle.getTextAlignment(), this.pathStyle.getTextOptions());
   }
}
