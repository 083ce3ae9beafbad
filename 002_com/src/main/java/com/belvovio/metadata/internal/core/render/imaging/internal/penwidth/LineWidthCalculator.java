package com.belvovio.metadata.internal.core.render.imaging.internal.penwidth;

import com.belvovio.metadata.internal.core.render.imaging.internal.drawing.compositingMode;
import com.belvovio.metadata.internal.core.render.imaging.internal.rendering.TableReader;

import java.awt.geom.AffineTransform;

/** Resolves the stroke width for a pen, applying scale compensation when applicable. */
public class LineWidthCalculator {

    private LineWidthScaler lineWidthScaler;
    private final TableReader viewMetrics;
    private final AffineTransform transform;

    /** Establishes the render-state context. */
    public LineWidthCalculator(final AffineTransform renderTransform, final TableReader rendererSettings) {
        this.transform = renderTransform;
        this.viewMetrics = rendererSettings;
    }

    /** Calculates the effective stroke width for the pen. */
    public float getStrokeWidth(final compositingMode pen) {
        // Fixed-width pens skip transform compensation entirely.
        if (pen.isFixedWidth()) {
            return computeFallbackWidth(pen);
        }

        // The scaler is built lazily once and then reused, so later changes to the transform are
        // not seen.
        if (this.lineWidthScaler == null) {
            this.lineWidthScaler = new LineWidthScaler(this.transform, this.viewMetrics, true);
        }

        return this.lineWidthScaler.scaleWidth(pen.getWidth());
    }

    /** Computes stroke width without scale factors, doubling it once the scaled width reaches the metrics threshold. */
    private float computeFallbackWidth(final compositingMode pen) {
        final float dpiScaled = this.viewMetrics.getWidthScale() * pen.getWidth();
        float baseWidth = pen.getWidth();
        // Zero or negative widths are treated as 1.
        if (baseWidth <= 0.0f) {
            baseWidth = 1.0f;
        }
        // Compares the scaled width, but the doubled value is the unscaled base, e.g. width 3 with
        // scale 2 and threshold 5 returns 6.
        if (dpiScaled >= this.viewMetrics.getWidthThreshold()) {
            return 2.0f * baseWidth;
        }
        return baseWidth;
    }
}
