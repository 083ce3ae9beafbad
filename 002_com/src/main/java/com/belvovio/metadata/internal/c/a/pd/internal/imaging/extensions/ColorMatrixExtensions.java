/*
 * Wraps an imaging ColorMatrix's matrix in a GdiColorMatrix and passes null through as null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdiimaging.GdiColorMatrix;

public final class ColorMatrixExtensions {
    private ColorMatrixExtensions() {
    }

    public static GdiColorMatrix toGdiColorMatrix(ColorMatrix colorMatrix) {
        GdiColorMatrix newColorMatrix = null;
        if (colorMatrix != null) {
            // Hands the result of getMatrix to the constructor as it is.
            newColorMatrix = new GdiColorMatrix(colorMatrix.getMatrix());
        }
        return newColorMatrix;
    }
}
