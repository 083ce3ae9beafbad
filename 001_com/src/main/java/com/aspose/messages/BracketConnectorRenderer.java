package com.aspose.messages;

import com.aspose.tasks.private_.convert.DateTime;
import com.aspose.tasks.private_.drawing.Pen;
import com.aspose.tasks.private_.drawing.SolidBrush;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.paths.ArcSegment;
import com.aspose.tasks.private_.paths.PathShape;
import com.aspose.tasks.private_.paths.SubPath;

/**
 * Renderer for bracket-style connectors.
 */

class BracketConnectorRenderer extends ConnectorCap {

    /**
     * Both ends are handed to ConnectorCap unchanged; the getStartEnd/getEndEnd calls below read
     * them back, and every draw method depends on that order.
     */
    public BracketConnectorRenderer(ConnectorEnd connectorEnd1, ConnectorEnd connectorEnd2, boolean flipped, int type) {
        super(connectorEnd1, connectorEnd2, flipped, type);
    }

    @Override
    protected void drawTopBracket() {
        // The metrics come from the start end, as the variable name says. Only
        // the unflipped branch uses its top.
        LineMetrics2 startMetrics = getStartEnd().getLineMetrics();
        if (isFlipped()) {
            PointF2 p1 = new PointF2(getStartEnd().getX() - 8, getStartEnd().getY());
            PointF2 p2 = new PointF2(p1.getX(), getEndEnd().getY() - 2);
            drawLine(p1.copy(), p2.copy());

            Bounds ovalRect = new Bounds(new PointF2(p2.getX(), p2.getY() - 2), getGeometry().getCornerSize());
            // The sweep is negative when flipped and positive otherwise, so the corner bends
            // toward the correct vertical direction.
            drawArc(ovalRect, 180, -90);

            PointF2 p3 = new PointF2(p2.getX() + 2, getEndEnd().getY());
            PointF2 p4 = new PointF2(getEndEnd().getX(), getEndEnd().getY());
            drawLine(p3.copy(), p4.copy());
        } else {
            PointF2 p1 = new PointF2(getStartEnd().getX() - 6, startMetrics.getTop());
            PointF2 p2 = new PointF2(p1.getX(), getEndEnd().getY() + 2);
            drawLine(p1.copy(), p2.copy());

            Bounds ovalRect = new Bounds(new PointF2(p2.getX(), p2.getY() - 2), getGeometry().getCornerSize());
            drawArc(ovalRect, 180, 90);

            PointF2 p3 = new PointF2(p2.getX() + 2, getEndEnd().getY());
            PointF2 p4 = new PointF2(getEndEnd().getX(), getEndEnd().getY());
            drawLine(p3.copy(), p4.copy());
        }
    }

