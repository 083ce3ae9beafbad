/*
 * Asks SizeScaling for a scaled size and returns it together with a matrix that scales the
 * original size onto it.
 */
package com.belvovio.metadata.internal.imaging.internal.path;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.SizeScaling;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;

public final class ScaleCalculator {
    public static ScaleResult computeScale(SizeF2 size) {
        SizeF2 currentScale = SizeScaling.getScaledSize(size);
        Matrix2 matrix = scaleMatrix(currentScale, size);
        return new ScaleResult(currentScale, matrix);
    }

    private static Matrix2 scaleMatrix(SizeF2 currentScale, SizeF2 size) {
        // Each axis uses the ratio of scaled size to original size; e.g. 200x100 scaled to 100x50
        // gives factors 0.5 and 0.5. A zero width or height gives an infinite or NaN factor under
        // float division.
        float scaleX = currentScale.getWidth() / size.getWidth();
        float scaleY = currentScale.getHeight() / size.getHeight();

        Matrix2 currentMatrix = new Matrix2();
        currentMatrix.scale(scaleX, scaleY);
        return currentMatrix;
    }

    private ScaleCalculator() {
    }
}
