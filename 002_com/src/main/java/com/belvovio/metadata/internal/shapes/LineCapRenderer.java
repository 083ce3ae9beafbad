/*
 * Draws lines, elliptical arcs and paths whose ends carry arrow or custom line caps, through a
 * ShapeOwner that does the actual stroking and filling. Each entry point builds a filled cap shape
 * and an open cap shape for both ends, finds the outward direction at each end, and passes the end
 * points to drawCapSegments. drawCapSegments draws the caps with drawCapEnd and pulls each end
 * point back along that direction by the cap's size. The body is drawn afterwards from the moved
 * points, so the stroke stops at the cap instead of running through its tip. While a cap is drawn,
 * the style's width, caps and join and the owner's transform are changed and then restored.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.system.common.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.engine.shapes.system.common.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.engine.shapes.system.common.drawing.drawing2d.LineCap;
import com.belvovio.metadata.internal.imaging.engine.shapes.system.common.drawing.drawing2d.AdjustableArrowCap;
import com.belvovio.metadata.internal.imaging.engine.shapes.system.common.drawing.PointF;
import com.belvovio.metadata.internal.imaging.engine.shapes.system.common.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.engine.shapes.system.common.drawing.ColorFill;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.graphics.pen.PathSegment;
import com.belvovio.metadata.internal.imaging.engine.shapes.graphics.pen.CustomLineCap;
import com.belvovio.metadata.internal.imaging.engine.shapes.graphics.pen.MathUtil;

class LineCapRenderer implements PrimitiveDrawer
{
    @Override
    public void drawCappedCurve(ShapeOwner shapeOwner, BrushStyle style, LineCap startArrow, LineCap endArrow, float x, float y, float cx, float cy, float st, float sw)
    {
        GraphicsPath path1 = createCapShape(style, startArrow);
        GraphicsPath path2 = createCapShape(style, endArrow);
        GraphicsPath path3 = createOpenCapShape(style, startArrow);
        GraphicsPath path4 = createOpenCapShape(style, endArrow);
        PathSegment segment = new PathSegment();
        segment.setLocation(new PointF(x, y));
        segment.setSize(new SizeF(cx, cy));
        segment.setStartAngle(st);

        segment.setSweepAngle(sw);
        PointF p1 = segment.getStartPoint();
        // p2 and p3 lie one degree inside the start and the end of the arc, so p2→p1 and p3→p4
        // approximate the arc's direction at each end, and a1 and a2 point outward along them.
        PointF p2 = segment.getPointAtAngle((float)MathUtil.normalize(-st - 1));
        PointF p3 = segment.getPointAtAngle((float)MathUtil.normalize(-st - sw + 1));
        PointF p4 = segment.getEndPoint();
        double a1 = Math.atan2(p1.getY() - p2.getY(), p1.getX() - p2.getX());
        double a2 = Math.atan2(p4.getY() - p3.getY(), p4.getX() - p3.getX());
        PointF[] ptArr = {p1, p2, p3, p4};
        // With four points, drawCapSegments moves p1 and p2 for the start cap and p4 and p3 for
        // the end cap; the moved p4 is then compared with the segment's last control point.
        drawCapSegments(shapeOwner, style, path1, path2, path3, path4, a1, a2, startArrow, endArrow, 0, 0, ptArr);
        PointF last_point = segment.getLastControlPoint();
        double l_arc_end_angle = st + sw;
        double dy = last_point.getY() - ptArr[3].getY();
        double dx = last_point.getX() - ptArr[3].getX();
        // Dividing the atan2 result in radians gives degrees, so it can be compared with the arc
        // angles below.
        double l_bezier_angle = Math.atan2(dy, dx) / 0.017453292519943295;
        double l_bezier_end_angle = 180 + l_bezier_angle;
        // l_bezier_end_angle reverses the direction from the moved end point to the last control
        // point. Its gap to the arc's end angle st+sw is taken off the sweep, so the drawn arc
        // stops where the end cap begins. For example, an arc end of 90 and a bezier end angle of
        // 80 shorten the sweep by 10 degrees.
        double l_angle_diff = l_arc_end_angle - l_bezier_end_angle;
        shapeOwner.drawArc(style, x, y, cx, cy, st, sw - (float)l_angle_diff);
    }

    @Override
    public void drawPathSegments(ShapeOwner shapeOwner, BrushStyle style, LineCap startArrow, LineCap endArrow, PointF[] points, int startIndex, int endIndex, float sw)
    {
        // No caps are drawn here; the curve goes to the owner unchanged.
        shapeOwner.drawCurve(style, points, startIndex, endIndex, sw);
    }

    @Override
    public void drawCappedLine(ShapeOwner shapeOwner, BrushStyle style, LineCap startArrow, LineCap endArrow, float startX, float startY, float endX, float endY)
    {
        GraphicsPath path1 = createCapShape(style, startArrow);
        GraphicsPath path2 = createCapShape(style, endArrow);
        GraphicsPath path3 = createOpenCapShape(style, startArrow);
        GraphicsPath path4 = createOpenCapShape(style, endArrow);
        // a1 points from the end toward the start and a2 the other way, so each is the outward
        // direction at its own end. For a line from (0,0) to (10,0), a1 is π and a2 is 0; with a
        // cap size of 3, drawCapSegments moves the ends to (3,0) and (7,0).
        double a1 = Math.atan2(startY - endY, startX - endX);
        double a2 = Math.atan2(endY - startY, endX - startX);
        PointF[] ptArr = {new PointF(startX, startY), new PointF(endX, endY)};
        drawCapSegments(shapeOwner, style, path1, path2, path3, path4, a1, a2, startArrow, endArrow, 0, 0, ptArr);
        PointF end = ptArr[0];
        PointF start = ptArr[1];
        // The line runs between the two points as moved by drawCapSegments, not between the
        // arguments.
        shapeOwner.drawLine(style, end, start);
    }

    @Override
    public void strokeWithCap(ShapeOwner shapeOwner, BrushStyle style, LineCap startCap, LineCap endCap, GraphicsPath path)
    {
        // A null or empty path draws nothing.
        if (path == null || path.getPointCount() == 0)
        {
            return;
        }

        PointF[] ptArr = extractPathPoints(path);

        // With fewer than two points in the trailing figure there is no direction for a cap, so
        // the path is drawn without caps.
        if (ptArr == null || ptArr.length < 2)
        {
            shapeOwner.drawPath(style, path);
            return;
        }

        GraphicsPath path1 = createCapShape(style, startCap);
        GraphicsPath path2 = createCapShape(style, endCap);
        GraphicsPath path3 = createOpenCapShape(style, startCap);
        GraphicsPath path4 = createOpenCapShape(style, endCap);
        int startSide = 0;
        int endSide = 0;
        double a1 = 0;
        double a2 = 0;

        // Two points give the direction directly. With three or more, computeCapAngle also looks
        // at the third point from each end, so it can handle an end point that coincides with, or
        // lies very close to, its neighbour.
        if (2 == ptArr.length)
        {
            a1 = Math.atan2(ptArr[0].getY() - ptArr[1].getY(), ptArr[0].getX() - ptArr[1].getX());
            a2 = Math.atan2(ptArr[1].getY() - ptArr[0].getY(), ptArr[1].getX() - ptArr[0].getX());
        }
        else
        {
            // One-element arrays serve as out parameters for the angle and the side.
            double[] a1SubObj = new double[]{a1};
            int[] startSideSubObj = new int[]{startSide};
            computeCapAngle(style, ptArr[0], ptArr[1], ptArr[2], startCap, a1SubObj, startSideSubObj);
            a1 = a1SubObj[0];
            startSide = startSideSubObj[0];
            int last = ptArr.length - 1;
            double[] a2SubObj = new double[]{a2};
            int[] endSideSubObj = new int[]{endSide};
            computeCapAngle(style, ptArr[last], ptArr[last - 1], ptArr[last - 2], endCap, a2SubObj, endSideSubObj);
            a2 = a2SubObj[0];
            endSide = endSideSubObj[0];
        }

        drawCapSegments(shapeOwner, style, path1, path2, path3, path4, a1, a2, startCap, endCap, startSide, endSide, ptArr);
        PointF[] pathPtArr = path.getPathPoints();
        // The shortened points replace the tail of the full point list, which is where
        // extractPathPoints took them from. The path is then drawn with its original point types.
        System.arraycopy(ptArr, 0, pathPtArr, pathPtArr.length - ptArr.length, ptArr.length);
        shapeOwner.drawPath(style, new GraphicsPath(pathPtArr, path.getPathTypes()));
    }

    /**
     * Sets a[0] to the outward angle at p1 and side[0] to how drawCapEnd should move the end.
     * side[0] is 3 when p1 and p2 coincide, and 1 or 2 when p2 lies on the same vertical or
     * horizontal line within arrowWidth; otherwise it is left as given. arrowWidth is 0 for caps
     * that are neither arrow nor custom, so only the coincident case or atan2 can apply to them.
     */
    private void computeCapAngle(BrushStyle style, PointF p1, PointF p2, PointF p3, LineCap cap, double[] a, int[] side)
    {
        double dx = p1.getX() - p2.getX();
        double dy = p1.getY() - p2.getY();
        float arrowWidth = 0;
        if (cap instanceof AdjustableArrowCap)
        {
            arrowWidth = style.getWidth() + ((AdjustableArrowCap)cap).getHeight() * 2;
        }
        else if (cap instanceof CustomLineCap)
        {
            arrowWidth = style.getWidth();
        }

        // When p1 equals p2, the direction is taken from p3 toward p2, and only for an
        // axis-aligned p3; any other p3 leaves a[0] as the caller passed it.
        if (0 == dx && 0 == dy)
        {
            if (p2.getX() == p3.getX() && p2.getY() < p3.getY())
            {
                a[0] = -Math.PI / 2;
            }
            else if (p2.getX() == p3.getX() && p2.getY() > p3.getY())
            {
                a[0] = Math.PI / 2;
            }
            else if (p2.getY() == p3.getY() && p2.getX() < p3.getX())
            {
                a[0] = Math.PI;
            }
            else if (p2.getY() == p3.getY() && p2.getX() > p3.getX())
            {
                a[0] = 0;
            }

            side[0] = 3;
        }
        else if (0 == dx && 0 != dy && Math.abs(dy) < arrowWidth)
        {
            // Example: dy of 2 and arrowWidth of 4 give asin(0.5), an angle of π/6.
            a[0] = Math.asin(dy / arrowWidth);
            side[0] = 1;
        }
        else if (0 == dy && Math.abs(dx) < arrowWidth)
        {
            // Example: dx of 2 and arrowWidth of 4 give acos(0.5), an angle of π/3; acos keeps the
            // result between 0 and π.
            a[0] = Math.acos(dx / arrowWidth);
            side[0] = 2;
        }
        else
        {
            a[0] = Math.atan2(dy, dx);
        }
    }

    /**
     * Each call to drawCapEnd gets one-element arrays holding the end point and its neighbour, and
     * drawCapEnd may move the end point or replace it with the neighbour; the results are written
     * back into ptArr. The start is handled first with ptArr[0] and ptArr[1], then the end with
     * the last and second-to-last points. For a two-point array, the end cap therefore sees the
     * start point already moved.
     */
    private void drawCapSegments(ShapeOwner shapeOwner, BrushStyle style, GraphicsPath startCap, GraphicsPath endCap, GraphicsPath startOpenCap, GraphicsPath endOpenCap, double a1, double a2, LineCap startArrow, LineCap endArrow, int startSide, int endSide, PointF[] ptArr)
    {
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        PointF[] startRt = {p1};
        PointF[] endRt = {p2};
        PointF p = ptArr[0];
        p1 = p;
        p = ptArr[1];
        p2 = p;
        startRt[0] = p1;
        endRt[0] = p2;
        drawCapEnd(shapeOwner, style, startCap, startOpenCap, a1, startArrow, startSide, startRt, endRt);
        p1 = startRt[0];
        p2 = endRt[0];
        p = p1;
        ptArr[0] = p;
        p = p2;
        ptArr[1] = p;
        p = ptArr[(ptArr.length - 1)];
        p1 = p;
        p = ptArr[(ptArr.length - 2)];
        p2 = p;
        startRt[0] = p1;
        endRt[0] = p2;
        drawCapEnd(shapeOwner, style, endCap, endOpenCap, a2, endArrow, endSide, startRt, endRt);
        p1 = startRt[0];
        p2 = endRt[0];
        p = p1;
        ptArr[(ptArr.length - 1)] = p;
        p = p2;
        ptArr[(ptArr.length - 2)] = p;
    }

    /**
     * Draws one cap at ptArr[0] pointing along angle, which is in radians, then moves the end
     * point back by arrow_size. arrow_size is the pen width plus the cap height for an arrow cap,
     * the width for a custom cap, and 0 otherwise, which leaves the point in place.
     */
    private void drawCapEnd(ShapeOwner shapeOwner, BrushStyle style, GraphicsPath capShape, GraphicsPath openCapShape, double angle, LineCap cap, int side, PointF[] ptArr, PointF[] endRt)
    {
        PointF pt = ptArr[0];
        double angle_degrees = angle / 0.017453292519943295;
        float arrow_size = 0;
        if (cap instanceof AdjustableArrowCap)
        {
            float arrow_width = ((AdjustableArrowCap)cap).getHeight();
            arrow_size = style.getWidth() + arrow_width;
        }
        else if (cap instanceof CustomLineCap)
        {
            arrow_size = style.getWidth();
        }

        // Cap shapes are scaled by the pen width, but never below 1.
        float shapeSize = style.getWidth();
        if (style.getWidth() <= 1)
        {
            shapeSize = 1;
        }

        if (capShape != null)
        {
            // the filled cap is drawn in a coordinate space scaled up by this factor
            float scale = 1000;
            Matrix filledMatrix = new Matrix();
            // The cap runs along +y from its base to its tip at the origin, so rotating by the
            // angle less 90 degrees turns it to face outward. The scale by 1000 here and the
            // owner's scale by 1/1000 cancel, leaving a cap of shapeSize placed at pt.
            filledMatrix.scale(shapeSize * scale, shapeSize * scale);
            filledMatrix.rotate((float)(-90 + angle_degrees));
            capShape.transform(filledMatrix);
            shapeOwner.scaleTransform(1.0f / scale, 1.0f / scale);
            shapeOwner.translateTransform(pt.getX() * scale, pt.getY() * scale);
            float oldWidth = style.getWidth();
            // The outline is drawn with width 1, and only for an angle of exactly 0; the fill is
            // always drawn. The owner's translate and scale are then undone in reverse order.
            style.setWidth(1.0f);
            if (angle_degrees == 0)
            {
                shapeOwner.drawPath(style, capShape);
            }

            shapeOwner.fillPath(new ColorFill(style.getColor()), capShape);
            style.setWidth(oldWidth);
            shapeOwner.translateTransform(-pt.getX() * scale, -pt.getY() * scale);
            shapeOwner.scaleTransform(scale, scale);
        }

        if (openCapShape != null)
        {
            Matrix m = new Matrix();
            m.scale(shapeSize, shapeSize);
            m.rotate((float)(-90 + angle_degrees));
            openCapShape.transform(m);
            shapeOwner.translateTransform(pt.getX(), pt.getY());
            int oldStartCap = style.getStartCap();
            int oldEndCap = style.getEndCap();
            int oldLineJoin = style.getLineJoin();
            // The open cap is stroked with the cap's own stroke caps and join, and the style's
            // values are restored after drawPath.
            if (cap != null)
            {
                int strokeStartCap = 0;
                int strokeEndCap = 0;
                int[] strokeStartCapSubObj = new int[]{strokeStartCap};
                int[] strokeEndCapSubObj = new int[]{strokeEndCap};
                cap.getStrokeCaps(strokeStartCapSubObj, strokeEndCapSubObj);
                strokeStartCap = strokeStartCapSubObj[0];
                strokeEndCap = strokeEndCapSubObj[0];
                style.setStartCap(strokeStartCap);
                style.setEndCap(strokeEndCap);
                style.setLineJoin(cap.getStrokeJoin());
            }

            shapeOwner.drawPath(style, openCapShape);
            style.setStartCap(oldStartCap);
            style.setEndCap(oldEndCap);
            style.setLineJoin(oldLineJoin);
            shapeOwner.translateTransform(-pt.getX(), -pt.getY());
        }

        switch (side)
        {
        // Sides 0 and 3 move the end point back along the angle: an end at (10,0) with angle 0 and
        // arrow_size 3 moves to (7,0). The PointF is changed in place, so every reference to it
        // sees the move. Side 3 also makes the neighbour slot hold the same moved point, since the
        // two coincided.
        case 0:
        case 3:
        {
            double x1 = ptArr[0].getX() - arrow_size * Math.cos(angle);
            double y1 = ptArr[0].getY() - arrow_size * Math.sin(angle);
            ptArr[0].setX((float)x1);
            ptArr[0].setY((float)y1);
            if (3 == side)
            {
                endRt[0] = ptArr[0];
            }
        }
        break;
        case 1:
        {
            // Sides 1 and 2 start from the neighbour point and change only x or only y; afterwards
            // both slots refer to that single PointF object.
            double x1 = endRt[0].getX() - arrow_size * Math.cos(angle);
            ptArr[0] = endRt[0];
            ptArr[0].setX((float)x1);
        }
        break;
        case 2:
        {
            double y1 = endRt[0].getY() - arrow_size * Math.sin(angle);
            ptArr[0] = endRt[0];
            ptArr[0].setY((float)y1);
        }
        break;
        default:
            break;
        }
    }

    /**
     * Returns the filled shape of a cap, in cap units with the tip at the origin. That is a built
     * shape for a filled arrow cap or the fill path of a custom cap; null means the cap has no
     * filled part. Any other LineCap type throws.
     */
    private GraphicsPath createCapShape(BrushStyle style, LineCap cap)
    {
        if (cap == null)
        {
            return null;
        }

        if (cap instanceof AdjustableArrowCap)
        {
            AdjustableArrowCap arrowCap = (AdjustableArrowCap)cap;
            if (arrowCap.isFilled())
            {
                GraphicsPath finalPath = new GraphicsPath();
                if (arrowCap.getMiddleInset() == 0)
                {
                    // Without a middle inset the arrow is a triangle whose base, as wide as the
                    // cap, lies at y equal to minus the height.
                    PointF[] arrow_points = new PointF[]{new PointF(-arrowCap.getWidth() / 2, -arrowCap.getHeight()), new PointF(arrowCap.getWidth() / 2, -arrowCap.getHeight()), new PointF(0, 0)};
                    finalPath.addPolygon(arrow_points);
                }
                else
                {
                    PointF[] arrowPoints = new PointF[5];
                    // With an inset, the base gets a notch 1 unit wide, from -0.5 to 0.5, pushed
                    // toward the tip by shift. For width 4, height 4 and inset 1, the tangent of
                    // heightToWidthAngle is 0.5 and shift is (2 - 0.5) / 0.5 * 1 / 4 = 0.75, so
                    // the notch lies at y = -3.25.
                    double heightToWidthAngle = Math.atan2(arrowCap.getWidth() / 2, arrowCap.getHeight());
                    double tangens = 0.5;
                    double shift = ((arrowCap.getWidth() / 2 - tangens) / Math.tan(heightToWidthAngle)) * arrowCap.getMiddleInset() / arrowCap.getHeight();
                    arrowPoints[0] = new PointF(-arrowCap.getWidth() / 2, -arrowCap.getHeight());
                    arrowPoints[1] = new PointF((float)-tangens, (float)(-arrowCap.getHeight() + shift));
                    arrowPoints[2] = new PointF((float)tangens, (float)(-arrowCap.getHeight() + shift));
                    arrowPoints[3] = new PointF(arrowCap.getWidth() / 2, -arrowCap.getHeight());
                    arrowPoints[4] = new PointF(0, 0);
                    finalPath.addPolygon(arrowPoints);
                }

                // Caps for pens of width 1 or less are doubled in size, on top of drawCapEnd
                // clamping the scale to at least 1.
                if (style.getWidth() <= 1)
                {
                    finalPath.transform(new Matrix(2, 0, 0, 2, 0, 0));
                }

                return finalPath;
            }

            return null;
        }

        if (cap instanceof CustomLineCap)
        {
            CustomLineCap customCap = (CustomLineCap)cap;
            return customCap.getFillPath();
        }

        throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
    }

    /**
     * Builds the stroked form of a cap: two lines from an arrow's base corners to its tip at the
     * origin, or the stroke path of a custom cap. A filled arrow cap or a null cap has none, and
     * any other LineCap type throws.
     */
    private GraphicsPath createOpenCapShape(BrushStyle style, LineCap cap)
    {
        if (cap == null)
        {
            return null;
        }

        if (cap instanceof AdjustableArrowCap)
        {
            AdjustableArrowCap arrowCap = (AdjustableArrowCap)cap;
            if (arrowCap.isFilled())
            {
                return null;
            }

            GraphicsPath path = new GraphicsPath();
            path.addLine(new PointF(arrowCap.getWidth() / 2, -arrowCap.getHeight()), new PointF(0, 0));
            path.addLine(new PointF(-arrowCap.getWidth() / 2, -arrowCap.getHeight()), new PointF(0, 0));
            if (style.getWidth() <= 1)
            {
                path.transform(new Matrix(2, 0, 0, 2, 0, 0));
            }

            return path;
        }

        if (cap instanceof CustomLineCap)
        {
            CustomLineCap customCap = (CustomLineCap)cap;
            return customCap.getStrokePath();
        }

        throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
    }

    /**
     * Returns the points after the last flagged point, or all points when no point at index 1 or
     * above is flagged. For six points flagged at index 2, the result holds points 3 to 5. A flag
     * on the last point gives an empty array, which the caller draws without caps.
     */
    private PointF[] extractPathPoints(GraphicsPath path)
    {
        PointF[] ptArr = path.getPathPoints();
        // keep only the points after the last point whose type has the 0x81 flags set
        for (int i = path.getPointCount() - 1; i > 0; i--)
        {
            if (0x81 == (path.getPathTypes()[i] & 0xFF & 0x81))
            {
                ptArr = new PointF[path.getPointCount() - 1 - i];
                System.arraycopy(path.getPathPoints(), i + 1, ptArr, 0, ptArr.length);
                break;
            }
        }

        return ptArr;
    }
}
