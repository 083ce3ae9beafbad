package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GdiMatrixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.MatrixConverter;

import java.awt.geom.AffineTransform;

/**
 * Extensions for the class {@link Matrix}.
 */
public final class MatrixExtensions {
    private MatrixExtensions() {
    }

    /**
     * Convert {@link Matrix} to the {@link AffineTransform } instance.
     *
     * @param matrix Matrix.
     * @return Affine transformation.
     */
    public static AffineTransform toGdiMatrix(Matrix matrix) {
        // Converts in two steps, first to the internal GDI matrix and then to an AffineTransform.
        return GdiMatrixHelper.toAffineTransform(MatrixConverter.toGdi(matrix));
    }
}
