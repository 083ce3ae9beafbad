/*
 * Converts between the path types in use: any Shape to a MarkedPath, a MarkedPath to a GeneralPath
 * or a GraphicsPath, and wrapped paths back to their GeneralPath.
 */
package com.aspose.tasks.private_.path;

import com.aspose.tasks.private_.gradient.GraphicsPath;
import com.aspose.tasks.private_.gradient.PathData;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ShapeConverter
{
    /**
     * A MarkedPath comes back as the same instance, not a copy; shapes that are neither kind are
     * copied into a new MarkedPath, which also turns their quads into cubics.
     */
    public static MarkedPath toMarkedPath(Shape shape) {
        if (shape == null)
            return null;
        if (shape instanceof MarkedPath)
            return (MarkedPath) shape;
        if (shape instanceof GraphicsPath)
            return ((GraphicsPath) shape).getPathImpl();
        return new MarkedPath(shape);
    }

    public static GeneralPath toGeneralPath(MarkedPath markedPath)
    {
        return markedPath.toGeneralPath();
    }

    /**
     * Builds a new GraphicsPath from the points and types that PathData reads from the MarkedPath.
     */
    public static GraphicsPath toPathShape(Shape s)
    {
        MarkedPath markedPath = ShapeConverter.toMarkedPath(s);
        PathData gp = new PathData(markedPath);
        return new GraphicsPath(gp.getPoints(), gp.getTypes());
    }

    // Returns the underlying GeneralPath of wrapped path types, other shapes as they are
    public static Shape unwrap(Shape path)
    {
        if (path instanceof  MarkedPath)
        {
            return toGeneralPath((MarkedPath)path);
        }
        if (path instanceof GraphicsPath)
        {
            return toGeneralPath(((GraphicsPath)path).getPathImpl());
        }
        return path;
    }
}
