/*
 * Turns a path spec's point list into up to two graphics paths, one for closed figures and one for
 * open polylines. It can pull the first and last line ends inward. buildPaths walks the points
 * once and keeps a buffer of pending points, which each line or Bezier operation uses up. Each
 * start point opens a new figure in the path that matches its closed flag, and later figures of
 * the same kind share that path. Both getters return null until buildPaths has met a start point
 * of that kind.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrender;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.PathPointSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.PathSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.converters.PointConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.math.Vector2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.Figure;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

public class PathBuilder
{
    // Path spec.
    private final PathSpec spec;

    // Figure kind (polyline or closed figure)
    private enum FigureKind {
        UNDEFINED,
        // Closed figure
        CLOSED_FIGURES,
        // Sequence of segments
        POLYLINES}

    // Open path (polylines)
    private GraphicsPath openPath;

    // Closed path (closed surface contour).
    private GraphicsPath closedPath;

    /**
     * These are the distances handed to insetPoint for the first and last line segments, and a
     * zero or negative value turns the inset off.
     */
    private final float startInset;
    private final float endInset;

    public PathBuilder(PathSpec spec, float insetStart, float insetEnd)
    {
        this.spec = spec;
        this.startInset = insetStart;
        this.endInset = insetEnd;
    }

    public final GraphicsPath getClosedPath()
    {
        return this.closedPath;
    }

    public final GraphicsPath getOpenPath()
    {
        return this.openPath;
    }

    /**
     * Both paths are reset to null first, so calling this again rebuilds them from the spec. The
     * figure kind and the current figure are cleared together when a segment's point is flagged
     * closed.
     */
    public final void buildPaths()
    {
        // Init operation.
        this.closedPath = null;
        this.openPath = null;
        FigureKind figureKind = FigureKind.UNDEFINED;
        Figure gePathBuilder = null;

        // Point array.
        ObjectList<PathPointSpec> points = new ObjectList<>();

        PathPointSpec[] point_array = this.spec.getPoints();
        final int point_count = point_array.length;
        for (int ptIdx = 0; ptIdx < point_count; ptIdx++)
        {
            PathPointSpec point = point_array[ptIdx];

            // Start new contour.
            if (point.getOperation() == 0)
            {
                // Closed figure
                if (point.isClosed())
                {
                    figureKind = FigureKind.CLOSED_FIGURES;

                    // Is closed path already created?
                    if (this.closedPath == null)
                    {
                        this.closedPath = new GraphicsPath();
                    }

                    gePathBuilder = new Figure();
                    this.closedPath.addFigure(gePathBuilder);
                }
                // Polylines
                else
                {
                    figureKind = FigureKind.POLYLINES;

                    // Is open path already created?
                    if (this.openPath == null)
                    {
                        this.openPath = new GraphicsPath();
                    }

                    gePathBuilder = new Figure();
                    this.openPath.addFigure(gePathBuilder);
                }
            }
            // Invalid operation.
            else if (figureKind == FigureKind.UNDEFINED)
            {
                // A non-start point that arrives while no figure is open throws. This covers the
                // spec's first point and any point after a figure was closed.
                throw new CssExceptionFactory("path type is undefined");
            }

            // Process point according operation.
            switch (point.getOperation())
            {
                // Start operation.
                case 0:
                {
                    // Operation 0 starts a fresh pending buffer that holds only the start point.
                    points.clear();
                    points.addItem(point);

                    break;
                }

                // Line operation.
                case 1:
                {
                    // The pending buffer must hold exactly the previous end point. A start
                    // followed by a control point and then a line leaves two pending points, so it
                    // throws.
                    PathPointSpec[] spec_points = points.toArray(new PathPointSpec[0]);

                    if (spec_points.length != 1)
                    {
                        throw new CssExceptionFactory("Size of point array must be equal 1 for 'Line To...' operation");
                    }

                    // Figure must be valid.
                    if (gePathBuilder == null)
                    {
                        throw new CssExceptionFactory("Figure is undefined");
                    }

                    // ptIdx counts positions in the whole spec. The start inset applies only when
                    // the spec's second point is a line, and the end inset only when its last
                    // point is.
                    PointF2 pp1 = PointConverter.toPoint(spec_points[0]);
                    PointF2 pp2 = PointConverter.toPoint(point);

                    // Pull back point according inset options
                    if (ptIdx == 1 && this.startInset > 0f)
                    {
                        // The start moves toward the segment end by the vector that insetPoint
                        // derives from startInset.
                        pp1 = PathBuilder.insetPoint(pp1, pp2, this.startInset);
                    }

                    if (ptIdx == point_count - 1 && this.endInset > 0f)
                    {
                        // The end moves toward the segment start in the same way, using endInset.
                        pp2 = PathBuilder.insetPoint(pp2, pp1, this.endInset);
                    }

                    gePathBuilder.addLine(new PointF2[]{pp1, pp2});

                    points.clear();

                    // If end point of figure, so close it figure.
                    if (point.isClosed())
                    {
                        gePathBuilder.setClosed(true);
                        gePathBuilder = null;
                        figureKind = FigureKind.UNDEFINED;
                    }
                    else
                    {
                        // An end point that is not closed stays pending as the start of the next
                        // segment.
                        points.addItem(point);
                    }

                    break;
                }

                // Bezier curve.
                case 2:
                {
                    PathPointSpec[] spec_points = points.toArray(new PathPointSpec[0]);

                    // A Bezier needs the previous end point plus two control points, and it
                    // ignores the insets. The sequence start P0, control C1, control C2, Bezier P3
                    // leaves [P0, C1, C2] pending and adds the curve P0, C1, C2, P3.
                    if (spec_points.length != 3)
                    {
                        throw new CssExceptionFactory("Size of point array must be equal 3 for 'Bezier To...' operation");
                    }

                    // Figure must be valid
                    if (gePathBuilder == null)
                    {
                        throw new CssExceptionFactory("Figure is undefined");
                    }

                    gePathBuilder.addBezier(new PointF2[]{PointConverter.toPoint(spec_points[0]), PointConverter.toPoint(spec_points[1]), PointConverter.toPoint(spec_points[2]), PointConverter.toPoint(point)});

                    points.clear();
                    // If end point of figure, so close it figure.
                    if (point.isClosed())
                    {
                        gePathBuilder.setClosed(true);
                        gePathBuilder = null;
                        figureKind = FigureKind.UNDEFINED;
                    }
                    else
                    {
                        points.addItem(point);
                    }

                    break;
                }

                // Control point.
                case 3:
                {
                    // Control points only accumulate and draw nothing until a Bezier uses them.
                    // Operation values outside 0 to 3 match no case and add nothing.
                    points.addItem(point);

                    break;
                }
            }
        }
    }

    /**
     * Offsets start by the direction toward end, after Vector2.scaledTo(0f, value) has rescaled
     * that direction, and leaves end untouched.
     */
    private static PointF2 insetPoint(PointF2 start, PointF2 end, float value)
    {
        Vector2 direction = new Vector2(end.getX() - start.getX(), end.getY() - start.getY());

        direction = direction.scaledTo(0f, value);

        return new PointF2(start.getX() + direction.x, start.getY() + direction.y);
    }
}
