/*
 * Writes a closed triangle around the shape's start point, with its apex at the first bounds
 * vector turned a quarter turn. The open variant negates the bounds corners; the closed one uses
 * them as given.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.pathwriters;

import com.belvovio.metadata.internal.core.imaging.psd.internal.orientation.Orientation;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.ShapeData;

/**
 * Path segments writer for drawing a triangle.
 */
public class LinePathWriter implements PathSegmentWriter {

    @Override
    public void writeOpenPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {
        final float x = shape.start.getX();
        final float y = shape.start.getY();
        float dx = -shape.bounds.x1;
        float dy = -shape.bounds.y1;
        float dx2 = -shape.bounds.x2;
        float dy2 = -shape.bounds.y2;
        drawLine(pathSink, x, y, dx, dy, dx2, dy2);
    }

    @Override
    public void writeClosedPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {
        final float x = shape.start.getX();
        final float y = shape.start.getY();
        float dx = shape.bounds.x1;
        float dy = shape.bounds.y1;
        float dx2 = shape.bounds.x2;
        float dy2 = shape.bounds.y2;
        drawLine(pathSink, x, y, dx, dy, dx2, dy2);
    }

    /**
     * Example at (0, 0) with vectors (1, 0) and (-1, 0): the path runs from (1, 0) to the apex (0,
     * 1), on to (-1, 0), then closes back to (1, 0).
     */
    private void drawLine(PathSink pathSink, float x, float y, float dx, float dy, float dx2, float dy2) {
        pathSink.moveTo(x + dx, y + dy);

        pathSink.lineTo(x - dy, y + dx);

        pathSink.lineTo(x + dx2, y + dy2);
        pathSink.closePath();
    }
}
