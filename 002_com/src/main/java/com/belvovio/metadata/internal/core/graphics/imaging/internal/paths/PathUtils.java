/*
 * Converts between plain Java2D shapes, GeometryPath and FillStyle, and unwraps the first two to
 * the GeneralPath underneath.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.PathData;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PathUtils {
    /**
     * Returns a GeometryPath argument itself and a FillStyle's own path, not copies; any other
     * shape is copied and normalized, and null maps to null.
     */
    public static GeometryPath toGeometryPath(Shape shape) {
        if (shape == null) {
            return null;
        }
        if (shape instanceof GeometryPath) {
            return (GeometryPath) shape;
        }
        if (shape instanceof FillStyle) {
            return ((FillStyle) shape).getGeometryPath();
        }
        return new GeometryPath(shape);
    }

    public static GeneralPath getGeneralPath(GeometryPath path) {
        return path.getPath();
    }

    public static FillStyle toCompoundPath(Shape shape) {
        // The shape goes through GeometryPath and then PathData, whose points and point types
        // build the FillStyle.
        PathData pathData = new PathData(toGeometryPath(shape));
        return new FillStyle(pathData.getPoints(), pathData.getPointTypes());
    }

    public static Shape unwrap(Shape shape) {
        if (shape instanceof GeometryPath) {
            return getGeneralPath((GeometryPath) shape);
        }
        if (shape instanceof FillStyle) {
            return getGeneralPath(((FillStyle) shape).getGeometryPath());
        }
        return shape;
    }
}
