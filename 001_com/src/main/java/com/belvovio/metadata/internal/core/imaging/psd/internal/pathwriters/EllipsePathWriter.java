/*
 * Writes a closed half-ellipse around the shape's start point, made of two cubic Bezier arcs. The
 * first arc turns the vector to bounds corner (x1, y1) a quarter turn, and the second ends at
 * corner (x2, y2). The open variant negates both corners first; the closed one uses them as given,
 * and the two methods are otherwise identical.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.pathwriters;

import com.belvovio.metadata.internal.core.imaging.psd.internal.orientation.Orientation;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.ShapeData;

/**
 * Path segments writer for drawing a half ellipse from two cubic Bezier arcs.
 */
public class EllipsePathWriter implements PathSegmentWriter {

    @Override
    public void writeOpenPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {
        // The usual control-point factor for drawing a quarter circle with a single cubic arc.
        final float c_cp = 0.5522848F;
        final float start_x = shape.start.getX();
        final float start_y = shape.start.getY();
        float dx = -shape.bounds.x1;
        float dy = -shape.bounds.y1;
        float dx2 = -shape.bounds.x2;
        float dy2 = -shape.bounds.y2;

        // Example at start (0, 0) with vectors (1, 0) and (-1, 0): move to (1, 0), arc via
        // controls (1, 0.552) and (0.552, 1) to (0, 1), then arc via (-0.552, 1) and (-1, 0.552)
        // to (-1, 0).
        pathSink.moveTo(start_x + dx, start_y + dy);
        pathSink.curveTo(start_x + dx - dy * c_cp, start_y + dy + dx * c_cp,
                start_x - dy + dx * c_cp, start_y + dx + dy * c_cp,
                start_x - dy, start_y + dx);

        pathSink.curveTo(start_x + dy2 + dx2 * c_cp, start_y - dx2 + dy2 * c_cp,
                start_x + dx2 + dy2 * c_cp, start_y + dy2 - dx2 * c_cp,
                start_x + dx2, start_y + dy2);
        pathSink.closePath();
    }

    @Override
    public void writeClosedPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {
        final float c_cp = 0.5522848F;
        final float start_x = shape.start.getX();
        final float start_y = shape.start.getY();
        float dx = shape.bounds.x1;
        float dy = shape.bounds.y1;
        float dx2 = shape.bounds.x2;
        float dy2 = shape.bounds.y2;

        pathSink.moveTo(start_x + dx, start_y + dy);
        pathSink.curveTo(start_x + dx - dy * c_cp, start_y + dy + dx * c_cp,
                start_x - dy + dx * c_cp, start_y + dx + dy * c_cp,
                start_x - dy, start_y + dx);

        pathSink.curveTo(start_x + dy2 + dx2 * c_cp, start_y - dx2 + dy2 * c_cp,
                start_x + dx2 + dy2 * c_cp, start_y + dy2 - dx2 * c_cp,
                start_x + dx2, start_y + dy2);
        pathSink.closePath();
    }
}
