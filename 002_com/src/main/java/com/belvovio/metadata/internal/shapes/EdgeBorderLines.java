/*
 * Draws a rounded-rectangle outline, or just the two vertical sides when the corner offset is zero
 * or less. drawShape derives the corner offset from the height and the first animation value, with
 * a default ratio of 0.24. It then strokes the whole outline with the stroke style and fills a
 * right and a left piece with the border brush, each step only when that style is non-empty. The
 * canvas state is saved first and restored last, after the base content.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.imaging.render.shapes.model.fills.BrushStyle;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.NumberConverter;

class EdgeBorderLines extends ShapeBase2
{
    EdgeBorderLines( ShapeOwner owner,  float left,  float top,  ShapeOptions shopts) throws Exception
    {
        super(owner, left, top, shopts);
    }

    @Override
     void drawShape() throws Exception
    {
        GraphicsState state = this.canvas.save();
        this.canvas.setRenderingMode(4, true);

         // The border brush is created before either check, so it is built even when the border
         // style turns out to be empty.
         BrushStyle borderBrush = FillFactory.createBrush(this.shapeContext.getBorderStyle());

        if (!this.shapeContext.getStrokeStyle().isEmpty())
        {
			 // Width and height come from the bounds rectangle, while left and top are the values
			 // passed to the constructor.
			 RectangleF bounds = new RectangleF(left, top, shapeContext.getBoundsRect().getWidth(),
                shapeContext.getBoundsRect().getHeight());

            GraphicsPath path = new GraphicsPath();
            PointF[] points = new PointF[4];

            float offset = 0.0f;
            float offsetRatio = 0.24f;
            // The offset is a share of height: the first animation value is read in units of
            // 1/100000, so 16667 on a height of 300 gives 300 * 16667 / 100000 = 50.0; without a
            // value the offset is 0.24 * 300 = 72.
            if (this.shapeContext.getAnimationData() != null)
            {
                if (this.shapeContext.getAnimationData().values.size() > 0)
                {
                    offset = this.shapeContext.getBoundsRect().getHeight() * NumberConverter.toSingle(this.shapeContext.getAnimationData().values.get(0)) / 100000;
                }
                else
                {
                    offset = this.shapeContext.getBoundsRect().getHeight() * offsetRatio;
                }
            }
            else
            {
                offset = this.shapeContext.getBoundsRect().getHeight() * offsetRatio;
            }

            // A zero or negative offset, such as an animation value of 0, draws only the left and
            // right edges; startFigure keeps the second line from being joined to the first.
            if (offset <= 0.0f)
            {
                points[0] = new PointF(left, top);
                points[1] = new PointF(left, this.shapeContext.getBoundsRect().getHeight() + top);
                points[2] = new PointF(this.shapeContext.getBoundsRect().getWidth() + left, top);
                points[3] = new PointF(this.shapeContext.getBoundsRect().getWidth() + left, this.shapeContext.getBoundsRect().getHeight() + top);
                path.addLine(points[0], points[1]);
                path.startFigure();
                path.addLine(points[2], points[3]);
            }
            else
            {
                // The arc box is a 2*offset square that visits the corners clockwise from
                // top-right; each setX or setY moves only one coordinate, so the order of these
                // calls decides which corner each arc lands in.
                SizeF arcSize = new SizeF(2 * offset, 2 * offset);

                PointF arcLocation = new PointF(left, top);

                RectangleF arc = new RectangleF(arcLocation, arcSize);
                arc.setX(this.shapeContext.getBoundsRect().getWidth() - (2 * offset) + left);
                path.addArc(arc, 270, 90);
                arc.setY(this.shapeContext.getBoundsRect().getHeight() - (2 * offset) + top);
                path.addArc(arc, 0, 90);
                arc.setX(left);
                path.addArc(arc, 90, 90);
                arc.setY(top);
                path.addArc(arc, 180, 90);
                // Closing the figure joins the last arc back to the first, which adds the top
                // edge.
                path.closeFigure();
            }

             Pen strokePen = FillFactory.createPen(this.shapeContext.getStrokeStyle(), path);

            this.canvas.drawPath(strokePen, path);
        }
        // The border block recomputes the offset in the same way, so it does not depend on the
        // stroke block having run.
        if (!this.shapeContext.getBorderStyle().isEmpty())
        {
            GraphicsPath path = new GraphicsPath();
            PointF[] points = new PointF[4];
             float offset = 0.0f;
            float offsetRatio = 0.24f;
            if (this.shapeContext.getAnimationData() != null)
            {
                if (this.shapeContext.getAnimationData().values.size() > 0)
                {
                    offset = this.shapeContext.getBoundsRect().getHeight() * NumberConverter.toSingle(this.shapeContext.getAnimationData().values.get(0)) / 100000;
                }
                else
                {
                    offset = this.shapeContext.getBoundsRect().getHeight() * offsetRatio;
                }
            }
            else
            {
                offset = this.shapeContext.getBoundsRect().getHeight() * offsetRatio;
            }

            if (offset <= 0.0f)
            {
                points[0] = new PointF(left, top);
                points[1] = new PointF(left, this.shapeContext.getBoundsRect().getHeight() + top);
                points[2] = new PointF(this.shapeContext.getBoundsRect().getWidth() + left, top);
                points[3] = new PointF(this.shapeContext.getBoundsRect().getWidth() + left, this.shapeContext.getBoundsRect().getHeight() + top);
                path.addLine(points[0], points[1]);
                path.startFigure();
                path.addLine(points[2], points[3]);
            }
            else
            {
                SizeF arcSize = new SizeF(2 * offset, 2 * offset);
                PointF arcLocation = new PointF(left, top);
                RectangleF arc = new RectangleF(arcLocation, arcSize);
                arc.setX(this.shapeContext.getBoundsRect().getWidth() - (2 * offset) + left);
                path.addArc(arc, 270, 90);
                arc.setY(this.shapeContext.getBoundsRect().getHeight() - (2 * offset) + top);
                path.addArc(arc, 0, 90);
                // Unlike the stroke path, startFigure here splits the arcs into a right pair and a
                // left pair, so the fill covers two side pieces rather than the whole rounded
                // rectangle.
                path.startFigure();
                arc.setX(left);
                path.addArc(arc, 90, 90);
                arc.setY(top);
                path.addArc(arc, 180, 90);
                path.startFigure();
            }

            this.canvas.fillPath(borderBrush, path);
        }

        // Content is drawn before the restore, so it shares the rendering mode set above.
        super.drawContent();

        this.canvas.restore(state);
    }
}
