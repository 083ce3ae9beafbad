/*
 * Draws an eight-arc outline whose left and right edges sit inset by a radius and curve out to the
 * full bounds at half height, with rounded corners. The radius is the first animation value taken
 * as a share, in units of 1/100000, of the shorter side, defaulting to 8333. The stroke style
 * draws the whole closed outline, the border brush fills it as a right half and a left half, and
 * the base content is drawn last.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.render.shapes.model.fills.BrushStyle;

class RoundedCornerBorder extends ShapeBase2
{
    RoundedCornerBorder( ShapeOwner owner,  float left,  float top,  ShapeOptions shapeContext) throws Exception
    {
super(owner, left, top, shapeContext);
    }

    @Override
     void drawShape() throws Exception
    {
         float radius = 0;

         float left = this.shapeContext.getLeft();
         float top = this.shapeContext.getTop();
         float w = this.shapeContext.getBoundsRect().getWidth();
         float h = this.shapeContext.getBoundsRect().getHeight();

         RectangleF bounds = new RectangleF(left, top, w, h);
         float animateFunction;
        BrushStyle borderBrush = FillFactory.createBrush(this.shapeContext.getBorderStyle());
        // With the default 8333 and a 200 by 120 box, the radius is 8333 * 120 / 100000 = 9.9996,
        // since the shorter side is used.
        if (this.shapeContext.getAnimationData() != null)
        {
            if (this.shapeContext.getAnimationData().values.size() > 0)
            {
                animateFunction = NumberConverter.toSingle(this.shapeContext.getAnimationData().values.get(0));
            }
            else
            {
                animateFunction = 8333;
            }
        }
        else
        {
            animateFunction = 8333;
        }
         float minWidthHeight = (w > h ? h : w);
         float modifier = animateFunction * minWidthHeight / 100000;

        if (!this.shapeContext.getStrokeStyle().isEmpty())
        {
			// The corner arcs reach only to left + w - radius on the right, and the two middle
			// arcs on that side run from there out to left + w at half height; the left side
			// mirrors this.
			radius = modifier;
            GraphicsPath path = new GraphicsPath();
            path.addArc(left + w - (3 * radius), top, 2 * radius, 2 * radius, 270, 90); // Point 2 - 1
            path.addArc(left + w - radius, top + (h / 2) - (2 * radius), 2 * radius, 2 * radius, 180, -90); // Point 3 - 2
            path.addArc(left + w - radius, top + (h / 2), 2 * radius, 2 * radius, 270, -90); // Point 4 - 3
            path.addArc(left + w - (3 * radius), top + h - (2 * radius), 2 * radius, 2 * radius, 0, 90); // Point 5 - 4
            path.addArc(left + radius, top + h - (2 * radius), 2 * radius, 2 * radius, 90, 90); // Point 6 - 5
            path.addArc(left - radius, top + (h / 2), 2 * radius, 2 * radius, 0, -90); // Point 7 - 6
            path.addArc(left - radius, top + (h / 2) - (2 * radius), 2 * radius, 2 * radius, 90, -90); // Point 8 - 7
            path.addArc(left + radius, top, 2 * radius, 2 * radius, 180, 90); // Point 1 - 8
            // Closing the figure adds the top edge from the last arc back to the first.
            path.closeFigure();

            Pen strokePen = FillFactory.createPen(this.shapeContext.getStrokeStyle(), path);

            this.canvas.drawPath(strokePen, path);
        }

        if (!this.shapeContext.getBorderStyle().isEmpty())
        {
			radius = modifier;
            GraphicsPath path = new GraphicsPath();
            path.startFigure();

            path.addArc(left + w - (3 * radius), top, 2 * radius, 2 * radius, 270, 90); // Point 2 - 1
            path.addArc(left + w - radius, top + (h / 2) - (2 * radius), 2 * radius, 2 * radius, 180, -90); // Point 3 - 2
            path.addArc(left + w - radius, top + (h / 2), 2 * radius, 2 * radius, 270, -90); // Point 4 - 3
            path.addArc(left + w - (3 * radius), top + h - (2 * radius), 2 * radius, 2 * radius, 0, 90); // Point 5 - 4

            // Starting a new figure after the bottom-right corner makes the fill two pieces, the
            // right half and the left half.
            path.startFigure(); // begin new sub-path

            path.addArc(left + radius, top + h - (2 * radius), 2 * radius, 2 * radius, 90, 90); // Point 6 - 5
            path.addArc(left - radius, top + (h / 2), 2 * radius, 2 * radius, 0, -90); // Point 7 - 6
            path.addArc(left - radius, top + (h / 2) - (2 * radius), 2 * radius, 2 * radius, 90, -90); // Point 8 - 7
            path.addArc(left + radius, top, 2 * radius, 2 * radius, 180, 90); // Point 1 - 8
            path.startFigure();

            this.canvas.fillPath(borderBrush, path);
        }

        super.drawContent();
    }
}
