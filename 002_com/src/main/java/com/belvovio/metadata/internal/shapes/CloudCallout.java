/*
 * Builds a rounded-rectangle outline with a triangular tail and sets up the graphics for drawing
 * it. The constructor mirrors the inherited graphics according to the shape kind and records the
 * shape rectangle. arrange() then shrinks that rectangle to the area inside the corner arcs, may
 * add one more horizontal mirror, and hands the result to the base class. createPath() passes the
 * two adjustment values to buildCloudPath, which treats them as the tail tip's offset from the
 * centre in 1/100000 of the width and height. It picks the edge the tail leaves from by the tip's
 * angle. The constructor must run before arrange(), because arrange() reads the bounds it stores.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.vector.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.vector.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.vector.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.vector.shapes.compat.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.vector.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.vector.shapes.compat.system.drawing.drawing2d.Matrix;

/**
 * The graphics, shapeOptions and setBounds members used here come from ShapeBase2; the constructor
 * and arrange() both transform the same graphics object.
 */
class CloudCallout extends ShapeBase2 {
	
	/**
	 * Holds an empty rectangle until the constructor stores the shape's rectangle; arrange() later
	 * shrinks that same object and passes it to the base.
	 */
	private RectangleF bounds = new RectangleF();
	
	CloudCallout(ShapeOwner shapeOwner, float x, float y, ShapeOptions options) throws Exception {
		super(shapeOwner, x, y, options);
        // The centre comes from shapeOptions, which the base holds once super returns, and serves
        // as the mirror axis. For example, left 10 and width 200 give xCenter 110, so the kind 4
        // matrix maps x to 220 - x and swaps 10 with 210.
        float xCenter = shapeOptions.left() + shapeOptions.size().width() / 2.0f;
        float yCenter = shapeOptions.top() + shapeOptions.size().height() / 2.0f;
        // Kinds 2, 3 and 4 mirror the shape vertically, both ways and horizontally around its centre
        switch (shapeOptions.kind)
        {
            case 2:
                {
                    // The matrix maps y to 2 * yCenter - y and leaves x alone, turning the shape
                    // upside down about its centre.
                    Matrix matrix = new Matrix(1, 0.0f, 0.0f, -1f, 0.0f, yCenter * 2.0f);
                    graphics.save();
                    graphics.transform(matrix);
                    break;
                }

            case 3:
                {
                    // Both axes are negated, so (x, y) becomes (2 * xCenter - x, 2 * yCenter - y),
                    // which is a half-turn about the centre.
                    Matrix matrix = new Matrix(-1f, 0.0f, 0.0f, -1f, xCenter * 2.0f, yCenter * 2.0f);
                    graphics.save();
                    graphics.transform(matrix);
                    break;
                }

            case 4:
                {
                    // Only x is negated, giving x' = 2 * xCenter - x, a left-right mirror about
                    // the centre.
                    Matrix matrix = new Matrix(-1f, 0.0f, 0.0f, 1, xCenter * 2.0f, 0.0f);
                    graphics.save();
                    graphics.transform(matrix);
                    break;
                }
        }
        // The position comes from the constructor arguments, while the size comes from options.
        bounds = new RectangleF(x, y, options.size().width(), options.size().height());
	}
    @Override
	GraphicsPath createPath(RectangleF rectangle) {
        return buildCloudPath(shapeOptions.adjustments(), rectangle);
    }
    
