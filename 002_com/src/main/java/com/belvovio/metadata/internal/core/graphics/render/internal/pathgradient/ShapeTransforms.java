/*
 * Copies a path, applies the matrix when one is given and it is not identity, and flattens curves
 * into line segments with the given tolerance. prepareShape uses a fixed tolerance of 0.25.
 */
package com.belvovio.metadata.internal.core.graphics.render.internal.pathgradient;

import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;

public class ShapeTransforms {
    public static GraphicsPath prepareShape(GraphicsPath path, Matrix matrix) {
        return transformShape(path, matrix, 0.25f);
    }

    public static GraphicsPath transformShape(GraphicsPath path, Matrix matrix, float tolerance) {
        GraphicsPath clone = (GraphicsPath) path.deepClone();
        if (matrix != null && !matrix.isIdentity()) {
            clone.transform(matrix);
        }
        clone.flattenTransformed((Matrix) null, tolerance);
        return clone;
    }
}
