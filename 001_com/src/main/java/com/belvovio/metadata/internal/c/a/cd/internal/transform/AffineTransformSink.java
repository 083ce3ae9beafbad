/*
 * Applies one fixed affine transform to every point of a path and forwards the result to the
 * wrapped visitor; closeFigure and endPath pass through untouched.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.transform;

import com.belvovio.metadata.internal.c.a.cd.internal.path.PathVisitor;

import java.awt.geom.AffineTransform;

public class AffineTransformSink implements PathVisitor {
    private final PathVisitor sink;
    private final float scaleX;
    private final float shearX;
    private final float shearY;
    private final float scaleY;
    private final float translateX;
    private final float translateY;

    /**
     * The six matrix entries are copied into float fields here, so later changes to the passed
     * transform do not reach this sink, and each double is narrowed to float.
     */
    public AffineTransformSink(PathVisitor sink, AffineTransform transform) {
        this.sink = sink;
        scaleX = (float)transform.getScaleX();
        shearX = (float)transform.getShearX();
        shearY = (float)transform.getShearY();
        scaleY = (float)transform.getScaleY();
        translateX = (float)transform.getTranslateX();
        translateY = (float)transform.getTranslateY();
    }

    @Override
    public void moveTo(float x, float y) {
        // Maps (x, y) to (x*scaleX + y*shearX + translateX, x*shearY + y*scaleY + translateY); a
        // pure translation by (10, 5) sends (1, 2) to (11, 7).
        sink.moveTo(
                x * scaleX + y * shearX + translateX,
                x * shearY + y * scaleY + translateY);
    }

    @Override
    public void lineTo(float x, float y) {
        sink.lineTo(
                x * scaleX + y * shearX + translateX,
                x * shearY + y * scaleY + translateY);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        // An affine map sends a Bézier curve to the curve of its mapped control points, so mapping
        // only the points is exact.
        sink.quadTo(
                x1 * scaleX + y1 * shearX + translateX,
                x1 * shearY + y1 * scaleY + translateY,
                x2 * scaleX + y2 * shearX + translateX,
                x2 * shearY + y2 * scaleY + translateY);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        sink.cubicTo(
                x1 * scaleX + y1 * shearX + translateX,
                x1 * shearY + y1 * scaleY + translateY,
                x2 * scaleX + y2 * shearX + translateX,
                x2 * shearY + y2 * scaleY + translateY,
                x3 * scaleX + y3 * shearX + translateX,
                x3 * shearY + y3 * scaleY + translateY);
    }

    @Override
    public void closeFigure() {
        sink.closeFigure();
    }

    @Override
    public void endPath() {
        sink.endPath();
    }
}
