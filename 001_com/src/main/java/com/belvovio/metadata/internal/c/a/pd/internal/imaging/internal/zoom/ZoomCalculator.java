/*
 * Chooses how to compute a stroke's scale factor. Paths that report hasStrokePath use a width-only
 * rule. All other paths share one TransformZoom created on first use with scalePenWidth set, so
 * singular values are always used for them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zoom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.awt.geom.AffineTransform;

public class ZoomCalculator {
    private final AffineTransform transform;
    private final StrokePen strokePen;
    private TransformZoom transformZoom;

    public ZoomCalculator(AffineTransform transform, StrokePen strokePen) {
        this.transform = transform;
        this.strokePen = strokePen;
    }

    /**
     * The TransformZoom is built once and cached. Changes made to the AffineTransform after the
     * first call here are not picked up.
     */
    public float computeScale(StrokePath strokePath) {
        if (strokePath.hasStrokePath()) {
            return calculateFallbackZoom(strokePath);
        }
        if (this.transformZoom == null) {
            this.transformZoom = new TransformZoom(this.transform, this.strokePen, true);
        }
        float width = strokePath.getWidth();
        return this.transformZoom.scaleFor(width);
    }

    /**
     * The zoom starts at the path width, or at 1 when the width is zero or below, and is doubled
     * when the pen's original width times the path width reaches the pen minimum. Width 3 with
     * original width 1 and minimum 2 gives 3 ≥ 2, so the result is 6.
     */
    private float calculateFallbackZoom(StrokePath strokePath) {
        float scaledWidth = this.strokePen.getOriginalWidth() * strokePath.getWidth();
        float width = strokePath.getWidth();
        float zoom = width <= 0.0f ? 1.0f : width;
        if (scaledWidth >= this.strokePen.getMinWidth()) {
            zoom *= 2.0f;
        }
        return zoom;
    }
}
