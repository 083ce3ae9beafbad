package com.belvovio.metadata.internal.c.a.i.internal.tile;

import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.Matrix3;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PathData;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PathOutline;

/**
 * Class providing functionality for modifying shape in order to paint it.
 *
 */
public class ShapeTransformer {

    /**
     * Prepares Shape appearance: transforms the shape and rounds its points when
     * the transform is not identity, then flattens the shape.
     *
     * @param shape - shape to update
     * @param transform - transformation matrix that is applied to the shape.
     * @return modified shape
     */
    public static PathData prepareShape(PathData shape, Matrix3 transform) {
        // The deep clone leaves the caller's shape untouched. this.shape is prepared again for
        // every context and every tile.
        PathData modified = (PathData) shape.deepClone();

        if (!transform.isIdentity()) {
            modified.transform(transform);
            PathOutline outline = modified.getOutline();
            PointF2[] points = outline.getPoints();
            // Points are rounded to whole units only after a non-identity transform, so shapes
            // given an identity matrix keep fractional coordinates.
            for (PointF2 point : points) {
                point.setX(Math.round(point.getX()));
                point.setY(Math.round(point.getY()));
            }
            // The rounded points are written into the outline's point array and then rebuilt into
            // a new PathData with the same winding rule.
            modified = new PathData(points, outline.getWindingRule());
        }

        // A null matrix flattens in the shape's current coordinates, with a tolerance of 0.25
        // units.
        modified.flatten((Matrix3) null, 0.25F);
        return modified;
    }
}
