/*
 * Picks a width for a ShapeStyle. Cosmetic shapes use a rule on the pixel metrics alone, while
 * others go through a ScaleLimiter that is built on first use, with decomposition and the default
 * limit 2, and reused for every later call.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.scaling;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.ShapeStyle;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.RenderMetrics;

import java.awt.geom.AffineTransform;

public class ScaleResolver {
    private ScaleLimiter scaler;
    private final AffineTransform transform;
    private final RenderMetrics metrics;

    public ScaleResolver(AffineTransform transform, RenderMetrics localMetrics) {
        this.transform = transform;
        this.metrics = localMetrics;
    }

    public float resolve(ShapeStyle shape) {
        if (shape.isCosmetic()) {
            return resolveCosmetic(shape);
        }
        if (this.scaler == null) {
            this.scaler = new ScaleLimiter(this.transform, this.metrics, true);
        }
        return this.scaler.apply(shape.getWidth());
    }

    private float resolveCosmetic(ShapeStyle shape) {
        float sizeX = this.metrics.getPixelScale() * shape.getWidth();
        float scale = shape.getWidth();
        if (scale <= 0.0f) {
            scale = 1.0f;
        }
        // The raw width, not the clamped one, is tested; e.g. pixel scale 2, width 3 and minimum 4
        // give 6 ≥ 4, so 3 doubles to 6.
        if (sizeX >= this.metrics.getMinimumWidth()) {
            scale *= 2.0f;
        }
        return scale;
    }
}
