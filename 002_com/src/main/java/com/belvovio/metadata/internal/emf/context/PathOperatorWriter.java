/*
 * Turns path visitor events into PDF path operators written to a content stream. onStart arms a
 * pending move, so the first point of the next straight run or curve becomes an m operator and
 * later points become l operators. Curves add a c operator with their control and end points.
 * onClose emits h only when the figure is closed and something was drawn since the start. The
 * pending flag is the only state shared between callbacks.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.drawing.PathPoint;

public class PathOperatorWriter extends PathVisitor {
    private final ContentStream content;
    private boolean pendingMoveTo;

    public PathOperatorWriter(ContentStream content) {
        this.content = content;
    }

    @Override
    public void onStart(PathEvent e) {
        pendingMoveTo = true;
    }

    @Override
    public void onClose(PathEvent e) throws Exception {
        // If no point was written since onStart, no h is written, so an empty figure emits no
        // close operator.
        if (!pendingMoveTo && e.isClosed()) {
            content.writeToken("h");
        }
    }

    @Override
    public void onPath(PathSegments path) throws Exception {
        if (path.getPoints().size() <= 0) return;

        // On the pending pass, index 0 is consumed as the move, so the line calls begin at the
        // second point; otherwise every point, including the first, becomes a line.
        for (int i = 0; i < path.getPoints().size(); i++) {
            if (pendingMoveTo) {
                writeMoveTo((PathPoint) path.getPoints().get(0));
                pendingMoveTo = false;
            } else {
                writeLineTo((PathPoint) path.getPoints().get(i));
            }
        }
    }

    @Override
    public void onCurve(CurveSegment segment) throws Exception {
        if (pendingMoveTo) {
            // Curve coordinates are multiplied by 72 here, unlike points from onPath, which are
            // written as given.
            writeMoveTo(new PathPoint(segment.getBezier().getStartPoint().getX() * 72, segment.getBezier().getStartPoint().getY() * 72));
            pendingMoveTo = false;
        } else {
            writeLineTo(new PathPoint(segment.getBezier().getStartPoint().getX() * 72, segment.getBezier().getStartPoint().getY() * 72));
        }

        PathPoint[] curvePoints = new PathPoint[]
                {
                        new PathPoint(segment.getBezier().getFirstControlPoint().getX() * 72, segment.getBezier().getFirstControlPoint().getY() * 72),
                        new PathPoint(segment.getBezier().getSecondControlPoint().getX() * 72, segment.getBezier().getSecondControlPoint().getY() * 72),
                        new PathPoint(segment.getBezier().getEndPoint().getX() * 72, segment.getBezier().getEndPoint().getY() * 72)
                };

        writeCurveTo(curvePoints);
    }

    private void writeMoveTo(PathPoint point) throws Exception {
        content.writePoint(point);
        content.write(" m ");
    }

    private void writeLineTo(PathPoint point) throws Exception {
        // For large coordinates the "l" operator to the full point is written scale factor
        // times. Factors above 100000 are treated as 1.
        int scaleFactor = PdfNumberFormat.getScaleFactor(point.getX(), point.getY());
        /*-------if the scale factor is more than 100000 then ignore the scale factor------*/
        if (scaleFactor > 100000) {
            scaleFactor = 1;
        }
        /*-------Formats the x-coordinate-------*/
        String xValue = PdfNumberFormat.format(point.getX());
        /*-------Formats the y-coordinate-------*/
        String yValue = PdfNumberFormat.format(point.getY());
        for (int i = 0; i < scaleFactor; i++) {
            content.writeToken(xValue);
            content.writeToken(yValue);
            content.write("l ");
        }
    }

    private void writeCurveTo(PathPoint[] controlPoints) throws Exception {
        for (int i = 0; i < controlPoints.length; i++) {
            content.writePoint(controlPoints[i]);
            // Spaces go only between points, because the trailing c operator supplies its own
            // surrounding spaces.
            if (i < controlPoints.length - 1) {
                content.write(" ");
            }
        }
        content.write(" c ");
    }
}
