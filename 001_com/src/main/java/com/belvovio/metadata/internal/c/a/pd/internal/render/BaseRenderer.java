/*
 * Collects vector geometry from a shape traversal into a single GraphicsPath. visitContainerStart
 * creates a new path with the container's fill mode. The figure, polygon and rectangle callbacks
 * then append to that path, so a container start must come before them or graphics is still null.
 * Polygons become connected lines, and rectangle shapes add their Bézier curve, or one straight
 * line when all four of its points coincide. Callers read the finished path through getGraphics,
 * and subclasses can put a saved path back with setGraphics.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolyLineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.RectangleShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeVisitor;

/**
 * Builds a graphics path from the visited shapes.
 */
public class BaseRenderer extends ShapeVisitor {
    /**
     * The path under construction. Each container start replaces it, so it holds only the geometry
     * of the most recently started container.
     */
    private GraphicsPath graphics;

    @Override
    public void visitContainerStart(GlyphPath glyphPath) {
        graphics = new GraphicsPath(glyphPath.getFillMode());
    }

    @Override
    public void visitPathBegin(PathFigureShape figure) {
        graphics.markNewFigure();
    }

    @Override
    public void visitPathEnd(PathFigureShape figure) {
        // Only figures flagged as closed get a closing segment; open figures are left as added.
        if (figure.isClosed()) {
            graphics.closeOpenFigure();
        }
    }

    @Override
    public void visitPolygon(PolyLineShape polyLine) {
        // Copies the points into an array so the last entry can be replaced without touching the
        // shape's own list.
        PointF2[] points = polyLine.getPoints().toArray(new PointF2[0]);
        // Empty and single-point arrays skip the degenerate check and are passed to addLines
        // unchanged.
        if (points != null && points.length > 1) {
            // when every point equals the first one, the last point is moved by half a unit
            boolean allSame = true;
            final PointF2 first = points[0].copy();
            for (int i = 1; i < points.length; i++) {
                if (PointF2.notEqual(first, points[i])) {
                    allSame = false;
                    break;
                }
            }

            // For example, points (2, 3), (2, 3), (2, 3) end up as (2, 3), (2, 3), (2.5, 3), which
            // gives the path a segment of non-zero length.
            if (allSame) {
                points[points.length - 1] = new PointF2(first.getX() + 0.5f, first.getY());
            }
        }

        graphics.addLines(points);
    }

    @Override
    public void visitRectangle(RectangleShape rectangle) {
        // Compares start, control1, control2 and end as neighbouring pairs after rounding each
        // coordinate to two decimals, so all four must coincide at that precision. For example, x
        // values 1.001, 1.004, 1.0 and 0.999 all round to 1.0.
        if (MathHelper.round((double) rectangle.getBezier().getStart().getX(), 2) == MathHelper.round((double) rectangle.getBezier().getControl1().getX(), 2)
                 && MathHelper.round((double) rectangle.getBezier().getStart().getY(), 2) == MathHelper.round((double) rectangle.getBezier().getControl1().getY(), 2)
                 && MathHelper.round((double) rectangle.getBezier().getControl1().getX(), 2) == MathHelper.round((double) rectangle.getBezier().getControl2().getX(), 2)
                 && MathHelper.round((double) rectangle.getBezier().getControl1().getY(), 2) == MathHelper.round((double) rectangle.getBezier().getControl2().getY(), 2)
                 && MathHelper.round((double) rectangle.getBezier().getControl2().getX(), 2) == MathHelper.round((double) rectangle.getBezier().getEnd().getX(), 2)
                 && MathHelper.round((double) rectangle.getBezier().getControl2().getY(), 2) == MathHelper.round((double) rectangle.getBezier().getEnd().getY(), 2)) {
            // A curve whose points all coincide is added as a plain line from start to end instead
            // of a Bézier.
            graphics.addLine(rectangle.getBezier().getStart().copy(), rectangle.getBezier().getEnd().copy());
        } else {
            graphics.addBezier(rectangle.getBezier().getStart().copy(), rectangle.getBezier().getControl1().copy(), rectangle.getBezier().getControl2().copy(), rectangle.getBezier().getEnd().copy());
        }
    }

    public GraphicsPath getGraphics() {
        return graphics;
    }

    /**
     * Lets a subclass restore an outer path it saved before a nested container replaced the field.
     */
    protected void setGraphics(GraphicsPath graphics) {
        this.graphics = graphics;
    }
}
