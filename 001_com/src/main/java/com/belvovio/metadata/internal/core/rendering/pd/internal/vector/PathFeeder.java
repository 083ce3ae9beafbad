/*
 * Replays an AWT Shape's path as move, line, quad, cubic and close calls on a MathQuoteTrie sink,
 * either itself through feed or any sink through feedTo. While walking the path it updates its own
 * current point and last segment type, and remembers each subpath's start so that a close puts the
 * current point back there. After the last segment it calls reset on the sink, and it reports
 * whether the shape uses the even-odd winding rule.
 */
package com.belvovio.metadata.internal.core.rendering.pd.internal.vector;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.io.IOException;

public abstract class PathFeeder implements MathQuoteTrie {
    protected double currentX, currentY;
    protected int lastSegment;

    private boolean closed = false;

    protected PathFeeder() {
        currentX = 0;
        currentY = 0;
    }

    @Override
    public void reset() throws IOException {
        currentX = 0;
        currentY = 0;
    }

    @Override
    public boolean feed(Shape shape) throws IOException {
        return feedTo(this, shape);
    }

    /**
     * The sink gets coordinates exactly as the iterator reports them, since a null transform is
     * passed. The result is true only for WIND_EVEN_ODD and false for the non-zero rule.
     */
    public boolean feedTo(MathQuoteTrie sink, Shape shape) throws IOException {
        PathIterator pathIterator = shape.getPathIterator(null);
        // Six slots hold up to three coordinate pairs, which is the most that a cubic segment
        // supplies.
        double[] ds = new double[6];

        double startX = 0, startY = 0;

        while (!pathIterator.isDone()) {
            int segmentType = pathIterator.currentSegment(ds);

            switch (segmentType) {
                case PathIterator.SEG_MOVETO:
                    sink.moveTo(ds[0], ds[1]);
                    startX = (currentX = ds[0]);
                    startY = (currentY = ds[1]);
                    lastSegment = segmentType;
                    break;
                case PathIterator.SEG_LINETO:
                    sink.lineTo(ds[0], ds[1]);
                    currentX = ds[0];
                    currentY = ds[1];
                    lastSegment = segmentType;
                    break;
                case PathIterator.SEG_QUADTO:
                    sink.quadTo(ds[0], ds[1], ds[2], ds[3]);
                    currentX = ds[2];
                    currentY = ds[3];
                    lastSegment = segmentType;
                    break;
                case PathIterator.SEG_CUBICTO:
                    sink.cubicTo(ds[0], ds[1], ds[2], ds[3], ds[4], ds[5]);
                    currentX = ds[4];
                    currentY = ds[5];
                    lastSegment = segmentType;
                    break;
                case PathIterator.SEG_CLOSE:
                    sink.closePath();
                    currentX = startX;
                    currentY = startY;
                    lastSegment = segmentType;
                    closed = true;
                    break;
            }

            pathIterator.next();
        }

        // When the sink is this feeder, this reset sets the current point back to the origin after
        // the walk.
        sink.reset();

        return pathIterator.getWindingRule() == PathIterator.WIND_EVEN_ODD;
    }

    public static boolean isEvenOdd(Shape shape) {
        PathIterator pathIterator = shape.getPathIterator(null);

        return pathIterator.getWindingRule() == PathIterator.WIND_EVEN_ODD;
    }
}
