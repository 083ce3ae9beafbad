/*
 * Turns the typed point list of a path block into two GraphicsPath groups: one holds figures whose
 * starting point is marked closing, the other holds open figures. buildFigures walks the points
 * once with a small buffer of pending points. A start point opens a figure, a line point consumes
 * one buffered point, a curve point consumes three, and control points are only buffered. Callers
 * run buildFigures first and then read the two getters, either of which stays null when no figure
 * of that kind exists.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.Vector2F;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.colorconversion2.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.BezierPoint;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.BlockBase;

public class PathGeometryBuilder {
    /**
     * UNDEFINED means no figure is open, so the next point must be a start point.
     */
    private enum FigureKind {
        UNDEFINED,
        CLOSED_FIGURES,
        POLYLINES;

        public static FigureKind[] allValues() {
            return (FigureKind[]) values().clone();
        }

        public static FigureKind fromName(String name) {
            return Enum.valueOf(FigureKind.class, name);
        }
    }

    private final BlockBase path;
    /**
     * Distances cut off the path's first and last line segments, which leaves room for arrow caps;
     * zero or negative values disable trimming.
     */
    private final float startTrim;
    private final float endTrim;

    /**
     * Results of the last buildFigures call; null before it runs and when no figure of that kind
     * is found.
     */
    private GraphicsPath closedFigures;
    private GraphicsPath polylines;

    public PathGeometryBuilder(BlockBase path, float startTrim, float endTrim) {
        this.path = path;
        this.startTrim = startTrim;
        this.endTrim = endTrim;
    }

    public final GraphicsPath getClosedFigures() {
        return closedFigures;
    }

    public final GraphicsPath getPolylines() {
        return polylines;
    }

    public final void buildFigures() {
        // Resetting makes a repeated call rebuild from scratch instead of appending to earlier
        // figures.
        closedFigures = null;
        polylines = null;

        FigureKind figureKind = FigureKind.UNDEFINED;
        PathFigure pathFigure = null;
        // Buffer of points not yet consumed: the figure's last end point plus any control points
        // gathered for a curve.
        final ObjectList points = new ObjectList();
        // Always equal to the loop index; used to spot the path's second point and its last point.
        int bezierPoint = 0;
        BezierPoint getPoints[];
        for (int index0 = 0, length0 = (getPoints = path.getPoints()).length; index0 < length0; index0++) {
            BezierPoint bezierPoint1 = getPoints[index0];
            // Type 0 starts a new figure, and the closing flag on the start point alone decides
            // which group receives it.
            if (bezierPoint1.getPointType() == 0) {
                if (bezierPoint1.isClosing()) {
                    figureKind = FigureKind.CLOSED_FIGURES;
                    if (closedFigures == null) {
                        closedFigures = new GraphicsPath();
                    }
                    pathFigure = new PathFigure();
                    closedFigures.addFigure(pathFigure);
                } else {
                    figureKind = FigureKind.POLYLINES;
                    if (polylines == null) {
                        polylines = new GraphicsPath();
                    }
                    pathFigure = new PathFigure();
                    polylines.addFigure(pathFigure);
                }
            } else if (figureKind == FigureKind.UNDEFINED) {
                throw new com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.Exceptions.Exception("path type is undefined");
            }


            switch (bezierPoint1.getPointType()) {
                case 0:
                    // A start point discards leftover buffered points, so an unfinished curve
                    // before it is silently dropped.
                    points.clear();
                    points.addItem(bezierPoint1);
                    break;
                case 1:
                    BezierPoint[] bezierPointArray = (BezierPoint[]) points.toArray(new BezierPoint[0]);
                    // Exactly one buffered point is required, so a line point after control points
                    // throws; for example, the type sequence 0, 3, 1 fails here.
                    if (bezierPointArray.length != 1) {
                        throw new com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.Exceptions.Exception("Size of point array must be equal 1 for 'Line To...' operation");
                    }
                    if (pathFigure == null) {
                        throw new com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.Exceptions.Exception("Figure is undefined");
                    }

                    FloatPoint p1 = PointConverter.toFloatPoint(bezierPointArray[0]);
                    FloatPoint p2 = PointConverter.toFloatPoint(bezierPoint1);
                    // Index 1 means this line starts at the path's first point, so its start is
                    // pulled towards p2 by startTrim.
                    if (bezierPoint == 1 && startTrim > 0) {
                        p1 = moveTowards(p1, p2, startTrim);
                    }

                    // Only a line ending at the array's last point is trimmed at its end; if the
                    // first or last segment is a curve, no trim is applied to it.
                    if (bezierPoint == getPoints.length - 1 && endTrim > 0) {
                        p2 = moveTowards(p2, p1, endTrim);
                    }

                    pathFigure.addPolyLine(new FloatPoint[]{p1, p2});
                    points.clear();
                    // A closing segment point ends the figure, so the next point must be a start
                    // point; otherwise the end point stays buffered as the next segment's start.
                    if (bezierPoint1.isClosing()) {
                        pathFigure.setClosed(true);
                        pathFigure = null;
                        figureKind = FigureKind.UNDEFINED;
                    } else {
                        points.addItem(bezierPoint1);
                    }
                    break;
                case 2:
                    // Curves need the previous end point plus two control points. For types 0, 3,
                    // 3, 2 the buffer holds three points when the 2 arrives, giving a four-point
                    // Bezier.
                    bezierPointArray = (BezierPoint[]) points.toArray(new BezierPoint[0]);
                    if (bezierPointArray.length != 3) {
                        throw new com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.Exceptions.Exception("Size of point array must be equal 3 for 'Bezier To...' operation");
                    }
                    if (pathFigure == null) {
                        throw new com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.Exceptions.Exception("Figure is undefined");
                    }


                    pathFigure.addBezier(new FloatPoint[]{PointConverter.toFloatPoint(bezierPointArray[0]),
                            PointConverter.toFloatPoint(bezierPointArray[1]), PointConverter.toFloatPoint(bezierPointArray[2]), PointConverter.toFloatPoint(bezierPoint1)});
                    points.clear();
                    if (bezierPoint1.isClosing()) {
                        pathFigure.setClosed(true);
                        pathFigure = null;
                        figureKind = FigureKind.UNDEFINED;
                    } else {
                        points.addItem(bezierPoint1);
                    }
                    break;
                case 3:
                    // Control points only accumulate; their count is checked when the curve point
                    // arrives.
                    points.addItem(bezierPoint1);
                    break;
                // Unknown types add nothing to the geometry but still advance the counter.
                default:
                    break;
            }

            bezierPoint++;
        }
    }

    // Shifts "from" by the given distance along the direction towards "to".
    private static FloatPoint moveTowards(FloatPoint from, FloatPoint to, float distance) {
        Vector2F delta = new Vector2F(to.getX() - from.getX(), to.getY() - from.getY());
        Vector2F vector = delta.rotate(0.0F, distance);
        return new FloatPoint(from.getX() + vector.x, from.getY() + vector.y);
    }
}
