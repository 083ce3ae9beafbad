/*
 * Derives per-axis scale magnitudes from an affine transform and uses them to turn a requested
 * width into a scaled width. The constructor either reads the transform's scale entries directly
 * or, when asked to or when one is zero, decomposes the matrix; if decomposition does not yield
 * two values it switches to a determinant-based fallback factor. computeWidth then clamps the
 * width to a minimum set by the smaller axis scale and the settings scale, and multiplies by
 * baseWidth.
 */
package com.belvovio.metadata.internal.elements.internal.scaling;

import com.belvovio.metadata.internal.elements.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.elements.internal.paths.PathSource;
import com.belvovio.metadata.internal.elements.internal.transforms.AffineMatrix;

import java.awt.geom.AffineTransform;

public class ScaleFactors {

    private final PathSource settings;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private boolean useFallback = false;
    private float fallbackScale = 1.0f;
    private final float baseWidth;

    public ScaleFactors(AffineTransform transform, PathSource settings, boolean useBaseWidth) {
        // Uses a baseWidth of 2.
        this(transform, settings, useBaseWidth, 2f);
    }

    public ScaleFactors(AffineTransform transform, PathSource settings, boolean useBaseWidth, float width) {
        this.settings = settings;
        this.baseWidth = width;

        // A zero diagonal entry, as in a quarter-turn rotation, does not give the axis scale, so
        // the matrix is decomposed instead.
        if (useBaseWidth || transform.getScaleX() == 0 || transform.getScaleY() == 0) {
            float[] components = LayoutBase.decompose(AffineMatrix.toArray(transform));
            if (components.length == 2) {// decomposed successfully.
                scaleX = Math.abs(components[0]);
                scaleY = Math.abs(components[1]);
            } else {
                useFallback = true;
                float determinant = LayoutBase.determinant(AffineMatrix.toArray(transform));
                // A zero determinant leaves fallbackScale at 1, avoiding division by zero.
                if (Math.abs(determinant) > 0) {
                    // e.g. baseWidth 2 and determinant 4 give 0.5.
                    fallbackScale = baseWidth / determinant;
                }
            }
        } else {
            // Signs are dropped here as well, so only axis magnitudes are compared.
            scaleX = (float) Math.abs(transform.getScaleX());
            scaleY = (float) Math.abs(transform.getScaleY());

        }
    }

    public float computeWidth(float width) {
        float current = width;
        // Non-positive widths are treated as 1.
        if (current <= 0) {
            current = 1.0f;
        }
        if (useFallback) {
            current = current * fallbackScale;
        } else {
            float scale = settings.getScale();
            // the smaller axis scale decides the minimum width
            if (scaleX == scaleY || scaleX < scaleY) {
                // e.g. scaleX 0.5, scaleY 2, settings scale 1, baseWidth 2: the minimum is
                // 2/(0.5*1)=4, so width 1 becomes 4 and then 8 after the final multiply.
                current = Math.max(current, (baseWidth / (scaleX * scale)));
            } else {
                current = Math.max(current, (baseWidth / (scaleY * scale)));
            }
        }
        // Applied in both branches; in fallback mode, width 3, fallbackScale 0.5, baseWidth 2 give
        // 3.
        current = current * baseWidth;
        return current;
    }

}