    @Override
    protected void drawBottomBracket() {
        // Create drawing path for custom bracket shape
        PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
        SubPath subPath = new SubPath();

        // Calculate bracket points
        PointF2 startPoint = getStartEnd().getLocation().copy();
        // When the start lies at or right of the end (by origin X), the turn goes 4 left of the
        // end's location, leaving room for the arrow head. Otherwise it goes 2 left of the start.
        // drawLeadBracket and drawLowerBracket use the same rule.
        PointF2 turnPoint = (getStartEnd().getOrigin().getX() >= getEndEnd().getOrigin().getX()
                ? new PointF2(getEndEnd().getLocation().getX() - 4, getStartEnd().getLocation().getY())
                : new PointF2(getStartEnd().getLocation().getX() - 2, getStartEnd().getLocation().getY())).copy();

        // Draw horizontal line from start to turn point
        subPath.addLine(startPoint.copy(), turnPoint.copy());

        // Draw circular arc to connect horizontal line to vertical line
        Bounds arcBounds = new Bounds(new PointF2(turnPoint.getX() - 4, getStartEnd().getLocation().getY()), getGeometry().getCornerSize());
        // The arc starts at 270 with a -90 sweep, so it turns from the horizontal run into the
        // vertical drop. Its end point, not the turn point, is where the vertical line starts.
        ArcSegment arc = new ArcSegment(arcBounds, 270, -90);
        subPath.addArc(arc);

        // Calculate vertical line points
        PointF2 arcLeftPoint = new PointF2(arc.getEndPoint().getX(), arc.getEndPoint().getY());
        // The vertical line stops 4 above the end end's Y, which leaves room for the second arc.
        // The final horizontal stops 4 short of the end X so the arrow head tip lands there.
        PointF2 end = new PointF2(arc.getEndPoint().getX(), getEndEnd().getY() - 4);
        subPath.addLine(arcLeftPoint.copy(), end.copy());

        // Draw circular arc to connect vertical line to final horizontal line
        Bounds arcBounds2 = new Bounds(end.copy(), getGeometry().getCornerSize());
        ArcSegment arc2 = new ArcSegment(arcBounds2, 180, -90);
        subPath.addArc(arc2);

        // Draw horizontal line to end point
        PointF2 endPoint = new PointF2(getEndEnd().getX() - 4, arc2.getEndPoint().getY());
        subPath.addLine(arc2.getEndPoint().copy(), endPoint.copy());

        // Draw arrow head at the end point
        drawPolygon(cornerPoints(endPoint.copy()));

        // Set up drawing path with all bracket segments
        drawingPath.addSubPath(subPath);
        drawPath(drawingPath);
    }

    @Override
    protected void drawCenteredBracket() {
        if (B()) {
            // Create drawing path for custom bracket shape
            PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
            SubPath subPath = new SubPath();

            // Calculate bracket points
            PointF2 startPoint = new PointF2(getStartEnd().getLocation().getX(), getStartEnd().getLocation().getY() + 1);
            PointF2 turnPoint = new PointF2(getStartEnd().getLocation().getX() - 2, startPoint.getY());

            // Draw horizontal line from start to turn point
            subPath.addLine(startPoint.copy(), turnPoint.copy());

            // Draw circular arc to connect horizontal line to vertical line
            Bounds arcBounds = new Bounds(new PointF2(turnPoint.getX() - 4, startPoint.getY()), getGeometry().getCornerSize());
            ArcSegment arc = new ArcSegment(arcBounds, 270, -90);
            subPath.addArc(arc);

            // Calculate vertical line points
            PointF2 arcLeftPoint = new PointF2(arc.getEndPoint().getX(), arc.getEndPoint().getY());
            // When both origins share an X within FloatComparer tolerance, the vertical line runs
            // right to the end end's Y and no second arc or final horizontal is added. Otherwise
            // it stops 4 short, and the block at the next check finishes the corner.
            PointF2 endArcPoint = FloatComparer.areEqual(getStartEnd().getOrigin().getX(), getEndEnd().getOrigin().getX())
                    ? new PointF2(arc.getEndPoint().getX(), getEndEnd().getY())
                    : new PointF2(arc.getEndPoint().getX(), getEndEnd().getY() - 4);

            // Draw vertical line from arc to end point
            endArcPoint.copyTo(turnPoint);
            subPath.addLine(arcLeftPoint.copy(), turnPoint.copy());

            // This must test the same condition as the endArcPoint choice above. If the two
            // disagree, the path either gains a corner it has no room for or ends with a gap.
            if (!FloatComparer.areEqual(getStartEnd().getOrigin().getX(), getEndEnd().getOrigin().getX())) {
                // Draw circular arc to connect vertical line to final horizontal line
                Bounds arcBounds2 = new Bounds(turnPoint.copy(), getGeometry().getCornerSize());
                ArcSegment arc2 = new ArcSegment(arcBounds2, 180, -90);
                subPath.addArc(arc2);

                PointF2 endPoint = new PointF2(getEndEnd().getX(), arc2.getEndPoint().getY());
                subPath.addLine(arc2.getEndPoint().copy(), endPoint.copy());
            }

            // Set up drawing path with all bracket segments
            drawingPath.addSubPath(subPath);
            drawPath(drawingPath);
        } else {
            // When B() is false, a single horizontal line at start Y + 1 is drawn instead of the
            // bracket.
            drawStraightLine();
        }
    }

