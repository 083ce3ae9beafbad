/*
 * Converts between an array of path resources, whose points are stored as fractions of a canvas,
 * and a GraphicsPath in canvas units. toGraphicsPath turns each resource that has records into one
 * figure through FigureConverter.toFigure, then scales the whole path up by the canvas size.
 * toPathResources goes the other way, building one resource per figure, with FigureConverter
 * dividing the points by the canvas. Resources built here get sequential indices and labels, so
 * their order follows the figure order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paths2;

import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.StringExtensions;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.lib.imaging.core.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagecore.GraphicsPath;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagecore.Matrix2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagecore.PathFigure;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes2.FigureConverter;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;

public final class PathConverter {
    /**
     * Index of the first generated resource; figure i gets FIRST_INDEX + i, so three figures get
     * 2000, 2001 and 2002.
     */
    private static final short FIRST_INDEX = 2000;

    public static GraphicsPath toGraphicsPath(PathResource[] pathResources, Size canvas) {
        if (pathResources == null) {
            throw new ArgumentNullException("pathResources");
        }

        GraphicsPath path = new GraphicsPath();

        addResources(path, SystemArray.asGenericList(pathResources));
        // All figures are added first and the path is scaled once afterwards. The canvas width and
        // height on the matrix diagonal turn stored fractions into canvas units, so a stored x of
        // 0.25 on a 200-wide canvas becomes 50.
        path.transform(new Matrix2(canvas.getWidth(), 0.0F, 0.0F, canvas.getHeight(), 0.0F, 0.0F));

        return path;
    }

    public static PathResource[] toPathResources(GraphicsPath graphicsPath, Size canvas) {
        if (graphicsPath == null) {
            throw new ArgumentNullException("graphicsPath");
        }

        PathFigure[] figures = graphicsPath.getFigures();
        PathResource[] resources = new PathResource[figures.length];

        for (int i = 0; i < figures.length; i++) {
            PathResource resource = FigureConverter.toPathResource(figures[i], canvas.Clone());
            resource.setIndex((short) (FIRST_INDEX + i));
            // Labels count from one while indices start at FIRST_INDEX, so the first figure is
            // labelled "Path 1".
            resource.setLabel(StringExtensions.format("Path {0}", new Object[]{Integer.valueOf(i + 1)}));

            resources[i] = resource;
        }

        return resources;
    }

    private static void addResources(GraphicsPath graphicsPath,
                                     IGenericEnumerable<PathResource> pathResources) {
        Iterator<PathResource> it = pathResources.iterator();
        try {
            while (it.hasNext()) {
                PathResource resource = it.next();
                // Resources whose record list comes back null are skipped, so the path can hold
                // fewer figures than there are input resources.
                if (resource.getRecordsAsJava() != null) {
                    graphicsPath.addFigure(FigureConverter.toFigure(resource));
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // does this even when a conversion throws.
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                Disposable.class.cast(it).dispose();
            }
        }
    }
}
