/*
 * rotate maps each VectorPath's fixed points through a shared Matrix for the given angle code. It
 * then rotates the frame itself with its change handler detached. The path edit comes first, so
 * the points are transformed together with the frame. The matrix field is reused for every point,
 * so calls on one instance must not overlap.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pathedit;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.core.vectorpaths.VectorPath;
import com.belvovio.metadata.internal.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.delegates.actions.DetachedAction;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.transforms.Matrix;

// Rotates or flips the vector paths of a frame together with the frame.
public class PathRotator extends PathEditor {
    private final Matrix matrix = new Matrix(0.0f, 0.0f);

    public PathRotator(TiffImage frame) {
        super(frame);
    }

    public final void rotate(final int angle) {
        applyRotation(angle);
        runDetached(new DetachedAction() {
            @Override
            public void execute() {
                getFrame().rotateFlip(angle);
            }
        });
    }

    private void applyRotation(final int angle) {
        // offset for the rotated path coordinate space
        final Point2 offset = Matrix.getOffset(16777214, 16777214, angle);
        applyToVectorPaths(new ItemHandler<VectorPath>() {
            @Override
            public void handle(VectorPath vectorPath) {
                rotatePath(vectorPath, offset, angle);
            }
        });
    }

    private void rotatePath(VectorPath vectorPath, Point2 offset, int angle) {
        vectorPath.setFixedPoints(rotatePoints(vectorPath.getFixedPoints(), offset, angle));
    }

    private Point2[] rotatePoints(Point2[] points, Point2 offset, int angle) {
        // The result has one point per input point, in the same order.
        Point2[] result = new Point2[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = rotatePoint(points[i], offset, angle);
        }
        return result;
    }

    private Point2 rotatePoint(Point2 point, Point2 offset, int angle) {
        // The point's coordinates are swapped on the way into the matrix and swapped back when the
        // result is read, with the offset added per axis.
        this.matrix.setPoint(Point2.convert(new Point2(point.getY(), point.getX())));
        this.matrix.rotateFlip(angle);
        Point2 p = Point2.convert(this.matrix.getPoint());
        return new Point2(p.getY() + offset.getY(), p.getX() + offset.getX());
    }
}