    @Override
    protected void drawReverseTopBracket() {
        if (B()) {
            // When the start is at or left of the end, this draws a straight run at the end's
            // height ending in an arrow head.
            drawExtendedLine();
        } else {
            // Create drawing path for custom bracket shape
            PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
            SubPath subPath = new SubPath();

            // Calculate bracket points
            PointF2 startPoint = new PointF2(getStartEnd().getLocation().getX(), getStartEnd().getLocation().getY() + 1);
            PointF2 turnPoint = new PointF2(getEndEnd().getLocation().getX() - 4, startPoint.getY());

            // Draw horizontal line from start to turn point
            subPath.addLine(startPoint.copy(), turnPoint.copy());

            // Draw circular arc to connect horizontal line to vertical line
            Bounds arcRect = new Bounds(new PointF2(turnPoint.getX() - 2, turnPoint.getY()), getGeometry().getCornerSize());
            // The angles are set after construction, unlike the other arcs: start -90, sweep -90.
            ArcSegment arc = new ArcSegment(arcRect);
            arc.setStartAngle(-90);
            arc.setSweepAngle(-90);
            subPath.addArc(arc);

            PointF2 arcLeftPoint = new PointF2(arc.getEndPoint().getX(), arc.getEndPoint().getY());
            PointF2 end = new PointF2(arc.getEndPoint().getX(), getEndEnd().getY());
            subPath.addLine(arcLeftPoint.copy(), end.copy());

            // Draw circular arc to connect vertical line to final horizontal line
            Bounds arcBounds2 = new Bounds(new PointF2(end.getX(), end.getY() - 2), getGeometry().getCornerSize());
            // The start angle -180 is the same direction as 180. Keeping the sweep at -90 makes
            // this corner mirror the first.
            ArcSegment arc2 = new ArcSegment(arcBounds2, -180, -90);
            subPath.addArc(arc2);

            PointF2 endPoint = new PointF2(getEndEnd().getX() - 4, arc2.getEndPoint().getY());
            subPath.addLine(arc2.getEndPoint().copy(), endPoint.copy());

            // Draw arrow head at the end point
            drawPolygon(cornerPoints(endPoint.copy()));

            // Set up drawing path with all bracket segments
            drawingPath.addSubPath(subPath);
            drawPath(drawingPath);
        }
    }

    private void drawStraightLine() {
        PointF2 startPoint = new PointF2(getStartEnd().getLocation().getX(), getStartEnd().getLocation().getY() + 1);
        PointF2 endPoint = new PointF2(getEndEnd().getLocation().getX(), startPoint.getY());
        drawLine(startPoint.copy(), endPoint.copy());
    }

