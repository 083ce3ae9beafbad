/*
 * Computes the same notched eight-point arrow as a polygon, but from geometry adjust values held
 * as GuideValue entries on a 21600 scale. The width and height values are inverted (21600 minus
 * value, 10800 minus value) before scaling, so larger values give a shorter head and a thinner
 * shaft. With no values, the head takes 0.2333 of the width and the shaft 0.4667 of the height.
 * The direction field selects a right-pointing or a left-pointing outline.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.engine.shapes.platform.system.NumberConverter;

class EightPointBracketShape extends ShapeBase {
   EightPointBracketShape(ShapeOwner pathStyle, float pathBase, float shape, ShapeStyle path) {
      super(pathStyle, pathBase, shape, path);
   }

   @Override
   GraphicsPath createPath(RectangleF pathStyle) {
      float pathBase = pathStyle.getX();
      float shape = pathStyle.getY();
      // Here path holds the rect width and borderX the rect height, while pathBase and shape are
      // its left and top.
      float path = pathStyle.getWidth();
      float borderX = pathStyle.getHeight();
      float wid = 0.0F;
      float hei = 0.0F;
      if (this.pathStyle.geometry.adjustValues.size() == 2) {
         // Example: width 300, height 150 and values 16200 and 5400 give wid = 300 * 5400 / 21600
         // = 75 and hei = 150 * 5400 / 10800 = 75.
         wid = path * (NumberConverter.toFloat(21600 - ((GuideValue)this.pathStyle.geometry.adjustValues.get(0)).getValue()) / 21600.0F);
         hei = borderX * NumberConverter.toFloat(10800 - ((GuideValue)this.pathStyle.geometry.adjustValues.get(1)).getValue()) / 10800.0F;
      } else if (this.pathStyle.geometry.adjustValues.size() == 1) {
         // a single value sets the width when its id is 327, otherwise the height
         if (((GuideValue)this.pathStyle.geometry.adjustValues.get(0)).getPropertyId() == 327) {
            wid = path * (NumberConverter.toFloat(21600 - ((GuideValue)this.pathStyle.geometry.adjustValues.get(0)).getValue()) / 21600.0F);
            hei = borderX * 0.46666667F;
         } else {
            wid = path * 0.23333333F;
            hei = borderX * NumberConverter.toFloat(10800 - ((GuideValue)this.pathStyle.geometry.adjustValues.get(0)).getValue()) / 10800.0F;
         }
      } else {
         wid = path * 0.23333333F;
         hei = borderX * 0.46666667F;
      }

      GraphicsPath result = new GraphicsPath();
      // radius is the gap above and below the shaft, and cornerInset reduces to hei / height *
      // wid. The example above therefore gives a radius of 37.5 and a notch 37.5 deep.
      float radius = (borderX - hei) / 2.0F;
      float cornerInset = hei / 2.0F / (radius + hei / 2.0F) * wid;
      PointF[] points = new PointF[8];
      // Cases 1 and 2 place the tip at the right edge, and cases 3 and 4 place it at the left.
      switch(this.pathStyle.direction) {
      case 1:
      case 2:
         points[0] = new PointF(pathBase, shape + radius);
         points[1] = new PointF(pathBase + path - wid, shape + radius);
         points[2] = new PointF(pathBase + path - wid, shape);
         points[3] = new PointF(pathBase + path, shape + borderX / 2.0F);
         points[4] = new PointF(pathBase + path - wid, shape + borderX);
         points[5] = new PointF(pathBase + path - wid, shape + borderX - radius);
         points[6] = new PointF(pathBase, shape + borderX - radius);
         points[7] = new PointF(pathBase + cornerInset, shape + radius + hei / 2.0F);
         break;
      case 3:
      case 4:
         points[0] = new PointF(pathBase + path, shape + radius);
         points[1] = new PointF(pathBase + wid, shape + radius);
         points[2] = new PointF(pathBase + wid, shape);
         points[3] = new PointF(pathBase, shape + borderX / 2.0F);
         points[4] = new PointF(pathBase + wid, shape + borderX);
         points[5] = new PointF(pathBase + wid, shape + borderX - radius);
         points[6] = new PointF(pathBase + path, shape + borderX - radius);
         points[7] = new PointF(pathBase + path - cornerInset, shape + radius + hei / 2.0F);
      }

      result.addPolygon(points);
      return result;
   }
}
