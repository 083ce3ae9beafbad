/*
 * Turns a size into a width. With two axis scales, the size is first raised to a floor set by the
 * smaller scale and the device scale; with a fixed factor, it is simply multiplied; either way the
 * result is then multiplied by the limit. The constructor reads the transform once to choose the
 * mode. It falls back to the fixed factor, limit over mean scale, when decomposition does not give
 * two factors.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.scaling;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.TransformUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.math.MatrixMath;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.RenderMetrics;

import java.awt.geom.AffineTransform;

public class ScaleLimiter {
    private final RenderMetrics metrics;
    /**
     * Copied at construction, so later edits to the transform object do not reach apply.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private boolean fixedMode = false;
    private float fixedFactor = 1.0f;
    private final float limit;

    public ScaleLimiter(AffineTransform transform, RenderMetrics globalMetrics, boolean decompose) {
        this(transform, globalMetrics, decompose, 2.0f);
    }

    public ScaleLimiter(AffineTransform transform, RenderMetrics globalMetrics, boolean decompose,
             float effectLimit) {
        this.metrics = globalMetrics;
        this.limit = effectLimit;
        // A zero diagonal entry, as under a 90-degree rotation, would give a zero axis scale, so
        // the whole matrix is decomposed instead.
        if (decompose || transform.getScaleX() == 0.0 || transform.getScaleY() == 0.0) {
            float[] scale = MatrixMath.getScaleFactors(TransformUtils.toMatrix(transform));
            if (scale.length == 2) {
                this.scaleX = Math.abs(scale[0]);
                this.scaleY = Math.abs(scale[1]);
            } else {
                this.fixedMode = true;
                float value = MatrixMath.getMeanScale(TransformUtils.toMatrix(transform));
                if (Math.abs(value) > 0.0f) {
                    // A zero mean scale leaves the factor at 1.
                    this.fixedFactor = effectLimit / value;
                }
            }
        } else {
            this.scaleX = (float) Math.abs(transform.getScaleX());
            this.scaleY = (float) Math.abs(transform.getScaleY());
        }
    }

    /**
     * E.g. limit 2, scales 0.5 and 1, device scale 1 and size 1: the floor is 2/0.5 = 4, so 4 × 2
     * = 8 is returned; a zero axis scale makes the float floor infinite.
     */
    public float apply(float size) {
        float value = size;
        if (value <= 0.0f) {
            value = 1.0f;
        }
        if (this.fixedMode) {
            value *= this.fixedFactor;
        } else if (this.scaleX == this.scaleY || this.scaleX < this.scaleY) {
            // the smaller axis scale decides the lower bound
            value = Math.max(value, this.limit / (this.scaleX * this.metrics.getDeviceScale()));
        } else {
            value = Math.max(value, this.limit / (this.scaleY * this.metrics.getDeviceScale()));
        }
        return value * this.limit;
    }
}