    @Override
    protected void drawLeadBracket() {
        if (isFlipped()) {
            // Create drawing path for custom bracket shape
            PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
            SubPath subPath = new SubPath();

            // Calculate bracket points
            PointF2 startPoint = getStartEnd().getLocation().copy();
            PointF2 turnPoint = (getStartEnd().getOrigin().getX() >= getEndEnd().getOrigin().getX()
                    ? new PointF2(getEndEnd().getLocation().getX() - 4, getStartEnd().getLocation().getY())
                    : new PointF2(getStartEnd().getLocation().getX() - 2, getStartEnd().getLocation().getY())).copy();

            // Draw horizontal line from start to turn point
            subPath.addLine(startPoint.copy(), turnPoint.copy());

            // Draw circular arc to connect horizontal line to vertical line
            Bounds arcBounds = new Bounds(new PointF2(turnPoint.getX() - 4, getStartEnd().getLocation().getY()), getGeometry().getCornerSize());
            ArcSegment arc = new ArcSegment(arcBounds, 270, -90);
            subPath.addArc(arc);

            // Calculate vertical line points
            PointF2 arcLeftPoint = new PointF2(arc.getEndPoint().getX(), arc.getEndPoint().getY());
            PointF2 end = new PointF2(arc.getEndPoint().getX(), getEndEnd().getY());
            subPath.addLine(arcLeftPoint.copy(), end.copy());

            // Set up drawing path with all bracket segments
            drawingPath.addSubPath(subPath);
            drawPath(drawingPath);
        } else {
            LineMetrics2 startMetrics = getStartEnd().getLineMetrics();

            // Create drawing path for custom bracket shape
            PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
            SubPath subPath = new SubPath();

            // Calculate bracket points
            PointF2 startPoint = getStartEnd().getLocation().copy();
            // The unflipped lead turns a fixed 6 left of the start. It does not consult the
            // origins.
            PointF2 turnPoint = new PointF2(getStartEnd().getLocation().getX() - 6, getStartEnd().getLocation().getY());

            // Draw horizontal line from start to turn point
            subPath.addLine(startPoint.copy(), turnPoint.copy());

            // Draw circular arc to connect horizontal line to vertical line
            Bounds arcBounds = new Bounds(new PointF2(turnPoint.getX() - 2, turnPoint.getY() - 4), getGeometry().getCornerSize());
            ArcSegment arc = new ArcSegment(arcBounds, 90, 90);
            subPath.addArc(arc);

            // Calculate vertical line points
            arc.getEndPoint().copyTo(startPoint);
            // The line ends at the bottom of the start end's line metrics, not at the end end's Y.
            PointF2 end = new PointF2(startPoint.getX(), startMetrics.getBottom());
            subPath.addLine(startPoint.copy(), end.copy());

            // Set up drawing path with all bracket segments
            drawingPath.addSubPath(subPath);
            drawPath(drawingPath);
        }
    }

    @Override
    protected void drawTailBracket() {
        // The vertical starts 1 below the top of the end end's line metrics and 8 left of its
        // location. It drops to 8 below the end Y.
        LineMetrics2 endMetrics = getEndEnd().getLineMetrics();

        // Create drawing path for custom bracket shape
        PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
        SubPath subPath = new SubPath();

        // Calculate bracket points
        PointF2 startPoint = new PointF2(getEndEnd().getLocation().getX() - 8, endMetrics.getTop() + 1);
        PointF2 turnPoint = new PointF2(startPoint.getX(), getEndEnd().getY() + 8);

        // Draw vertical line from start to turn point
        subPath.addLine(startPoint.copy(), turnPoint.copy());

        // Draw circular arc to connect vertical line to horizontal line
        Bounds arcBounds = new Bounds(new PointF2(turnPoint.getX(), turnPoint.getY() - 4), getGeometry().getCornerSize());
        ArcSegment arc = new ArcSegment(arcBounds, 180, 90);
        subPath.addArc(arc);

        // Draw horizontal line to end point
        PointF2 end = new PointF2(getEndEnd().getX() - 4, arc.getEndPoint().getY());
        subPath.addLine(arc.getEndPoint().copy(), end.copy());

        // Draw arrow head at the end point
        drawPolygon(cornerPoints(end.copy()));

        // Set up drawing path with all bracket segments
        drawingPath.addSubPath(subPath);
        drawPath(drawingPath);
    }

    @Override
    protected void drawDivider() {
        if (A()) {
            return;
        }
        // When flipped, the divider runs at the end end's height. Otherwise it runs at the start
        // end's height, except when B() also holds. In every case it is 1 unit below the location.
        float y = isFlipped()
                ? getEndEnd().getLocation().getY() + 1
                : getStartEnd().getLocation().getY() + 1;
        if (!isFlipped() && B()) {
            y = getEndEnd().getLocation().getY() + 1;
        }
        PointF2 startPoint = new PointF2(getStartEnd().getLocation().getX(), y);
        PointF2 endPoint = new PointF2(getEndEnd().getLocation().getX(), y);
        // Unlike the other methods, the points are passed without copy(). Both are built fresh
        // here, so nothing else holds them.
        drawLine(startPoint, endPoint);
    }

