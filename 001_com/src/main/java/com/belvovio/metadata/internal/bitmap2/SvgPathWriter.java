/*
 * Turns a GroupNode's path tree into SVG path data. writePath resets the output, records the
 * group's transform and the relative flag, then passes this visitor to the group. The figure and
 * segment callbacks append M, L, C and Z commands. needsMove and lastPoint carry state between
 * callbacks: the first element of each figure opens with M and later elements join with L. Every
 * point goes through formatter, and also through the transform when relative is set.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.engine.core.graphics.platform.system.TransformValues;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.drawing.Point2;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.drawing.drawing2d.Matrix2D;

public class SvgPathWriter extends NodeVisitor {

    private StringBuilder output;

    /**
     * Last end point written; writePolyline compares against it to drop repeated points.
     */
    private Point2 lastPoint;
    private boolean needsMove;
    private Matrix2D transform = null;
    /**
     * Set only by writePath; the constructor's coordsRelative goes to the superclass instead.
     */
    private boolean relative = false;
    // determines format of the path coordinates
    private StateTable formatter;

    public SvgPathWriter(RenderContext renderContext, StateTable formatter) {
        super(renderContext);

        this.formatter = formatter;
    }

    public SvgPathWriter(RenderContext renderContext, StateTable formatter, boolean coordsRelative) {
        super(renderContext, coordsRelative);

        this.formatter = formatter;
    }

    /**
     Produces SVG path data from pathNode.
     @param pathNode
     @param coordsRelative if true, points are mapped through the transform of pathNode
     @return
     @throws Exception
     */
    public String writePath(GroupNode pathNode, boolean coordsRelative) throws Exception {
        // Output is replaced on each call, so an earlier result is not carried into the next path.
        output = new StringBuilder();
        relative = coordsRelative;
        transform = pathNode.getTransform();
        pathNode.accept(this);
        return TransformValues.asString(output);
    }

    @Override
    public void beginFigure(PathSink pathNode) {
        // write moveTo command for the first element in the figure
        needsMove = true;
    }

    @Override
    public void endFigure(PathSink pathNode) {
        // Z is written only for closed figures; each command ends with a space.
        if (pathNode.isClosed())
            output.append("Z ");
    }

    @Override
    public void writeCurveSet(GpsPropertyDescriptors curveSet) {
        RectangleF2[] curves = curveSet.getSegments();
        // An empty set writes nothing and leaves needsMove as it was, so the next element still
        // opens the figure with M.
        if (curves.length <= 0)
            return;

        // Only the first segment's start is written. Later segments emit just their controls and
        // end, so each must begin where the previous one ended.
        RectangleF2 firstSegment = curves[0];
        if (needsMove) {
            this.writeMoveTo(firstSegment.getStart());
            this.needsMove = false;
        } else {
            // A figure already under way is joined by a straight line to the curve's start, which
            // has zero length when the two points coincide.
            this.writeLineTo(firstSegment.getStart());
        }

        // The array is reused for each segment because writeCurveTo reads it right away.
        Point2[] curvePoints = new Point2[3];

        for (int i = 0; i < curves.length; i++) {
            RectangleF2 segment = curves[i];

            curvePoints[0] = segment.getControl1();
            curvePoints[1] = segment.getControl2();
            curvePoints[2] = segment.getEnd();
            this.writeCurveTo(curvePoints);

            this.lastPoint = segment.getEnd();
        }
    }

    @Override
    public void writePolyline(LineSegment nodes) {
        if (nodes.getPoints().size() <= 0)
            return;

        // startFrom skips the first point once it has been written as the M target.
        int startFrom = 0;
        if (needsMove) {
            this.writeMoveTo(nodes.getPoints().get(startFrom));
            this.lastPoint = nodes.getPoints().get(startFrom);
            startFrom++;

            this.needsMove = false;
        }

        for (int i = startFrom; i < nodes.getPoints().size(); i++) {
            Point2 point = nodes.getPoints().get(i);

            // The same point?
            if (point.getX() != lastPoint.getX() || point.getY() != lastPoint.getY()) {
                writeLineTo(point);
                lastPoint = point;
            }
        }
    }

    @Override
    public void writeCurve(CubicSegment cubicNode) {
        if (this.needsMove) {
            this.writeMoveTo(cubicNode.getBezier().getStart());
            this.needsMove = false;
        } else {
            // Same joining rule as for curve sets: a straight line leads to the start of the
            // curve.
            writeLineTo(cubicNode.getBezier().getStart());
        }

        Point2[] curvePoints = new Point2[3];
        curvePoints[0] = cubicNode.getBezier().getControl1();
        curvePoints[1] = cubicNode.getBezier().getControl2();
        curvePoints[2] = cubicNode.getBezier().getEnd();
        this.writeCurveTo(curvePoints);

        this.lastPoint = cubicNode.getBezier().getEnd();

    }

    /**
     * transformPoints rewrites the array it is given, so a copy is passed and the node's own point
     * stays unchanged.
     */
    private void writeMoveTo(Point2 mov) {
        if (transform != null && relative) {
            Point2[] pt = new Point2[]{new Point2(mov.getX(), mov.getY())};
            transform.transformPoints(pt);
            output.append('M');
            output.append(formatter.formatPoint(pt[0]));
            output.append(' ');

        } else {
            output.append('M');
            output.append(formatter.formatPoint(mov));
            output.append(' ');
        }
    }

    private void writeLineTo(Point2 line) {
        if (transform != null && relative) {
            Point2[] pt = new Point2[]{new Point2(line.getX(), line.getY())};
            transform.transformPoints(pt);
            output.append('L');
            output.append(formatter.formatPoint(pt[0]));
            output.append(' ');

        } else {
            output.append('L');
            output.append(formatter.formatPoint(line));
            output.append(' ');
        }
    }

    /**
     * The letter C is written with no space after it, then each of the three points followed by a
     * space; the control points and the end are transformed together in a single call.
     */
    private void writeCurveTo(Point2[] points) {
        output.append("C");
        if (transform != null && relative) {
            Point2[] pt = new Point2[points.length];
            for (int i = 0; i < pt.length; i++) {
                pt[i] = new Point2(points[i].getX(), points[i].getY());
            }

            transform.transformPoints(pt);

            for (int i = 0; i < points.length; i++) {
                output.append(formatter.formatPoint(pt[i]));
                output.append(" ");
            }

        } else {
            for (int i = 0; i < points.length; i++) {
                output.append(formatter.formatPoint(points[i]));
                output.append(" ");
            }
        }
    }
}
