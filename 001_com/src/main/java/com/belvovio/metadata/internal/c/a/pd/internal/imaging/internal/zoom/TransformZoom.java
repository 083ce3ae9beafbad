/*
 * Turns a transform and stroke pen into a width scale. The constructor derives per-axis magnitudes
 * once: from the diagonal entries in the simple case, otherwise from the singular values of the
 * 2x2 matrix. If the singular-value result does not have two entries, it switches to a single
 * degenerate factor. scaleFor then raises the requested width so that, under the smaller axis
 * scale, it is at least minWidth, and multiplies by minWidth.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zoom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.MatrixMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.awt.geom.AffineTransform;

public class TransformZoom {
    private final StrokePen strokePen;
    private float scaleX;
    private float scaleY;
    private boolean degenerate;
    private float degenerateFactor;
    private final float minWidth;

    public TransformZoom(AffineTransform transform, StrokePen strokePen, boolean scalePenWidth) {
        // Uses a default minimum width of 2.
        this(transform, strokePen, scalePenWidth, 2.0f);
    }

    public TransformZoom(AffineTransform transform, StrokePen strokePen, boolean scalePenWidth, float minWidth) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.degenerate = false;
        this.degenerateFactor = 1.0f;
        this.strokePen = strokePen;
        this.minWidth = minWidth;
        // Axis scales are taken from the singular values when forced or when an axis scale is zero
        if (scalePenWidth || transform.getScaleX() == 0.0d || transform.getScaleY() == 0.0d) {
            Matrix2 matrix = Matrix2.fromTransform(transform);
            float[] sv = MatrixMath.singularValues(matrix);
            if (sv.length == 2) {
                this.scaleX = Math.abs(sv[0]);
                this.scaleY = Math.abs(sv[1]);
            } else {
                this.degenerate = true;
                float magnitude = MatrixMath.scaleMagnitude(Matrix2.fromTransform(transform));
                // A zero magnitude leaves degenerateFactor at 1, so scaleFor then returns minWidth
                // times the width.
                if (Math.abs(magnitude) > 0.0f) {
                    this.degenerateFactor = minWidth / magnitude;
                }
            }
        } else {
            this.scaleX = (float) Math.abs(transform.getScaleX());
            this.scaleY = (float) Math.abs(transform.getScaleY());
        }
    }

    public float scaleFor(float metricWidth) {
        float metricWidth2;
        float width = metricWidth;
        // Widths of zero or below are treated as 1.
        if (width <= 0.0f) {
            width = 1.0f;
        }
        if (this.degenerate) {
            metricWidth2 = width * this.degenerateFactor;
        } else {
            float safeWidth = this.strokePen.getSafeWidth();
            // The smaller of the two axis scales is used; equal scales take scaleX. With minWidth
            // 2, scaleX 0.5, scaleY 1, safe width 1 and width 1, this gives max(1, 2/0.5) = 4, and
            // the method returns 8.
            metricWidth2 = (this.scaleX == this.scaleY || this.scaleX < this.scaleY) ? Math.max(width, this.minWidth / (this.scaleX * safeWidth)) : Math.max(width, this.minWidth / (this.scaleY * safeWidth));
        }
        return this.minWidth * metricWidth2;
    }
}