    private void drawExtendedLine() {
        float y = getEndEnd().getLocation().getY() + 1;
        PointF2 startPoint = new PointF2(getStartEnd().getLocation().getX(), y);
        PointF2 endPoint = new PointF2(getEndEnd().getLocation().getX() - 4, y);
        drawLine(startPoint.copy(), endPoint.copy());
        PointF2[] centerOval = cornerPoints(endPoint.copy());
        drawPolygon(centerOval);
    }

    @Override
    protected void drawRearBracket() {
        PointF2 startPoint = new PointF2(getStartEnd().getX(), getStartEnd().getY());
        PointF2 endPoint = new PointF2(getEndEnd().getX() - 6, getStartEnd().getY());
        drawLine(startPoint.copy(), endPoint.copy());

        Bounds ovalRect = new Bounds(new PointF2(endPoint.getX() - 2, endPoint.getY() - 4), getGeometry().getCornerSize());
        // drawArc returns the segment, so its end point can seed the next line. Here startPoint is
        // reused as that point.
        ArcSegment oval = drawArc(ovalRect, 90, 90);
        oval.getEndPoint().copyTo(startPoint);

        // 8 left of the end X matches the offset used by drawStub and drawJoinBracket, so the
        // vertical parts line up.
        PointF2 end = new PointF2(getEndEnd().getX() - 8, getEndEnd().getY());
        drawLine(startPoint.copy(), end.copy());
    }

    @Override
    protected void drawJoinBracket() {
        PointF2 p1;
        if (B()) {
            // The vertical sits 8 left of whichever end is further left: the start when B() holds,
            // the end otherwise.
            p1 = new PointF2(getStartEnd().getX() - 8, getStartEnd().getY()).copy();
        } else {
            p1 = new PointF2(getEndEnd().getX() - 8, getStartEnd().getY()).copy();
        }
        PointF2 p2 = new PointF2(p1.getX(), getEndEnd().getLocation().getY() - 2);
        drawLine(p1.copy(), p2.copy());

        Bounds ovalRect = new Bounds(new PointF2(p2.getX(), p2.getY() - 2), getGeometry().getCornerSize());
        ArcSegment oval = drawArc(ovalRect, 180, -90);

        PointF2 p3 = new PointF2(oval.getEndPoint().getX(), getEndEnd().getLocation().getY());
        PointF2 p4 = new PointF2(getEndEnd().getLocation().getX() - 4, p3.getY());
        drawLine(p3.copy(), p4.copy());

        // The arrow tip sits at p4, which is 4 short of the end location, the head's width.
        PointF2[] centerOval = cornerPoints(p4.copy());
        drawPolygon(centerOval);
    }

    // Points of the small arrow head placed at the given point
    private PointF2[] cornerPoints(PointF2 centerOval) {
        // The head spans r = 4. For a tip point (10, 20) the points are (10, 18), (12, 20), (10,
        // 22) and back to (10, 20), so the head fills x 10..12 and y 18..22.
        float r = 4;
        float x1 = centerOval.getX();
        float y1 = centerOval.getY();
        return new PointF2[]{
                new PointF2(x1, y1 - (r / 2)),
                new PointF2(x1 + (r / 2), y1),
                new PointF2(x1, y1 + (r / 2)),
                new PointF2(x1, y1)};
    }

