/*
 * Returns a transformed copy of a path. A non-identity transform is applied to a deep clone, every
 * resulting point is rounded to whole pixel coordinates, and the path is rebuilt from those points
 * and the original commands. An identity transform leaves the points unrounded, and in both cases
 * the result is stroked with a null matrix and 0.25 before it is returned.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gradientpaint;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.ShapePath;

/**
 * Raster transformer.
 */
public class RasterTransformer {
    /**
     * Transforms shape.
     *
     * @param shape Shape to transform.
     * @param transform Transform matrix.
     * @return Transformed shape.
     */
    public static PsdPath transformShape(PsdPath shape, AffineMatrix transform) {
        // Cloning keeps the caller's shape untouched, because transform and stroke change the path
        // in place.
        PsdPath targetShape = (PsdPath) shape.deepClone();

        if (!transform.isIdentity()) {
            targetShape.transform(transform);

            ShapePath baked = targetShape.getPathData();
            PointF[] points = baked.getPoints();

            // Snap the transformed points to whole pixels.
            for (PointF point : points) {
                point.setX(Math.round(point.getX()));
                point.setY(Math.round(point.getY()));
            }

            targetShape = new PsdPath(points, baked.getCommands());
        }

        targetShape.stroke((AffineMatrix) null, (float) 0.25);

        return targetShape;
    }
}
