/*
 * Turns a path into move, line and curve commands on a TransformWriter, rounding each coordinate
 * with roundCoordinate first. figureStarted makes the first segment of each figure emit a move to
 * its first point. current remembers that point, so a closed figure ends with a line back to it.
 * Line and curve steps are written as integer deltas from the position the target reports.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AlignmentHelper;

/**
 * SHAPERECORD
 */
public class ShapeRecordWriter extends RenderVisitor {
    
    private PointF2 current;
    private final TransformWriter target;
    private boolean figureStarted;
    
    public ShapeRecordWriter(SwfWriter swf) {
        this(new TransformWriter(swf));
    }
    
    public ShapeRecordWriter(final TransformWriter target) {
        this.current = PointF2.EMPTY.copy();
        this.target = target;
    }
    
    public void renderPath(PathNode path) {
        path.accept(this);
    }
    
    @Override
    public void visitPathFigureStart(PathFigure figure) {
        this.figureStarted = true;
    }
    
    @Override
    public void visitPathFigureEnd(PathFigure figure) {
        if (figure.isClosed()) {
            this.closeFigure();
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        if (segment.getPoints().size() <= 0) {
            return;
        }
        
        if (this.figureStarted) {
            ((PointF2) segment.getPoints().get(0)).copyTo(this.current);
            // The loop below starts at index 0, so this first point also reaches lineTo, which
            // drops it when its delta from the target's position comes out zero.
            this.moveTo(this.current.copy());
            this.figureStarted = false;
        }
        
        for (int i = 0; i < segment.getPoints().size(); ++i) {
            this.lineTo(((PointF2) segment.getPoints().get(i)).copy().copy());
        }
    }
    
    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        if (this.figureStarted) {
            segment.getCurve().getControlPoint1().copyTo(this.current);
            this.moveTo(this.current.copy());
            this.figureStarted = false;
        }
        else {
            // Joins the previous segment's end to the curve's first control point, so the curve
            // starts from that point.
            this.lineTo(segment.getCurve().getControlPoint1().copy());
        }
        for (final BezierSegment curve : segment.getCurve().getSegments()) {
            this.curveTo(curve.getControlPoint2().copy(), curve.getEndPoint().copy());
        }
    }
    
    private void moveTo(final PointF2 point) {
        this.target.writeAbsoluteTranslate(AlignmentHelper.roundCoordinate(point.getX()), AlignmentHelper.roundCoordinate(point.getY()));
    }
    
    private void lineTo(final PointF2 point) {
        int x = AlignmentHelper.roundCoordinate(point.getX()) - this.target.getTranslateX();
        int y = AlignmentHelper.roundCoordinate(point.getY()) - this.target.getTranslateY();
        // Zero deltas are skipped, so repeated points, or points that round together, add no
        // record.
        if (x == 0 && y == 0) {
            return;
        }
        this.target.writeTranslate(x, y);
    }
    
    private void curveTo(final PointF2 controlPoint, final PointF2 point) {
        int x1 = AlignmentHelper.roundCoordinate(controlPoint.getX()) - this.target.getTranslateX();
        int y1 = AlignmentHelper.roundCoordinate(controlPoint.getY()) - this.target.getTranslateY();
        // The anchor delta is measured from the rounded control point, not from the target. From
        // (10,10) with control (15,12) and end (20,12), the target gets 5, 2, 5, 0.
        int x2 = AlignmentHelper.roundCoordinate(point.getX()) - AlignmentHelper.roundCoordinate(controlPoint.getX());
        int y2 = AlignmentHelper.roundCoordinate(point.getY()) - AlignmentHelper.roundCoordinate(controlPoint.getY());
        this.target.writeScale(x1, y1, x2, y2);
    }
    
    private void closeFigure() {
        // Writes the delta back to the figure's first point; unlike lineTo, this writes even a
        // zero delta.
        this.target.writeTranslate(AlignmentHelper.roundCoordinate(this.current.getX()) - this.target.getTranslateX(), AlignmentHelper.roundCoordinate(this.current.getY()) - this.target.getTranslateY());
    }
}