    @Override
    protected void drawLowerBracket() {
        // Create drawing path for custom bracket shape
        PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
        SubPath subPath = new SubPath();

        // Calculate bracket points
        PointF2 startPoint = getStartEnd().getLocation().copy();
        PointF2 turnPoint = (getStartEnd().getOrigin().getX() >= getEndEnd().getOrigin().getX()
                ? new PointF2(getEndEnd().getLocation().getX() - 4, getStartEnd().getLocation().getY())
                : new PointF2(getStartEnd().getLocation().getX() - 2, getStartEnd().getLocation().getY())).copy();

        // Draw horizontal line from start to turn point
        subPath.addLine(startPoint.copy(), turnPoint.copy());

        // Draw circular arc to connect horizontal line to vertical line
        Bounds arcBounds = new Bounds(new PointF2(turnPoint.getX() - 4, getStartEnd().getLocation().getY() - 4), getGeometry().getCornerSize());
        ArcSegment arc = new ArcSegment(arcBounds, 90, 90);
        subPath.addArc(arc);

        // Calculate vertical line points
        PointF2 arcLeftPoint = new PointF2(arc.getEndPoint().getX(), arc.getEndPoint().getY());
        PointF2 end = new PointF2(arc.getEndPoint().getX(), getEndEnd().getY() + 4);
        subPath.addLine(arcLeftPoint.copy(), end.copy());

        // Draw circular arc to connect vertical line to final horizontal line
        Bounds arcBounds2 = new Bounds(new PointF2(end.getX(), end.getY() - 4), getGeometry().getCornerSize());
        ArcSegment arc2 = new ArcSegment(arcBounds2, 180, 90);
        subPath.addArc(arc2);

        // Draw horizontal line to end point
        PointF2 endPoint = new PointF2(getEndEnd().getX() - 4, arc2.getEndPoint().getY());
        subPath.addLine(arc2.getEndPoint().copy(), endPoint.copy());

        // Draw arrow head at the end point
        drawPolygon(cornerPoints(endPoint.copy()));

        // Set up drawing path with all bracket segments
        drawingPath.addSubPath(subPath);
        drawPath(drawingPath);
    }

    @Override
    protected void drawMirroredBracket() {
        if (B()) {
            // Create drawing path for custom bracket shape
            PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
            SubPath subPath = new SubPath();

            // Calculate bracket points
            PointF2 startPoint = getStartEnd().getLocation().copy();
            PointF2 turnPoint = new PointF2(getStartEnd().getLocation().getX() - 2, getStartEnd().getLocation().getY());

            // Draw horizontal line from start to turn point
            subPath.addLine(startPoint.copy(), turnPoint.copy());

            // Draw circular arc to connect horizontal line to vertical line
            Bounds arcBounds = new Bounds(new PointF2(turnPoint.getX() - 4, getStartEnd().getLocation().getY() - 4), getGeometry().getCornerSize());
            ArcSegment arc = new ArcSegment(arcBounds, 90, 90);
            subPath.addArc(arc);

            // Calculate vertical line points
            PointF2 arcLeftPoint = new PointF2(arc.getEndPoint().getX(), arc.getEndPoint().getY());
            // This follows the same equal-origin rule as drawCenteredBracket, in the downward
            // direction with a +4 offset.
            PointF2 end = FloatComparer.areEqual(getStartEnd().getOrigin().getX(), getEndEnd().getOrigin().getX())
                    ? new PointF2(arc.getEndPoint().getX(), getEndEnd().getY())
                    : new PointF2(arc.getEndPoint().getX(), getEndEnd().getY() + 4);

            // Draw vertical line from arc to end point
            end.copyTo(turnPoint);
            subPath.addLine(arcLeftPoint.copy(), turnPoint.copy());

            if (!FloatComparer.areEqual(getStartEnd().getOrigin().getX(), getEndEnd().getOrigin().getX())) {
                // Draw circular arc to connect vertical line to final horizontal line
                Bounds arcBounds2 = new Bounds(new PointF2(turnPoint.getX(), turnPoint.getY() - 4), getGeometry().getCornerSize());
                ArcSegment arc2 = new ArcSegment(arcBounds2, 180, 90);
                subPath.addArc(arc2);
                // Draw horizontal line to end point
                PointF2 endPoint = new PointF2(getEndEnd().getX(), arc2.getEndPoint().getY());
                subPath.addLine(arc2.getEndPoint().copy(), endPoint.copy());
            }

            // Set up drawing path with all bracket segments
            drawingPath.addSubPath(subPath);
            drawPath(drawingPath);
        } else {
            drawStraightLine();
        }
    }

