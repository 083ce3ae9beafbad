/*
 * Forwards each path command to the wrapped visitor unchanged except that every coordinate gets
 * 0.5 added; closeFigure and endPath pass straight through.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.offset;

import com.belvovio.metadata.internal.c.a.cd.internal.path.PathVisitor;

public class OffsetSink implements PathVisitor {
    private final PathVisitor sink;

    public OffsetSink(PathVisitor sink) {
        this.sink = sink;
    }

    @Override
    public void moveTo(float x, float y) {
        sink.moveTo(toPixelCenter(x), toPixelCenter(y));
    }

    @Override
    public void lineTo(float x, float y) {
        sink.lineTo(toPixelCenter(x), toPixelCenter(y));
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        sink.quadTo(toPixelCenter(x1), toPixelCenter(y1), toPixelCenter(x2), toPixelCenter(y2));
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        sink.cubicTo(toPixelCenter(x1), toPixelCenter(y1), toPixelCenter(x2), toPixelCenter(y2), toPixelCenter(x3), toPixelCenter(y3));
    }

    @Override
    public void closeFigure() {
        sink.closeFigure();
    }

    @Override
    public void endPath() {
        sink.endPath();
    }

    /**
     * Adds half a unit to one coordinate, so 3 becomes 3.5 and -1 becomes -0.5; x and y shift
     * alike, moving the whole path diagonally.
     */
    private float toPixelCenter(float c) {
        return c + 0.5f;
    }
}
