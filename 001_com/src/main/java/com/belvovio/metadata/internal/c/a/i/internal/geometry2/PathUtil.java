package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.lib.internal.geometry.PointF2;
import com.belvovio.metadata.internal.imaging.common.lib.internal.interop.ColorMath;
import com.belvovio.metadata.internal.imaging.common.lib.internal.paths.FillStyle;
import com.belvovio.metadata.internal.imaging.common.lib.internal.paths.PathFigure;
import com.belvovio.metadata.internal.imaging.common.lib.internal.paths.PathLine;

/**
 * <p>
 * Provides helper methods over {@link FillStyle} paths.
 */
public final class PathUtil
{

    /**
     * Closes all figures within the path.
     * 
     * @param path Path to close figures.
     * @exception ArgumentNullException2 path is <c>null</c>.
     */
    public static void closeAllFigures(FillStyle path)
    {
        if (path == null) throw new ArgumentNullException2("path");

        // The count is read again on each pass. Figures are only flagged as closed; none are added
        // or removed.
        for (int i = 0; i < path.getCount(); i++)
        {
            // Every item is cast to PathFigure, and an item of another type throws
            // ClassCastException.
            PathFigure figure = (PathFigure)path.getItem(i);
            figure.setClosed(true);
        }
    }

    /**
     * Returns last path figure if its still opened or adds new one.
     * 
     * @param path Path to handle.
     * @return Last path figure if its still opened or new one otherwise.
     */
    public static PathFigure getOrAddFigure(FillStyle path)
    {
        if (path == null) throw new ArgumentNullException2("path");

        // An empty path and a path whose last figure is closed are handled the same way: a fresh
        // figure is appended at the end and returned.
        int figuresCount = path.getCount();
        if (figuresCount > 0)
        {
            PathFigure lastFigure = ColorMath.safeCast(path.getItem(figuresCount - 1), PathFigure.class);
            if (!lastFigure.isClosed())
            {
                return lastFigure;
            }
        }

        PathFigure figure = new PathFigure();
        path.addItem(figure);
        return figure;
    }

    /**
     * Returns the last line of the current path figure or, if there is none, starts a new line at the point.
     * 
     * @param path  Path to add point.
     * @param point Start point of a new line.
     */
    public static PathLine addPoint(FillStyle path, PointF2 point)
    {
        // Get last path figure
        PathFigure figure = getOrAddFigure(path);

        // Find last line in figure
        int lineCount = figure.getCount();
        // An empty figure gives null here, which starts a new line seeded with the point.
        PathLine lastLine = ColorMath.safeCast(lineCount == 0 ? null : figure.getItem(lineCount - 1), PathLine.class);

        if (lastLine == null)
        {
            // Just start new line
            PathLine line = new PathLine();
            // The given point becomes the first point of the new line.
            line.getPoints().addItem(point.toPoint());
            figure.addItem(line);
            return line;
        }
        else
        {
            // An existing last line is returned unchanged, and the point is not appended to it in
            // this branch.
            return lastLine;
        }
    }

}
