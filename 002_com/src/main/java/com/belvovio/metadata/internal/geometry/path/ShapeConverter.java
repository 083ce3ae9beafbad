/*
 * Converts between AWT shapes and the library's ContourPath and GraphicsPath: toCustomPath turns
 * any Shape into a ContourPath, toGeneralPath and toAwtShape unwrap to an AWT GeneralPath, and
 * createOutline copies a shape's points and point types into a new GraphicsPath.
 */
package com.belvovio.metadata.internal.geometry.path;

import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.PathSnapshot;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ShapeConverter {
    /**
     * Null yields null; a ContourPath is returned itself, a GraphicsPath yields its path data, and
     * any other shape is wrapped.
     */
    public static ContourPath toCustomPath(Shape shape) {
        if (shape == null) {
            return null;
        }
        if (shape instanceof ContourPath) {
            return (ContourPath) shape;
        } else if (shape instanceof GraphicsPath) {
            return ((GraphicsPath) shape).getPathData();
        } else {
            return new ContourPath(shape);
        }

    }

    public static GeneralPath toGeneralPath(ContourPath shape) {
        return ((ContourPath) shape).getPath();
    }

    public static GraphicsPath createOutline(Shape shape) {
        ContourPath path = ShapeConverter.toCustomPath(shape);
        PathSnapshot pathData = new PathSnapshot(path);
        return new GraphicsPath(pathData.getPoints(), pathData.getTypes());
    }

    /**
     * Shapes of other types, and null, are returned unchanged.
     */
    public static Shape toAwtShape(Shape shape) {
        if (shape instanceof ContourPath) {
            return ShapeConverter.toGeneralPath((ContourPath) shape);
        } else if (shape instanceof GraphicsPath) {
            return ShapeConverter.toGeneralPath(((GraphicsPath) shape).getPathData());
        }
        return shape;
    }
}
