/*
 * Finds the direction at the end of a path by walking its reversed form and wraps it in a Margin.
 * build feeds reversed items through the visitor callbacks: moveTo updates the current point, and
 * the first line, quad or cubic segment stores its negated starting tangent as marginPoint, which
 * ends the walk. The current point and that tangent then go to Margin.createFromPoints with the
 * configured shape.
 */
package com.belvovio.metadata.internal.elements.internal.margins;

import com.belvovio.metadata.internal.elements.internal.paths.PathVisitor;
import com.belvovio.metadata.internal.elements.internal.shapes.BlobFunction;
import com.belvovio.metadata.internal.elements.internal.path.Path2;
import com.belvovio.metadata.internal.elements.internal.path.PathItem;
import com.belvovio.metadata.internal.elements.internal.geometry.PointF2;

import java.util.Iterator;

public class ReverseMarginBuilder implements PathVisitor {
    private BlobFunction geometry;
    private OffsetCalculator offsetCalculator;
    private PointF2 currentPoint;
    private PointF2 marginPoint;

    public ReverseMarginBuilder(BlobFunction geometry) {
        this.geometry = geometry;
        this.offsetCalculator = new OffsetCalculator();
    }

    /**
     * Both points are reset per call, and a fresh current point keeps earlier returned Margins
     * unaffected by later moveTo calls; returns null when there is no drawing segment.
     */
    public Margin build(Path2 path) {
        this.currentPoint = new PointF2(0.0F, 0.0F);
        this.marginPoint = null;
        Iterator iterator = path.reverse().iterator();

        // stops at the first drawing segment of the reversed path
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
        // Negation flips the tangent of the reversed path's first segment; e.g. moveTo(10,0) then
        // lineTo(0,0) gives delta (-10,0), stored as (10,0).
        this.marginPoint = new PointF2(-delta[0], -delta[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        float[] delta = this.offsetCalculator.computeQuadOffsets(this.currentPoint.getX(), this.currentPoint.getY(), x1, y1, x2, y2);
        this.marginPoint = new PointF2(-delta[0], -delta[1]);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] delta = this.offsetCalculator.computeCurveOffsets(this.currentPoint.getX(), this.currentPoint.getY(), x1, y1, x2, y2, x3, y3);
        this.marginPoint = new PointF2(-delta[0], -delta[1]);
    }

    /**
     * Close and end items draw nothing, so they never set marginPoint.
     */
    @Override
    public void closePath() {
    }

    @Override
    public void endPath() {
    }
}
