/*
 * Forwards outline commands from a PathVisitor walk to a GeometrySink, turning each move, line and
 * curve into a figure start, a line segment or a cubic Bézier segment. The sink takes a segment
 * with both end points, while each command gives only its end point. The last point reached is
 * therefore kept between calls, so commands must arrive in drawing order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.core.rendering.shapes.internal.truetype.CurveCommand;
import com.belvovio.metadata.internal.core.rendering.shapes.internal.truetype.LineCommand;
import com.belvovio.metadata.internal.core.rendering.shapes.internal.truetype.MoveCommand;
import com.belvovio.metadata.internal.core.rendering.shapes.internal.truetype.PathVisitor;

final class PathCommandAdapter implements PathVisitor {
    private final GeometrySink renderer;
    /**
     * Start of the next segment, updated by every move, line and curve and narrowed to float.
     */
    private PointF lastPoint = new PointF();

    public PathCommandAdapter(GeometrySink renderer) { this.renderer = renderer; }

    @Override
    public final void visitMove(MoveCommand moveCommand) {
        // A move opens a new figure and records the point without drawing anything.
        this.renderer.startFigure();
        this.lastPoint.setX((float) moveCommand.getX());
        this.lastPoint.setY((float) moveCommand.getY());
    }

    @Override
    public final void visitLine(LineCommand lineCommand) {
        float x2 = (float) lineCommand.getX();
        float y2 = (float) lineCommand.getY();
        this.renderer.addLine(this.lastPoint.getX(), this.lastPoint.getY(), x2, y2);
        this.lastPoint.setX(x2);
        this.lastPoint.setY(y2);
    }

    @Override
    public final void visitCurve(CurveCommand curveCommand) {
        float x = (float) curveCommand.getX();
        float y = (float) curveCommand.getY();
        // The segment runs from the last point through both control points to the command's end
        // point.
        this.renderer.addBezier(this.lastPoint.getX(), this.lastPoint.getY(), (float) curveCommand.getControlX1(), (float) curveCommand.getControlY1(), (float) curveCommand.getControlX2(), (float) curveCommand.getControlY2(), x, y);
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    /**
     * Only a new figure is started; no segment back to the figure's first point is added, and
     * lastPoint is left unchanged.
     */
    @Override
    public final void visitClose() { this.renderer.startFigure(); }
}
