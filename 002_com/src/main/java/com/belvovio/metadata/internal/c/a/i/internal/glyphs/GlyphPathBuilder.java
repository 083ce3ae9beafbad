/*
 * Turns the outline commands of one glyph into segments of a single figure, which is added to the
 * target path when the builder is constructed. currentPoint carries the end of the last command,
 * so each line or cubic starts where the previous one ended.
 */
package com.belvovio.metadata.internal.c.a.i.internal.glyphs;

import com.belvovio.metadata.internal.c.a.i.internal.font.BezierSegment;
import com.belvovio.metadata.internal.c.a.i.internal.font.GlyphCommandListener;
import com.belvovio.metadata.internal.c.a.i.internal.font.LineCommand;
import com.belvovio.metadata.internal.c.a.i.internal.font.MoveCommand;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.paths.CubicSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.LineSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;

public class GlyphPathBuilder implements GlyphCommandListener {
    private final GraphicsPath path;
    private final PathBuilder figure;
    private PointF2 currentPoint = new PointF2();

    public GlyphPathBuilder(GraphicsPath path) {
        this.path = path;
        this.figure = new PathBuilder();
        this.path.addFigure(this.figure);
    }

    @Override
    public final void moveTo(MoveCommand command) {
        // Only moves the pen: no segment or new figure is started, so every contour lands in the
        // same figure and the next segment starts here.
        this.currentPoint = new PointF2((float) command.getX(), (float) command.getY());
    }

    @Override
    public final void lineTo(LineCommand command) {
        // Coordinates are narrowed from double to float.
        PointF2 newPoint = new PointF2((float) command.getX(), (float) command.getY());
        LineSegment segment = new LineSegment(this.currentPoint, newPoint);
        this.figure.addSegment(segment);
        this.currentPoint = newPoint;
    }

    @Override
    public final void curveTo(BezierSegment segment) {
        // The two control points come from x1/y1 and x2/y2; the end point becomes the new current
        // point.
        PointF2 point3 = new PointF2((float) segment.getX3(), (float) segment.getY3());
        CubicSegment cubicSegment = new CubicSegment(this.currentPoint,
                new PointF2((float) segment.getX1(), (float) segment.getY1()),
                new PointF2((float) segment.getX2(), (float) segment.getY2()),
                point3);

        this.figure.addSegment(cubicSegment);
        this.currentPoint = point3;
    }

    @Override
    public final void close() {
        // Closes the one shared figure, not only the latest contour.
        this.figure.setClosed(true);
    }
}
