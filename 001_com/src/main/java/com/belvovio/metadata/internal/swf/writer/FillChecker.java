/*
 * Walks one path through the visitor callbacks to decide whether its figures join up end to start.
 * The static isClosedPath creates a fresh checker for each call, which is the only way to build
 * one; it lets the path drive the callbacks and then reads the result. The start callbacks raise
 * flags that tell the next non-empty segment whether it begins the path or a later figure, and
 * every segment then records its last point as the current point. figuresClosed starts true and
 * can only be cleared.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;

public class FillChecker extends RenderVisitor {
    private PointF2 pathStart = new PointF2();
    private PointF2 figureStart = new PointF2();
    private PointF2 currentPoint = new PointF2();
    private boolean inPath;
    private boolean inFigure;
    private boolean figuresClosed = true;

    private FillChecker() {
        super();
    }

    // True when every figure starts where the previous one ended and the path returns to its start,
    // or when the path itself is marked closed.
    public static boolean isClosedPath(PathNode path) {
        FillChecker checker = new FillChecker();
        path.accept(checker);
        return checker.figuresClosed || path.isClosed();
    }

    @Override
    public void visitPathStart(PathNode path) {
        this.inPath = true;
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        this.inFigure = true;
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        // An empty point list is skipped entirely, so the start flags stay raised for the next
        // segment.
        if (segment.getPoints().size() <= 0) {
            return;
        }

        if (this.inPath) {
            ((PointF2) segment.getPoints().get(0)).copyTo(this.pathStart);
            this.pathStart.copyTo(this.figureStart);
        }

        // Only a segment that opens a later figure is checked. For example, a previous figure
        // ending at (5, 5) and a new one starting at (6, 5) clears figuresClosed, while a start of
        // (5, 5) keeps it.
        if (this.inFigure && !this.inPath) {
            ((PointF2) segment.getPoints().get(0)).copyTo(this.figureStart);
            this.figuresClosed &= this.currentPoint.equals(figureStart.copy());
        }

        this.inPath = false;
        this.inFigure = false;

        ((PointF2) segment.getPoints().get(segment.getPoints().size() - 1)).copyTo(this.currentPoint);
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        if (this.inPath) {
            segment.getCurve().getStart().copyTo(this.pathStart);
            this.pathStart.copyTo(this.figureStart);
        }

        if (this.inFigure && !this.inPath) {
            segment.getCurve().getStart().copyTo(this.figureStart);
            this.figuresClosed &= this.currentPoint.equals(figureStart.copy());
        }

        this.inPath = false;
        this.inFigure = false;

        segment.getCurve().getEnd().copyTo(this.currentPoint);
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        // A closed figure counts as ending at its own start, so the next figure, or the path end,
        // is compared against that point.
        if (pathFigure.isClosed()) {
            this.figureStart.copyTo(this.currentPoint);
        }
    }

    @Override
    public void visitPathEnd(PathNode path) {
        // The last current point must equal the point the path began at.
        this.figuresClosed &= this.currentPoint.equals(pathStart.copy());
    }
}
