/*
 * Draws an ellipse filling the frame. draw flips the frame rectangle, mirrors the canvas for some
 * flip modes, and then hands the rectangle to drawShape, while createPath supplies the ellipse
 * outline.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.Matrix;

class LinePathShape extends DrawingMlShapeBase {
   LinePathShape(ShapeOwner shapeContext, float shapeLeft, float shapeTop, ShapeOptions options) throws Exception {
      super(shapeContext, shapeLeft, shapeTop, options);
   }

   @Override
   GraphicsPath createPath(RectangleF rect) {
      GraphicsPath path = new GraphicsPath();
      path.addEllipse(rect);
      return path;
   }

   @Override
   void draw() throws Exception {
      RectangleF rect = RectFlipper.flip(this.shapeContext.getFrame());
      if (!this.shapeContext.getOutline().isEmpty()) {
         ;
      }

      switch(this.shapeContext.flipMode) {
      case 2:
      case 4:
         // mirror around the vertical line through the shape's centre
         float _centerX = rect.getX() + rect.getWidth() / 2.0F;
         // The matrix maps x to 2 * centre - x. For example, with x 10 and width 40 the centre is
         // 30, so x 10 lands on 50. It is applied to the canvas before drawShape, and only for
         // flipMode 2 and 4.
         Matrix verticalFlipMatrix = new Matrix(-1.0F, 0.0F, 0.0F, 1.0F, _centerX * 2.0F, 0.0F);
         this.canvas.multiplyTransform(verticalFlipMatrix);
      }

      super.drawShape(rect);
   }
}
