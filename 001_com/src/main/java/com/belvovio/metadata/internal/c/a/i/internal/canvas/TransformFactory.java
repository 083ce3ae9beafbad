/*
 * Builds a CanvasTransform from a size by normalizing it with TransformHelper and pairing the
 * normalized size with a scale matrix that maps the original size onto it. Each axis factor is
 * normalized divided by original, so 200x100 normalized to 100x50 gives a scale of 0.5 by 0.5.
 */
package com.belvovio.metadata.internal.c.a.i.internal.canvas;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.SizeD;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.TransformHelper;

public final class TransformFactory {
    /**
     * Creates transform to be used on device surface.
     *
     * @param matrix Transform matrix.
     * @return Transform to be used on device surface.
     */
    public static CanvasTransform createTransform(SizeD matrix) {
        SizeD normalized = TransformHelper.normalize(matrix);
        Matrix scaleTransform = computeScale(normalized, matrix);
        return new CanvasTransform(normalized, scaleTransform);
    }

    private static Matrix computeScale(SizeD normalized, SizeD matrix) {
        float widthScale = (float) (normalized.getWidth() / matrix.getWidth());
        float heightScale = (float) (normalized.getHeight() / matrix.getHeight());
        Matrix scaleTransform = new Matrix();
        scaleTransform.scale(widthScale, heightScale);
        return scaleTransform;
    }
}