    @Override
    protected void drawInvertedBracket() {
        if (B()) {
            drawExtendedLine();
        } else {
            // Create drawing path for custom bracket shape
            PathShape drawingPath = new PathShape(new Pen(new SolidBrush(getOwner()), 0.25f));
            SubPath subPath = new SubPath();

            // Calculate bracket points
            PointF2 startPoint = new PointF2(getStartEnd().getLocation().getX(), getStartEnd().getLocation().getY() + 1);
            PointF2 turnPoint = new PointF2(getEndEnd().getLocation().getX() - 4, startPoint.getY());

            // Draw horizontal line from start to turn point
            subPath.addLine(startPoint.copy(), turnPoint.copy());

            // Draw circular arc to connect horizontal line to vertical line
            Bounds arcBounds = new Bounds(new PointF2(turnPoint.getX() - 2, getStartEnd().getLocation().getY() - 2 - 1), getGeometry().getCornerSize());
            ArcSegment arc = new ArcSegment(arcBounds, 90.0f, 90.0f);
            subPath.addArc(arc);

            // Calculate vertical line points
            PointF2 arcLeftPoint = new PointF2(arc.getEndPoint().getX(), arc.getEndPoint().getY());
            PointF2 end = new PointF2(arc.getEndPoint().getX(), getEndEnd().getY() + 4 + 1);
            subPath.addLine(arcLeftPoint.copy(), end.copy());

            // Draw circular arc to connect vertical line to final horizontal line
            Bounds arcBounds2 = new Bounds(new PointF2(end.getX(), end.getY() - 4), getGeometry().getCornerSize());
            ArcSegment arc2 = new ArcSegment(arcBounds2, 180, 90);
            subPath.addArc(arc2);
            // Draw horizontal line to end point
            PointF2 endPoint = new PointF2(getEndEnd().getX() - 4, arc2.getEndPoint().getY());
            subPath.addLine(arc2.getEndPoint().copy(), endPoint.copy());

            // Draw arrow head at the end point
            drawPolygon(cornerPoints(endPoint.copy()));

            // Set up drawing path with all bracket segments
            drawingPath.addSubPath(subPath);
            drawPath(drawingPath);
        }
    }

    @Override
    protected void drawStub() {
        // A lone vertical line 8 left of the end, running from the start's Y to the end's Y.
        PointF2 startPoint = new PointF2(getEndEnd().getX() - 8, getStartEnd().getY());
        PointF2 endPoint = new PointF2(startPoint.getX(), getEndEnd().getY());
        drawLine(startPoint.copy(), endPoint.copy());
    }

    // Whether the divider line is skipped for the current date layout of both ends
    private boolean A() {
        LineMetrics2 startMetrics = getStartEnd().getLineMetrics();
        // The result is true when any of four pairings of the start end's line dates and the two
        // ends' start dates hold. The last pairing compares against the end end's finish date, not
        // its start date. When it is true, drawDivider draws nothing.
        return (DateTime.isEqual(startMetrics.getStartDate(), getStartEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey()))
                && DateTime.isLess(getEndEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey()), getStartEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey())))
                || (DateTime.isLess(startMetrics.getFinishDate(), getEndEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey()))
                && DateTime.isGreater(getStartEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey()), getEndEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey())))
                || (DateTime.isEqual(startMetrics.getStartDate(), getEndEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey()))
                && DateTime.isGreater(getEndEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey()), getStartEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey())))
                || (DateTime.isLess(startMetrics.getFinishDate(), getStartEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey()))
                && DateTime.isLessOrEqual(getStartEnd().getProperties().get(DateTime.class, TaskFields.START_DATE.getKey()), getEndEnd().getProperties().get(DateTime.class, TaskFields.FINISH_DATE.getKey())));
    }

    // Whether the start end lies left of or at the end end
    private boolean B() {
        // The comparison uses <=, so equal X counts as start left of end. Callers take their
        // bracket branch when both ends share an X, and their straight or extended line branch
        // only when the start lies strictly to the right.
        return getStartEnd().getX() <= getEndEnd().getX();
    }
}
