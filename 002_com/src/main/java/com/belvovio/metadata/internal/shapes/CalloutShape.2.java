/*
 * Builds a rectangular callout outline, a box with a triangular tail whose tip comes from two
 * adjustment values, plus a second path covering the text area. buildPath asks the static
 * buildCalloutPath for both paths, keeps the outline and stores the bounds of the text path in the
 * textRect field. applyTransform later reads that field: it mirrors the canvas about the field's
 * vertical centre line for shape types 2 and 4, then clips to it. Its result therefore depends on
 * buildPath having stored the text bounds first.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;

// Callout shapes
class CalloutShape extends ShapeBase2
{
    /**
     * Text area of the callout, shared between buildPath, which overwrites it with measured
     * bounds, and applyTransform, which uses it for the mirror axis and the clip.
     */
    private RectangleF textRect = new RectangleF();

    CalloutShape(
            RenderContext2 renderContext,
            float width,
            float height,
            ShapeOptions shape) throws Exception
    {
        super(renderContext, width, height, shape);
        // Starting value only, built from the constructor's width and height and the options'
        // size; it stands until buildPath replaces it.
        textRect = new RectangleF(width, height, shape.size().width(), shape.size().height());
    }

    // To generate graphics path for the Shape
    @Override
    GraphicsPath buildPath(RectangleF position)
    {
        // Slot 0 of the result is the outline and slot 1 the text area; shapeContext supplies the
        // adjustments.
        GraphicsPath[] shapeRenderContext = buildCalloutPath(shapeContext, position);
        if (shapeRenderContext.length > 1)
        {
            // Storing the text-area bounds here makes applyTransform mirror and clip against the
            // box rather than the box plus tail.
            textRect = BoundsCalculator.boundsOf(shapeRenderContext[1]);
        }

        return shapeRenderContext[0];
    }

    // To generate graphics path for the Callout Shape
    static GraphicsPath[] buildCalloutPath(ShapeOptions shape, RectangleF position)
    {
        // The same two-path array is returned on every path through the method, including the
        // early return for a tip inside the box.
        GraphicsPath[] tempVar = new GraphicsPath[2];
        tempVar[0] = new GraphicsPath();
        GraphicsPath p = tempVar[0];
        tempVar[1] = new GraphicsPath();
        GraphicsPath textRect = tempVar[1];

        // Seven vertices: index 0 is the tail tip, 1 and 6 are where the tail meets an edge, and 2
        // to 5 are the box corners walked in order between them.
        PointF[] points = new PointF[7];

        float calloutAdj1, calloutAdj2;
        if (shape.adjustments() != null)
        {
            if (shape.adjustments().values.size() > 1)
            {
                // Both values are read, so a list holding fewer than two uses the defaults.
                calloutAdj1 = NumberConverter.toFloat(shape.adjustments().values.get(0));
                calloutAdj2 = NumberConverter.toFloat(shape.adjustments().values.get(1));
            }
            else
            {
                // Defaults used when fewer than two values are present; the null branch below
                // repeats the same pair.
                calloutAdj1 = -20473;
                calloutAdj2 = 61957;
            }
        }
        else
        {
            calloutAdj1 = -20473;
            calloutAdj2 = 61957;
        }

        // Adjustments are read as hundred-thousandths of the box size, and only their magnitude
        // counts here, so each tip offset from the box origin is at least half the box; for a 100
        // by 100 box with the defaults, structX = 50 + 100 * 0.20473 = 70.473 and structY = 50 +
        // 61.957 = 111.957.
        float structX = position.width() / 2 + (position.width() * Math.abs(calloutAdj1 / 100000f));
        float structY = position.height() / 2 + (position.height() * Math.abs(calloutAdj2 / 100000f));

        // A tip that stays within the box needs no tail, so both paths become the plain rectangle;
        // the default example fails this test because 111.957 exceeds the height of 100.
        if (structX <= position.width() && structY <= position.height())
        {
            p.addRectangle(position);
            textRect.addRectangle(position);
            return tempVar;
        }

        // Direction of the callout tip in degrees; the quadrant follows the signs of the adjustments
        float theta = 0;
        // Angle of the box diagonal measured from the vertical; a square box gives 45, and the
        // ranges below compare theta with it to choose the edge the tail leaves from.
        float offT = (float) (Math.atan(position.width() / position.height()) * 180.0 / Math.PI);

        // atan of structY / structX lies between 0 and 90 for a positive box and each case moves
        // it into its quadrant; with the defaults atan(111.957 / 70.473) is about 57.8, so theta =
        // 180 - 57.8 = 122.2 degrees.
        if (calloutAdj1 > 0 && calloutAdj2 > 0)
        {
            theta = (float) (Math.atan(structY / structX) * 180.0 / Math.PI);
        }
        else if (calloutAdj1 <= 0 && calloutAdj2 > 0)
        {
            theta = 180 - (float) (Math.atan(structY / structX) * 180.0 / Math.PI);
        }
        else if (calloutAdj1 < 0 && calloutAdj2 <= 0)
        {
            theta = 180 + (float) (Math.atan(structY / structX) * 180.0 / Math.PI);
        }
        else
        {
            theta = 360 - (float) (Math.atan(structY / structX) * 180.0 / Math.PI);
        }

        // Eight ranges split the circle at the axes and the diagonal angles, and a theta on a
        // boundary takes the first range that matches; theta up to 90 or above 270 puts the tip
        // right of centre, otherwise left, and each tail base spans 0.17 to 0.42 or 0.58 to 0.83
        // of its edge.
        if (theta >= 0 && theta <= 90 - offT)
        {
            // Tip below and right of centre; the tail leaves the right edge between 58% and 83% of
            // the height.
            points[0] = new PointF(position.x() + structX, position.y() + structY);
            points[1] = new PointF(position.x() + (position.width()), position.y() + (position.height() * 0.83f));
            points[2] = new PointF(position.x() + (position.width()), position.y() + (position.height()));
            points[3] = new PointF(position.x(), position.y() + (position.height()));
            points[4] = new PointF(position.x(), position.y());
            points[5] = new PointF(position.x() + (position.width()), position.y());
            points[6] = new PointF(position.x() + (position.width()), position.y() + (position.height() * 0.58f));
            // The text path is the box itself, built from opposite corners, so it never includes
            // the tail; every range does the same with its own corner indices.
            textRect.addRectangle(new RectangleF(points[4].x(), points[4].y(), points[2].x() - points[4].x(), points[2].y() - points[4].y()));
        }
        else if (theta >= 90 - offT && theta <= 90)
        {
            // Tail leaves the bottom edge between 58% and 83% of the width.
            points[0] = new PointF(position.x() + structX, position.y() + structY);
            points[1] = new PointF(position.x() + (position.width() * 0.58f), position.y() + (position.height()));
            points[2] = new PointF(position.x(), position.y() + (position.height()));
            points[3] = new PointF(position.x(), position.y());
            points[4] = new PointF(position.x() + (position.width()), position.y());
            points[5] = new PointF(position.x() + (position.width()), position.y() + (position.height()));
            points[6] = new PointF(position.x() + (position.width() * 0.83f), position.y() + (position.height()));
            textRect.addRectangle(new RectangleF(points[3].x(), points[3].y(), points[5].x() - points[3].x(), points[5].y() - points[3].y()));
        }
        else if (theta > 90 && theta <= 90 + offT)
        {
            // Measuring structX back from the right edge puts the tip left of centre, and the tail
            // leaves the bottom edge between 17% and 42% of the width; the default 100 by 100
            // example lands here with its tip at (29.527, 111.957) from the box origin.
            points[0] = new PointF(position.x() + (position.width()) - structX, structY + position.y());
            points[1] = new PointF(0.17f * position.width() + position.x(), position.height() + position.y());
            points[2] = new PointF(position.x(), position.height() + position.y());
            points[3] = new PointF(position.x(), position.y());
            points[4] = new PointF(position.width() + position.x(), position.y());
            points[5] = new PointF(position.width() + position.x(), position.height() + position.y());
            points[6] = new PointF(0.42f * position.width() + position.x(), position.height() + position.y());
            textRect.addRectangle(new RectangleF(points[3].x(), points[3].y(), points[5].x() - points[3].x(), points[5].y() - points[3].y()));
        }
        else if (theta >= 90 + offT && theta <= 180)
        {
            // x - (structX - width) equals x + width - structX, the same left-of-centre tip; the
            // tail leaves the left edge between 58% and 83% of the height.
            float adjructX = structX - position.width();
            points[0] = new PointF((position.x()) - adjructX, structY + position.y());
            points[1] = new PointF(position.x(), position.height() * 0.58f + position.y());
            points[2] = new PointF(position.x(), position.y());
            points[3] = new PointF(position.x() + position.width(), position.y());
            points[4] = new PointF(position.x() + position.width(), position.y() + position.height());
            points[5] = new PointF(position.x(), position.height() + position.y());
            points[6] = new PointF(position.x(), position.height() * 0.83f + position.y());
            textRect.addRectangle(new RectangleF(points[2].x(), points[2].y(), points[4].x() - points[2].x(), points[4].y() - points[2].y()));
        }
        else if (theta > 180 && theta <= 180 + (90 - offT))
        {
            // Tip left of centre, and measuring structY up from the bottom edge puts it above
            // centre; the tail leaves the left edge between 17% and 42% of the height.
            float adjructX = structX - position.width();
            points[0] = new PointF(position.x() - adjructX, position.height() - structY + position.y());
            points[1] = new PointF(position.x(), position.height() * 0.17f + position.y());
            points[2] = new PointF(position.x(), position.y());
            points[3] = new PointF(position.x() + position.width(), position.y());
            points[4] = new PointF(position.x() + position.width(), position.y() + position.height());
            points[5] = new PointF(position.x(), position.height() + position.y());
            points[6] = new PointF(position.x(), position.height() * 0.42f + position.y());
            textRect.addRectangle(new RectangleF(points[2].x(), points[2].y(), points[4].x() - points[2].x(), points[4].y() - points[2].y()));
        }
        else if (theta >= 180 + (90 - offT) && theta <= 270)
        {
            // y - (structY - height) equals y + height - structY, placing the tip above centre;
            // the tail leaves the top edge between 17% and 42% of the width.
            float adjY = structY - position.height();
            points[0] = new PointF(position.x() + position.width() - structX, position.y() - adjY);
            points[1] = new PointF(0.42f * position.width() + position.x(), position.y());
            points[2] = new PointF(position.width() + position.x(), position.y());
            points[3] = new PointF(position.width() + position.x(), position.y() + position.height());
            points[4] = new PointF(position.x(), position.y() + position.height());
            points[5] = new PointF(position.x(), position.y());
            points[6] = new PointF(position.width() * 0.17f + position.x(), position.y());
            textRect.addRectangle(new RectangleF(points[5].x(), points[5].y(), points[3].x() - points[5].x(), points[3].y() - points[5].y()));
        }
        else if (theta > 270 && theta <= 270 + offT)
        {
            // Tip above and right of centre; the tail leaves the top edge between 58% and 83% of
            // the width.
            float adjY = structY - position.height();
            points[0] = new PointF((position.x()) + (structX), position.y() - adjY);
            points[1] = new PointF(0.83f * position.width() + position.x(), position.y());
            points[2] = new PointF(position.width() + position.x(), position.y());
            points[3] = new PointF(position.width() + position.x(), position.y() + position.height());
            points[4] = new PointF(position.x(), position.y() + position.height());
            points[5] = new PointF(position.x(), position.y());
            points[6] = new PointF(0.58f * position.width() + position.x(), position.y());
            textRect.addRectangle(new RectangleF(points[5].x(), points[5].y(), points[3].x() - points[5].x(), points[3].y() - points[5].y()));
        }
        else if (theta >= 270 + offT && theta <= 360)
        {
            float adjX = structX - position.width();
            // Tip above and right of centre; the tail leaves the right edge between 17% and 42% of
            // the height.
            points[0] = new PointF((position.x()) + (structX),
                    position.y() + position.height() - structY);
            points[1] = new PointF(position.width() + position.x(), 0.42f * position.height() + position.y());
            points[2] = new PointF(position.width() + position.x(), position.height() + position.y());
            points[3] = new PointF(position.x(), position.height() + position.y());
            points[4] = new PointF(position.x(), position.y());
            points[5] = new PointF(position.width() + position.x(), position.y());
            points[6] = new PointF(position.width() + position.x(), position.height() * 0.17f + position.y());
            textRect.addRectangle(new RectangleF(points[4].x(), points[4].y(), points[2].x() - points[4].x(), points[2].y() - points[4].y()));
        }

        // Vertices run tip, tail base, four corners, other tail base, and closing returns to the
        // tip, so the tail and box form one outline.
        p.addPolygon(points);
        p.close();

        return tempVar;
    }

    /**
     * Reads textRect, so the mirror axis and clip follow whatever buildPath last stored there, or
     * the constructor's value before that.
     */
    @Override
    void applyTransform() throws Exception
    {
        switch (shapeContext.shapeType)
        {
            case 2:
            case 4:
                // The matrix maps x to 2 * rotX - x about the vertical centre line of textRect;
                // with textRect at x = 10 and width 100, rotX = 60 and a point at x = 10 moves to
                // 110.
                float rotX = textRect.x() + textRect.width() / 2;
                // Create a flip along x-axis matrix for use in transforming coordinates.
                Matrix flipXMatrix = new Matrix(-1f, 0, 0, 1f, rotX * 2, 0);
                canvas.applyMatrix(flipXMatrix);
                break;
        }
        // Every shape type is clipped here, after any mirror, using the same rectangle that set
        // the axis.
        super.setClip(textRect);
    }
} // end of CalloutShape
