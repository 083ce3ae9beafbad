/*
 * Finds the direction at the start of a path and wraps it in a Margin. build feeds path items
 * through the visitor callbacks: moveTo updates the current point, and the first line, quad or
 * cubic segment stores its starting tangent as marginPoint, which ends the walk. The current point
 * and that tangent then go to Margin.createFromPoints with the configured shape.
 */
package com.belvovio.metadata.internal.elements.internal.margins;

import com.belvovio.metadata.internal.elements.internal.paths.PathVisitor;
import com.belvovio.metadata.internal.elements.internal.shapes.BlobFunction;
import com.belvovio.metadata.internal.elements.internal.path.Path2;
import com.belvovio.metadata.internal.elements.internal.path.PathItem;
import com.belvovio.metadata.internal.elements.internal.geometry.PointF2;

import java.util.Iterator;

public class ForwardMarginBuilder implements PathVisitor {
    private BlobFunction geometry;
    private OffsetCalculator offsetCalculator;
    private PointF2 currentPoint;
    private PointF2 marginPoint;

    public ForwardMarginBuilder(BlobFunction geometry) {
        this.geometry = geometry;
        this.offsetCalculator = new OffsetCalculator();
    }

    /**
     * Both points are reset on each call, so one builder can be reused; returns null when the path
     * holds no drawing segment, e.g. only moveTo items.
     */
    public Margin build(Path2 path) {
        // A new object is needed per build because the returned Margin keeps this point as its
        // start, and moveTo mutates it in place.
        this.currentPoint = new PointF2(0.0F, 0.0F);
        this.marginPoint = null;
        Iterator iterator = path.iterator();

        // stops at the first drawing segment
        while (iterator.hasNext()) {
            PathItem item = (PathItem) iterator.next();
            item.accept(this);
            if (this.marginPoint != null) {
                break;
            }
        }

        if (this.marginPoint == null) {
            return null;
        } else {
            return Margin.createFromPoints(this.geometry, this.currentPoint, this.marginPoint);
        }
    }

    @Override
    public void moveTo(float x, float y) {
        this.currentPoint.setX(x);
        this.currentPoint.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        float[] delta = this.offsetCalculator.computeLineOffsets(this.currentPoint.getX(), this.currentPoint.getY(), x, y);
        // Only the first two entries, the tangent at the segment start, are kept; the end tangent
        // is dropped.
        this.marginPoint = new PointF2(delta[0], delta[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        float[] delta = this.offsetCalculator.computeQuadOffsets(this.currentPoint.getX(), this.currentPoint.getY(), x1, y1, x2, y2);
        this.marginPoint = new PointF2(delta[0], delta[1]);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] delta = this.offsetCalculator.computeCurveOffsets(this.currentPoint.getX(), this.currentPoint.getY(), x1, y1, x2, y2, x3, y3);
        this.marginPoint = new PointF2(delta[0], delta[1]);
    }

    /**
     * Close and end items draw nothing here, so they never set marginPoint and the walk continues.
     */
    @Override
    public void closePath() {
    }

    @Override
    public void endPath() {
    }
}
