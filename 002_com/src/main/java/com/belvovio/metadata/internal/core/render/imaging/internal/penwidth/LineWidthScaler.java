/*
 * Converts a pen width into a stroke width that stays visible under the render transform. The
 * constructor takes scaleX and scaleY directly from the transform's diagonal, or from
 * AngleRange.getScaleFactors when keepPenWidthConst is set or a diagonal entry is zero. If that
 * decomposition does not return two values, it switches to a determinant-based fallbackScale.
 * scaleWidth raises the width to a minimum tied to the smaller scale and the metrics DPI scale,
 * then multiplies the result by baseWidth.
 */
package com.belvovio.metadata.internal.core.render.imaging.internal.penwidth;

import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.render.imaging.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.core.render.imaging.internal.rendering.TableReader;

import java.awt.geom.AffineTransform;

/** Scales a base stroke width to compensate for the current render transform's scale factors. */
public class LineWidthScaler {

    /**
     * scaleX and scaleY stay 1 when the fallback path is taken.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private final TableReader metrics;
    private boolean useFallbackScale = false;
    /**
     * Stays 1 when the determinant is zero.
     */
    private float fallbackScale = 1.0f;
    private final float baseWidth;

    /** Extracts scale factors using the default base width of 2.0. */
    public LineWidthScaler(final AffineTransform transform, final TableReader metrics, final boolean keepPenWidthConst) {
        this(transform, metrics, keepPenWidthConst, 2.0f);
    }

    /** Extracts scale factors from the transform and stores the base width. */
    public LineWidthScaler(final AffineTransform transform, final TableReader metrics, final boolean keepPenWidthConst, final float baseWidth) {
        this.metrics = metrics;
        this.baseWidth = baseWidth;
        // getScaleX and getScaleY read the matrix diagonal, which is zero for a 90-degree
        // rotation, so those cases and keepPenWidthConst use the decomposition instead.
        if (keepPenWidthConst || transform.getScaleX() == 0.0d || transform.getScaleY() == 0.0d) {
            final float[] decomposedScales = AngleRange.getScaleFactors(Matrix.fromAffineTransform(transform));
            if (decomposedScales.length == 2) {
                this.scaleX = Math.abs(decomposedScales[0]);
                this.scaleY = Math.abs(decomposedScales[1]);
            } else {
                this.useFallbackScale = true;
                final float determinant = AngleRange.getDeterminant(Matrix.fromAffineTransform(transform));
                if (Math.abs(determinant) > 0.0f) {
                    // For example, a baseWidth of 2 and a determinant of 4 give a fallbackScale of
                    // 0.5.
                    this.fallbackScale = baseWidth / determinant;
                }
            }
        } else {
            this.scaleX = (float) Math.abs(transform.getScaleX());
            this.scaleY = (float) Math.abs(transform.getScaleY());
        }
    }

    /** Applies the appropriate scale factor, enforcing a minimum width. */
    public float scaleWidth(final float penWidth) {
        float lineWidth = penWidth;
        // A pen width of zero or less is treated as 1.
        if (lineWidth <= 0.0f) {
            lineWidth = 1.0f;
        }

        float targetWidth;
        if (this.useFallbackScale) {
            targetWidth = lineWidth * this.fallbackScale;
        } else {
            final float dpiFloor = this.metrics.getDpiScale();
            // This test reduces to scaleX > scaleY, so the smaller scale sets the minimum. With
            // scales 3 and 0.5, a DPI scale of 1 and a baseWidth of 2, the minimum is 2/0.5 = 4.
            if (this.scaleX != this.scaleY && !(this.scaleX < this.scaleY)) {
                targetWidth = Math.max(lineWidth, this.baseWidth / (this.scaleY * dpiFloor));
            } else {
                targetWidth = Math.max(lineWidth, this.baseWidth / (this.scaleX * dpiFloor));
            }
        }
        // With the example above, a pen width of 1 is raised to 4 and returned as 8; the fallback
        // path returns width times fallbackScale times baseWidth.
        return targetWidth * this.baseWidth;
    }
}