    /**
     * Returns one closed figure: four corner arcs, plus two tail lines through a tip point unless
     * the tip falls inside the rectangle. Adjustment values are signed offsets of the tip from the
     * centre, in units of 1/100000 of the width or height.
     */
    static GraphicsPath buildCloudPath(AdjustmentList adjustments, RectangleF rectangle) {
    	GraphicsPath path = new GraphicsPath();
        float adjustedValue1;
        float adjustedValue2;
        float adjustmentFactor1;
        float adjustmentFactor2;
        // Only indices 0 to 2 are ever filled: entries 0 and 2 are the tail's base on an edge, and
        // entry 1 is the tip.
        PointF[] points = new PointF[7];
        // This is the side of the square box each corner arc is drawn in, 0.3 times the shorter
        // side. A 200 by 100 rectangle gives 30, the same figure insetBounds computes.
        float semiMinorAxis = 2 * Math.min(rectangle.width(), rectangle.height()) * 0.15f;
        if (adjustments != null)
        {
            if (adjustments.values.size() > 1)
            {
                // The factors keep their signs to pick the quadrant below. The adjusted values use
                // the absolute value, so each lies at least half the width or height from the left
                // or top edge.
                adjustmentFactor1 = NumberConverter.toFloat(adjustments.values.get(0));
                // Both values are read, so a list holding fewer than two uses the defaults.
                adjustmentFactor2 = NumberConverter.toFloat(adjustments.values.get(1));
                // For example, values 60000 and 10000 on a 200 by 100 rectangle give
                // adjustedValue1 = 100 + 120 = 220 and adjustedValue2 = 50 + 10 = 60.
                adjustedValue1 = (float)(rectangle.width() / 2 + rectangle.width() * Math.abs(NumberConverter.toFloat(adjustments.values.get(0)) / 100000f));
                adjustedValue2 = (float)(rectangle.height() / 2 + rectangle.height() * Math.abs(NumberConverter.toFloat(adjustments.values.get(1)) / 100000f));
            }
            else
            {
                // These are the default factors. On a 200 by 100 rectangle they give
                // adjustedValue1 of about 140.95 and adjustedValue2 of about 111.96.
                adjustmentFactor1 = -20473f;
                adjustmentFactor2 = 61957f;
                adjustedValue1 = (float)(rectangle.width() / 2 + rectangle.width() * Math.abs(-0.20473f));
                adjustedValue2 = (float)(rectangle.height() / 2 + rectangle.height() * Math.abs(0.61957f));
            }
            // The tail point lies inside the shape: only the rounded rectangle is drawn
            if (adjustedValue1 <= rectangle.width() && adjustedValue2 <= rectangle.height())
            {
                // The four corner arcs run clockwise from the top-left. The path joins consecutive
                // arcs with straight edges, and closeFigure adds the final left edge.
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                path.addArc(arc1, 180, 90);
                arc1.setX(rectangle.right() - semiMinorAxis);
                path.addArc(arc1, 270, 90);
                arc1.setY(rectangle.bottom() - semiMinorAxis);
                path.addArc(arc1, 0, 90);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
                path.closeFigure();
                return path;
            }
        }
        else
        {
            // With no adjustment list, the inside test is skipped. The default adjustedValue2 of
            // 1.11957 times the height exceeds the height for any positive height, so the tail is
            // drawn anyway.
            adjustmentFactor1 = -20473f;
            adjustmentFactor2 = 61957f;
            adjustedValue1 = (float)(rectangle.width() / 2 + rectangle.width() * Math.abs(-0.20473f));
            adjustedValue2 = (float)(rectangle.height() / 2 + rectangle.height() * Math.abs(0.61957f));
        }
        // This is the angle between the vertical and the rectangle's diagonal; 90 minus it is the
        // diagonal's angle from the horizontal. For 200 by 100 these are about 63.43 and 26.57
        // degrees. They split each quadrant into the part whose tail leaves a side edge and the
        // part whose tail leaves the top or bottom edge.
        float topRightAngle = (float)(Math.atan(rectangle.width() / rectangle.height()) * 180 / Math.PI);
        float adjustedABS2 = 0;
        float angle;
        // The factor signs choose the quadrant, and atan of the two positive adjusted values
        // places the angle inside it. Non-negative factor1 with positive factor2 (tip at larger x
        // and larger y than the centre) gives 0 to 90 degrees; the later cases give 90 to 180 and
        // 180 to 270 degrees.
        if (adjustmentFactor1 >= 0 && adjustmentFactor2 > 0)
        {
            angle = (float)(Math.atan(adjustedValue2 / adjustedValue1) * 180 / Math.PI);
        }
        else if (adjustmentFactor1 < 0 && adjustmentFactor2 > 0)
        {
            angle = 180 - (float)(Math.atan(adjustedValue2 / adjustedValue1) * 180 / Math.PI);
        }
        else if (adjustmentFactor1 < 0 && adjustmentFactor2 < 0)
        {
            angle = 180 + (float)(Math.atan(adjustedValue2 / adjustedValue1) * 180 / Math.PI);
        }
        else
        {
            // Every other sign pair lands here as 270 to 360 degrees: factor1 non-negative with
            // factor2 not positive, or factor1 negative with factor2 exactly zero. With the
            // defaults the previous case applies instead: atan(111.96 / 140.95) is about 38.46, so
            // the angle is about 141.54.
            angle = 360 - (float)(Math.atan(adjustedValue2 / adjustedValue1) * 180 / Math.PI);
        }
        // The tail angle decides which edge the tail leaves from and where it is drawn along the outline
        if (angle >= 0 && angle <= (90 - topRightAngle))
        {
            // Right edge, lower part. The base sits at 0.58 and 0.83 of the height, and its lines
            // go between the top-right and bottom-right arcs to keep the outline clockwise. With
            // values 60000 and 10000 on 200 by 100, the angle of about 15.26 is at most 26.57, so
            // the tip is (x + 220, y + 60) and the base points are (x + 200, y + 58) and (x + 200,
            // y + 83).
            RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
            points[0] = new PointF(rectangle.x() + rectangle.width(), rectangle.y() + 0.58f * rectangle.height());
            points[1] = new PointF(rectangle.x() + adjustedValue1, rectangle.y() + adjustedValue2);
            points[2] = new PointF(rectangle.x() + rectangle.width(), rectangle.y() + 0.83f * rectangle.height());
            path.addArc(arc1, 180, 90);
            arc1.setX(rectangle.right() - semiMinorAxis);
            path.addArc(arc1, 270, 90);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            arc1.setY(rectangle.bottom() - semiMinorAxis);
            path.addArc(arc1, 0, 90);
            arc1.setX(rectangle.left());
            path.addArc(arc1, 90, 90);
        }
        else if ((angle >= (90 - topRightAngle)) && (angle <= 90))
        {
            // Bottom edge, right part. The lines follow the bottom-right arc, going from 0.83 to
            // 0.58 of the width, which is right to left as the clockwise outline runs.
            RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
            points[0] = new PointF((rectangle.x() + 0.83f * rectangle.width()), (rectangle.y() + rectangle.height()));
            points[1] = new PointF((rectangle.x() + adjustedValue1), (rectangle.y() + adjustedValue2));
            points[2] = new PointF((rectangle.x() + 0.58f * rectangle.width()), (rectangle.y() + rectangle.height()));
            path.addArc(arc1, 180, 90);
            arc1.setX(rectangle.right() - semiMinorAxis);
            path.addArc(arc1, 270, 90);
            arc1.setY(rectangle.bottom() - semiMinorAxis);
            path.addArc(arc1, 0, 90);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            arc1.setX(rectangle.left());
            path.addArc(arc1, 90, 90);
        }
        else if ((angle > 90) && (angle <= (90 + topRightAngle)))
        {
            float adjustedX, adjustedY;
            // Bottom edge, left part, with the base at 0.42 and 0.17 of the width. Both branches
            // place the tip at x + width - adjustedValue1, which is the centre minus |factor1|
            // times the width. With the defaults on 200 by 100, the angle of about 141.54 is at
            // most 153.43. That gives tip (x + 59.05, y + 111.96) and base points (x + 84, y +
            // 100) and (x + 34, y + 100).
            if (adjustedValue1 > rectangle.width())
            {
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                adjustedX = -adjustedValue1 + rectangle.width();
                points[0] = new PointF((0.42f * rectangle.width() + rectangle.x()), rectangle.height() + rectangle.y());
                points[1] = new PointF((rectangle.x() + adjustedX), (adjustedValue2 + rectangle.y()));
                points[2] = new PointF((0.17f * rectangle.width() + rectangle.x()), rectangle.height() + rectangle.y());
                path.addArc(arc1, 180, 90);
                arc1.setX(rectangle.right() - semiMinorAxis);
                path.addArc(arc1, 270, 90);
                arc1.setY(rectangle.bottom() - semiMinorAxis);
                path.addArc(arc1, 0, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
            }
            else
            {
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                adjustedX = (float)(rectangle.x() + rectangle.width() - adjustedValue1);
                adjustedY = (float)(rectangle.y() + adjustedValue2);
                points[0] = new PointF((0.42f * rectangle.width() + rectangle.x()), rectangle.height() + rectangle.y());
                points[1] = new PointF(adjustedX, adjustedY);
                points[2] = new PointF((0.17f * rectangle.width() + rectangle.x()), rectangle.height() + rectangle.y());
                path.addArc(arc1, 180, 90);
                arc1.setX(rectangle.right() - semiMinorAxis);
                path.addArc(arc1, 270, 90);
                arc1.setY(rectangle.bottom() - semiMinorAxis);
                path.addArc(arc1, 0, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
            }
        }
        else if ((angle >= (90 + topRightAngle)) && (angle <= 180))
        {
            // Left edge, lower part. These are the last segments before the figure closes, going
            // from 0.83 to 0.58 of the height, upward along the left edge.
            RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
            float adjustedX = (float)(-adjustedValue1 + rectangle.width());
            float adjustedY = (float)(adjustedValue2 + rectangle.y());
            points[1] = new PointF(rectangle.x() + adjustedX, adjustedY);
            points[0] = new PointF(rectangle.x(), 0.83f * rectangle.height() + rectangle.y());
            points[2] = new PointF(rectangle.x(), 0.58f * rectangle.height() + rectangle.y());
            path.addArc(arc1, 180, 90);
            arc1.setX(rectangle.right() - semiMinorAxis);
            path.addArc(arc1, 270, 90);
            arc1.setY(rectangle.bottom() - semiMinorAxis);
            path.addArc(arc1, 0, 90);
            arc1.setX(rectangle.left());
            path.addArc(arc1, 90, 90);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
        }
        else if ((angle > 180) && (angle <= (180 + (90 - topRightAngle))))
        {
            float adjustedX, adjustedY;
            // Left edge, upper part, with the base at 0.42 and 0.17 of the height. Both branches
            // mirror the tip on both axes to (x + width - adjustedValue1, y + height -
            // adjustedValue2), which is up and left of the centre.
            if (adjustedValue2 > rectangle.height())
            {
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                adjustedX = (float)(-adjustedValue1 + rectangle.width());
                adjustedY = (float)(-adjustedValue2 + rectangle.height());
                points[0] = new PointF(rectangle.x(), 0.42f * rectangle.height() + rectangle.y());
                points[1] = new PointF(rectangle.x() + adjustedX, rectangle.y() + adjustedY);
                points[2] = new PointF(rectangle.x(), 0.17f * rectangle.height() + rectangle.y());
                path.addArc(arc1, 180, 90);
                arc1.setX(rectangle.right() - semiMinorAxis);
                path.addArc(arc1, 270, 90);
                arc1.setY(rectangle.bottom() - semiMinorAxis);
                path.addArc(arc1, 0, 90);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }
            else
            {
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                adjustedX = (float)(-adjustedValue1 + rectangle.width());
                adjustedY = (float)(rectangle.height() - adjustedValue2);
                points[0] = new PointF(rectangle.x(), 0.42f * rectangle.height() + rectangle.y());
                points[1] = new PointF(rectangle.x() + adjustedX, adjustedY + rectangle.y());
                points[2] = new PointF(rectangle.x(), 0.17f * rectangle.height() + rectangle.y());
                path.addArc(arc1, 180, 90);
                arc1.setX((rectangle.right() - semiMinorAxis));
                path.addArc(arc1, 270, 90);
                arc1.setY((rectangle.bottom() - semiMinorAxis));
                path.addArc(arc1, 0, 90);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }
        }
        else if ((angle >= (180 + (90 - topRightAngle))) && (angle <= 270))
        {
            float adjustedX, adjustedY;
            // Top edge, left part. The lines come straight after the top-left arc, going from 0.17
            // to 0.42 of the width. Both branches give the tip (x + width - adjustedValue1, y +
            // height - adjustedValue2).
            if (adjustedValue1 > rectangle.width())
            {
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                adjustedX = (float)(-adjustedValue1 + rectangle.width());
                adjustedY = (float)(-adjustedValue2 + rectangle.height());
                points[0] = new PointF(0.17f * rectangle.width() + rectangle.x(), rectangle.y());
                points[1] = new PointF(rectangle.x() + adjustedX, rectangle.y() + adjustedY);
                points[2] = new PointF(0.42f * rectangle.width() + rectangle.x(), rectangle.y());
                path.addArc(arc1, 180, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                arc1.setX(rectangle.right() - semiMinorAxis);
                path.addArc(arc1, 270, 90);
                arc1.setY(rectangle.bottom() - semiMinorAxis);
                path.addArc(arc1, 0, 90);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
            }
            else
            {
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                adjustedY = (float)(-adjustedValue2 + rectangle.height());
                points[0] = new PointF((rectangle.width() * 0.17f + rectangle.x()), rectangle.y());
                points[1] = new PointF((rectangle.x() + rectangle.width() - adjustedValue1), (rectangle.y() + adjustedY));
                points[2] = new PointF((0.42f * rectangle.width() + rectangle.x()), rectangle.y());
                path.addArc(arc1, 180, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                arc1.setX(rectangle.right() - semiMinorAxis);
                path.addArc(arc1, 270, 90);
                arc1.setY(rectangle.bottom() - semiMinorAxis);
                path.addArc(arc1, 0, 90);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
            }
        }
        else if ((angle > 270) && (angle <= (270 + topRightAngle)))
        {
            // Top edge, right part, with the base at 0.58 and 0.83 of the width. The tip keeps its
            // x offset, x + adjustedValue1, and is mirrored in y to y + height - adjustedValue2.
            RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
            float adjustedY = (float)(-adjustedValue2 + rectangle.height());
            points[0] = new PointF((0.58f * rectangle.width() + rectangle.x()), rectangle.y());
            points[1] = new PointF((rectangle.x() + adjustedValue1), (rectangle.y() + adjustedY));
            points[2] = new PointF((0.83f * rectangle.width() + rectangle.x()), rectangle.y());
            path.addArc(arc1, 180, 90);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            arc1.setX(rectangle.right() - semiMinorAxis);
            path.addArc(arc1, 270, 90);
            arc1.setY(rectangle.bottom() - semiMinorAxis);
            path.addArc(arc1, 0, 90);
            arc1.setX(rectangle.left());
            path.addArc(arc1, 90, 90);
        }
        else if ((angle >= (270 + topRightAngle)) && (angle <= 360))
        {
            float adjustedX, adjustedY;
            // Right edge, upper part. The lines go between the top-right and bottom-right arcs at
            // 0.17 and 0.42 of the height. Both branches give the tip (x + adjustedValue1, y +
            // height - adjustedValue2).
            if (adjustedValue2 > rectangle.height())
            {
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                adjustedX = (float)(adjustedValue1 - rectangle.width());
                adjustedY = (float)(-adjustedValue2 + rectangle.height());
                points[0] = new PointF(rectangle.width() + rectangle.x(), rectangle.height() * 0.17f + rectangle.y());
                points[1] = new PointF(rectangle.x() + adjustedValue1, rectangle.y() + adjustedY);
                points[2] = new PointF(rectangle.width() + rectangle.x(), 0.42f * rectangle.height() + rectangle.y());
                path.addArc(arc1, 180, 90);
                arc1.setX(rectangle.right() - semiMinorAxis);
                path.addArc(arc1, 270, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                arc1.setY(rectangle.bottom() - semiMinorAxis);
                path.addArc(arc1, 0, 90);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
            }
            else
            {
                RectangleF arc1 = new RectangleF(rectangle.location(), new SizeF(semiMinorAxis, semiMinorAxis));
                adjustedX = (float)(adjustedValue1 - rectangle.width());
                points[0] = new PointF(rectangle.width() + rectangle.x(), rectangle.height() * 0.17f + rectangle.y());
                points[1] = new PointF((rectangle.x() + adjustedValue1),
                        (rectangle.y() + rectangle.height() - adjustedValue2));
                points[2] = new PointF(rectangle.width() + rectangle.x(), 0.42f * rectangle.height() + rectangle.y());
                path.addArc(arc1, 180, 90);
                arc1.setX(rectangle.right() - semiMinorAxis);
                path.addArc(arc1, 270, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                arc1.setY(rectangle.bottom() - semiMinorAxis);
                path.addArc(arc1, 0, 90);
                arc1.setX(rectangle.left());
                path.addArc(arc1, 90, 90);
            }
        }
        // closeFigure joins the last segment back to the start of the top-left arc. With no
        // adjustment list, a zero width and height make both angles NaN, so no branch above
        // matches and the path has no segments.
        path.closeFigure();
        return path;
    }
    @Override
	void arrange() throws Exception {
        // The one-element array lets insetBounds work on the rectangle in place; rr[0] is read
        // back afterwards.
        final RectangleF[] rr = { bounds };
		insetBounds(rr);
		bounds = rr[0];
        // Kinds 2 and 4 get a further left-right mirror, about the inset rectangle's centre, added
        // to the transform the constructor applied; kind 3 gets nothing more here. For example, an
        // inset x of 14.39 with width 191.21 gives cX 110, so the matrix maps x to 220 - x.
        switch (shapeOptions.kind)
        {
            case 2:
            case 4:
                {
                    float cX = bounds.x() + bounds.width() / 2;
                    Matrix matrix = new Matrix(-1, 0, 0, 1, cX * 2, 0);
                    graphics.transform(matrix);
                    break;
                }
        }
        // The base receives the inset rectangle, not the full one stored by the constructor.
        super.setBounds(bounds);
	}
    // Shrinks the rectangle to the area that lies inside the rounded corners
    public static void insetBounds(final RectangleF[] r) {
        // This uses the same 0.3-times-the-shorter-side box as buildCloudPath's corner arcs, so
        // the inset follows those arcs.
        float majorAxis = 2 * Math.min(r[0].width(), r[0].height()) * 0.15f;
        float a = majorAxis * majorAxis / 4;
        float b = majorAxis * majorAxis / 4;
        // Because a equals b, both square roots match and min always takes the minus term. The
        // offset from the left edge is m/2 times (1 - 1/sqrt(2)), about 0.1464 m, which is where a
        // corner arc of radius m/2 reaches 45 degrees. A 200 by 100 rectangle gives m = 30 and an
        // offset of about 4.39.
        float x = Math.min((r[0].x() + majorAxis / 2 - (float)Math.sqrt(a / 2)),
                (r[0].x() + majorAxis / 2 + (float)Math.sqrt(b / 2)));
        // The top edge moves down by the same offset as the left edge moves right.
        float y = x + r[0].y() - r[0].x();
        float h = x - r[0].x();
        r[0].setX(x);
        r[0].setY(y);
        // Each side loses the offset at both ends. The 200 by 100 example becomes about 191.21 by
        // 91.21, placed at (x + 4.39, y + 4.39).
        r[0].setWidth(r[0].width() - h * 2);
        r[0].setHeight(r[0].height() - h * 2);
    }
}
