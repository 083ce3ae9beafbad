/*
 * Chooses a scale per element: fixed elements get a value from the settings threshold, others go
 * through a ScaleFactors built from the shared transform with decomposition forced on. The
 * calculator is created on first use and reused, and it reads the transform only when built, so
 * later changes to the transform's contents are not seen.
 */
package com.belvovio.metadata.internal.elements.internal.scaling;

import com.belvovio.metadata.internal.elements.internal.paths.PathSource;
import com.belvovio.metadata.internal.elements.internal.transforms.Transform;

import java.awt.geom.AffineTransform;

public class ScaleResolver {

    private final AffineTransform transform;
    private final PathSource settings;
    private ScaleFactors scaleCalculator;// scale calculator instance.

    public ScaleResolver(AffineTransform transform, PathSource settings) {
        this.transform = transform;
        this.settings = settings;
    }

    public float scaleFor(Transform element) {
        float scale;
        if (element.isFixed()) {
            scale = this.computeFallbackScale(element);
        } else {
            if (this.scaleCalculator == null) {
                this.scaleCalculator = new ScaleFactors(transform, settings, true);
            }
            scale = this.scaleCalculator.computeWidth(element.getScale());
        }
        return scale;
    }

    private float computeFallbackScale(Transform element) {
        // effectiveScale only decides doubling; the result starts from the element's own scale,
        // with non-positive values replaced by 1. E.g. base scale 3, element scale 2, threshold 5:
        // 6 reaches the threshold, so 2 becomes 4.
        float effectiveScale = settings.getBaseScale() * element.getScale();
        float baseScale = element.getScale();
        if (baseScale <= 0) {
            baseScale = 1.0f;
        }

        if (effectiveScale >= settings.getThreshold()) {
            baseScale = baseScale * 2.0f;

        }
        return baseScale;
    }

}
