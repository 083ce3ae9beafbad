package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ObjectCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PointGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Represents a path made of figures.
 */
@SerializableAttribute
public final class GraphicsPath extends ObjectWithBounds {
    /**
     * The figures
     */
    private final List<com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure> figures = new List<com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure>();
    /**
     * Fill mode
     */
    private int fillMode;

    /**
     * Initializes the new instance of GraphicsPath class.
     */
    public GraphicsPath() {
    }

    /**
     * Initializes the new instance of GraphicsPath class with the figures.
     *
     * @param figures The figures.
     */
    public GraphicsPath(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure[] figures) {
        // The fill mode defaults to 0, the same value reset restores.
        this(figures, 0);
    }

    /**
     * Initializes the new instance of GraphicsPath class with the figures and filling mode.
     *
     * @param figures  The figures.
     * @param fillMode The filling mode.
     */
    public GraphicsPath(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure[] figures, int fillMode) {
        // Null is rejected before any figure is added.
        if (figures == null) {
            throw new ArgumentNullException("figures");
        }
        this.figures.addRange(ArrayConverter.<com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure>toList(figures));
        this.fillMode = fillMode;
    }

    /**
     * Initializes the new instance of GraphicsPath class with the filling mode.
     *
     * @param fillMode The filling mode.
     */
    public GraphicsPath(int fillMode) {
        // The path starts with no figures.
        this.fillMode = fillMode;
    }

    /**
     * Gets or sets filling mode.
     *
     * @return Filling mode.
     */
    public int getFillMode() {
        return this.fillMode;
    }

    /**
     * Gets or sets filling mode.
     *
     * @param value Filling mode.
     */
    public void setFillMode(int value) {
        this.fillMode = value;
    }

    /**
     * Gets figures in this path.
     *
     * @return Figures, an empty array if there are no figures.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure[] getFigures() {
        // The figures come back in path order. With no figures the array is empty, not null.
        return this.figures.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure[0]);
    }

    /**
     * Gets the minimum bounding rectangle for the shape object.
     *
     * @return The bounding rectangle.
     */
    @Override
    public RectangleF getBounds() {
        // There is one rectangle per figure, merged by PointGeometry.union. With no figures, the
        // union receives an empty array.
        RectangleF[] rectangles = new RectangleF[this.figures.size()];
        for (int i = 0; i < rectangles.length; i++) {
            rectangles[i] = this.figures.get_Item(i).getBounds();
        }
        return PointGeometry.union(rectangles);
    }

    /**
     * Removes all figures and resets the fill mode to 0.
     */
    public void reset() {
        // This also resets fillMode, unlike removing figures one by one.
        this.figures.clear();
        this.fillMode = 0;
    }

    /**
     * Reverses the order of points in the path
     */
    public void reverse() {
        // Each figure reverses its own points, then the figure order is reversed, so the whole
        // path runs backwards. Figures A(p1, p2), B(p3, p4) become B(p4, p3), A(p2, p1).
        final Iterator<com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure> iterator = this.figures.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().reverse();
            }
        } finally {
            // The iterator is disposed even if a figure throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }

        this.figures.reverse();
    }

    /**
     * Indicates whether the specified point is contained within this path. Not implemented.
     *
     * @param x x-coordinate of the point to test.
     * @param y y-coordinate of the point to test.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isVisible(float x, float y) {
        // Float coordinates are wrapped in a PointF, and every isVisible overload ends in a method
        // that throws NotImplementedException.
        return this.isVisible(new PointF(x, y));
    }

    /**
     * Indicates whether the specified point is contained within this path. Not implemented.
     *
     * @param point The point to test.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isVisible(PointF point) {
        throw new NotImplementedException();
    }

    /**
     * Indicates whether the specified point is contained within this path. Not implemented.
     *
     * @param x x-coordinate of the point to test.
     * @param y y-coordinate of the point to test.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isVisible(int x, int y) {
        // Integer coordinates are widened to float.
        return this.isVisible(new PointF(x, y));
    }

    /**
     * Indicates whether the specified point is contained within this path. Not implemented.
     *
     * @param point The point to test.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isVisible(Point point) {
        // The Point is converted with Point.to_PointF before the test.
        return this.isVisible(Point.to_PointF(point));
    }

    /**
     * Indicates whether the specified point is contained within this path. Not implemented.
     *
     * @param x        x-coordinate of the point to test.
     * @param y        y-coordinate of the point to test.
     * @param graphics Graphics object with transform and clipping information.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isVisible(float x, float y, Graphics graphics) {
        return this.isVisible(new PointF(x, y), graphics);
    }

    /**
     * Indicates whether the specified point is contained within this path. Not implemented.
     *
     * @param point    The point to test.
     * @param graphics Graphics object with transform and clipping information.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isVisible(PointF point, Graphics graphics) {
        throw new NotImplementedException();
    }

    /**
     * Indicates whether the specified point is contained within this path. Not implemented.
     *
     * @param x        x-coordinate of the point to test.
     * @param y        y-coordinate of the point to test.
     * @param graphics Graphics object with transform and clipping information.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isVisible(int x, int y, Graphics graphics) {
        return this.isVisible(new PointF(x, y), graphics);
    }

    /**
     * Indicates whether the specified point is contained within this path. Not implemented.
     *
     * @param point    The point to test.
     * @param graphics Graphics object with transform and clipping information.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isVisible(Point point, Graphics graphics) {
        return this.isVisible(Point.to_PointF(point), graphics);
    }

    /**
     * Indicates whether the specified point lies beneath the outline of this path drawn with the pen. Not implemented.
     *
     * @param x   x-coordinate of the point to test.
     * @param y   y-coordinate of the point to test.
     * @param pen The pen with which to draw this path.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isOutlineVisible(float x, float y, Pen pen) {
        // Outline tests route through the PointF overloads, which throw NotImplementedException.
        return this.isOutlineVisible(new PointF(x, y), pen);
    }

    /**
     * Indicates whether the specified point lies beneath the outline of this path drawn with the pen. Not implemented.
     *
     * @param point The point to test.
     * @param pen   The pen with which to draw this path.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isOutlineVisible(PointF point, Pen pen) {
        throw new NotImplementedException();
    }

    /**
     * Indicates whether the specified point lies beneath the outline of this path drawn with the pen. Not implemented.
     *
     * @param x        x-coordinate of the point to test.
     * @param y        y-coordinate of the point to test.
     * @param pen      The pen with which to draw this path.
     * @param graphics Graphics object with transform and clipping information.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isOutlineVisible(float x, float y, Pen pen, Graphics graphics) {
        return this.isOutlineVisible(new PointF(x, y), pen, graphics);
    }

    /**
     * Indicates whether the specified point lies beneath the outline of this path drawn with the pen. Not implemented.
     *
     * @param point    The point to test.
     * @param pen      The pen with which to draw this path.
     * @param graphics Graphics object with transform and clipping information.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isOutlineVisible(PointF point, Pen pen, Graphics graphics) {
        throw new NotImplementedException();
    }

    /**
     * Indicates whether the specified point lies beneath the outline of this path drawn with the pen. Not implemented.
     *
     * @param x   x-coordinate of the point to test.
     * @param y   y-coordinate of the point to test.
     * @param pen The pen with which to draw this path.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isOutlineVisible(int x, int y, Pen pen) {
        return this.isOutlineVisible(new PointF(x, y), pen);
    }

    /**
     * Indicates whether the specified point lies beneath the outline of this path drawn with the pen. Not implemented.
     *
     * @param point The point to test.
     * @param pen   The pen with which to draw this path.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isOutlineVisible(Point point, Pen pen) {
        return this.isOutlineVisible(Point.to_PointF(point), pen);
    }

    /**
     * Indicates whether the specified point lies beneath the outline of this path drawn with the pen. Not implemented.
     *
     * @param x        x-coordinate of the point to test.
     * @param y        y-coordinate of the point to test.
     * @param pen      The pen with which to draw this path.
     * @param graphics Graphics object with transform and clipping information.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isOutlineVisible(int x, int y, Pen pen, Graphics graphics) {
        return this.isOutlineVisible(new PointF(x, y), pen, graphics);
    }

    /**
     * Indicates whether the specified point lies beneath the outline of this path drawn with the pen. Not implemented.
     *
     * @param point    The point to test.
     * @param pen      The pen with which to draw this path.
     * @param graphics Graphics object with transform and clipping information.
     * @return Never returns; throws {@link NotImplementedException}.
     */
    public boolean isOutlineVisible(Point point, Pen pen, Graphics graphics) {
        return this.isOutlineVisible(Point.to_PointF(point), pen, graphics);
    }

    /**
     * Applies flattening transformation to this path. Not implemented.
     */
    public void flatten() {
        throw new NotImplementedException();
    }

    /**
     * Applies a flattening transformation to this path transformed by the specified matrix. Not implemented.
     *
     * @param matrix A transformation to apply to the path before flattening occurs.
     */
    public void flatten(Matrix matrix) {
        throw new NotImplementedException();
    }

    /**
     * Applies a flattening transformation to this path transformed by the specified matrix using the specified flatness. Not implemented.
     *
     * @param matrix   A transformation to apply to the path before flattening occurs.
     * @param flatness The maximum error between the path and its flattened approximation.
     */
    public void flatten(Matrix matrix, float flatness) {
        throw new NotImplementedException();
    }

    /**
     * Widens the path. Not implemented.
     *
     * @param pen Pen to widen by.
     */
    public void widen(Pen pen) {
        throw new NotImplementedException();
    }

    /**
     * Widens the path with the specified transformation matrix. Not implemented.
     *
     * @param pen    Widens the current path with the specified pen.
     * @param matrix A transformation matrix.
     */
    public void widen(Pen pen, Matrix matrix) {
        throw new NotImplementedException();
    }

    /**
     * Widens the path with the specified transformation matrix using the specified pen. Not implemented.
     *
     * @param pen        Widens the current path with the specified pen.
     * @param matrix     A transformation matrix.
     * @param miterLimit The maximum ratio of miter length to half the line width.
     */
    public void widen(Pen pen, Matrix matrix, float miterLimit) {
        throw new NotImplementedException();
    }

    /**
     * Applies a warp transformation using the specified parallelogram. Not implemented.
     *
     * @param destPoints An array of three points that represents the parallelogram to which the source rectangle is transformed.
     * @param srcRect    The source rectangle to be transformed.
     */
    public void warp(PointF[] destPoints, RectangleF srcRect) {
        throw new NotImplementedException();
    }

    /**
     * Applies a warp transformation using the specified parallelogram and matrix. Not implemented.
     *
     * @param destPoints An array of three points that represents the parallelogram to which the source rectangle is transformed.
     * @param srcRect    The source rectangle to be transformed.
     * @param matrix     A transformation matrix.
     */
    public void warp(PointF[] destPoints, RectangleF srcRect, Matrix matrix) {
        throw new NotImplementedException();
    }

    /**
     * Applies a warp transformation using the specified parallelogram, matrix and warp mode. Not implemented.
     *
     * @param destPoints An array of three points that represents the parallelogram to which the source rectangle is transformed.
     * @param srcRect    The source rectangle to be transformed.
     * @param matrix     A transformation matrix.
     * @param wrapMode   The warp mode.
     */
    public void warp(PointF[] destPoints, RectangleF srcRect, Matrix matrix, int wrapMode) {
        throw new NotImplementedException();
    }

    /**
     * Applies a warp transformation using the specified parallelogram, matrix, warp mode and flatness value. Not implemented.
     *
     * @param destPoints An array of three points that represents the parallelogram to which the source rectangle is transformed.
     * @param srcRect    The source rectangle to be transformed.
     * @param matrix     A transformation matrix.
     * @param wrapMode   The warp mode.
     * @param flatness   The maximum error between the path and its flattened approximation.
     */
    public void warp(PointF[] destPoints, RectangleF srcRect, Matrix matrix, int wrapMode, float flatness) {
        throw new NotImplementedException();
    }

    /**
     * Adds the figure to the path.
     *
     * @param figure The figure to add.
     */
    public void addFigure(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure figure) {
        // A null figure is rejected here rather than stored.
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }
        this.figures.addItem(figure);
    }

    /**
     * Add many figures to the path.
     *
     * @param figures The figures to add.
     */
    public void addFigures(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure[] figures) {
        if (figures == null) {
            throw new ArgumentNullException("figures");
        }
        this.figures.addRange(ArrayConverter.<com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure>toList(figures));
    }

    /**
     * Removes the figure from the path.
     *
     * @param figure The figure to remove.
     */
    public void removeFigure(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure figure) {
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }
        this.figures.removeItem(figure);
    }

    /**
     * Removes the specified figures from the path.
     *
     * @param figures The figures to remove.
     */
    public void removeFigures(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure[] figures) {
        if (figures == null) {
            throw new ArgumentNullException("figures");
        }
        // Figures are removed one at a time, in array order.
        for (final com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure item : figures) {
            this.figures.removeItem(item);
        }
    }

    /**
     * Adds the specified GraphicsPath object to this path.
     *
     * @param addingPath The path to add.
     */
    public void addPath(GraphicsPath addingPath) {
        this.addPath(addingPath, false);
    }

    /**
     * Adds the specified GraphicsPath object to this path.
     *
     * @param addingPath             The path to add.
     * @param connectToCurrentFigure Whether the first added figure is joined to the last figure of this path.
     */
    public void addPath(GraphicsPath addingPath, boolean connectToCurrentFigure) {
        if (addingPath == null) {
            throw new ArgumentNullException("addingPath");
        }

        // An empty source path changes nothing, even when connecting is requested.
        if (addingPath.figures.size() > 0) {
            List.Enumerator<com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure> e = (List.Enumerator<com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure>) addingPath.figures.iterator();

            // Joining needs a last figure here. On an empty path, every added figure is appended
            // whole.
            if (connectToCurrentFigure && this.figures.size() > 0) {
                // append the shapes of the first added figure to the last figure
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure addingFig = addingPath.figures.get_Item(0);
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure lastFig = this.figures.get_Item(this.figures.size() - 1);
                // The first added figure's shapes go into this path's last figure, and the
                // iterator then skips that figure so it is not added again. Example: [X] plus [A,
                // B] with connect gives [X with A's shapes, B].
                lastFig.addShapes(addingFig.getShapes());
                if (e.hasNext()) {
                    e.next();
                }
            }

            while (e.hasNext()) {
                this.figures.addItem(e.next());
            }
        }
    }

    /**
     * Gets the minimum bounding rectangle for the shape object.
     *
     * @param matrix the transformation matrix.
     * @return The bounding rectangle.
     */
    @Override
    public RectangleF getBounds(Matrix matrix) {
        // Each figure's bounds are taken with the matrix applied, then merged as in getBounds().
        RectangleF[] rectangles = new RectangleF[this.figures.size()];
        for (int i = 0; i < rectangles.length; i++) {
            rectangles[i] = this.figures.get_Item(i).getBounds(matrix);
        }
        return PointGeometry.union(rectangles);
    }

    /**
     * Gets the minimum bounding rectangle for the shape object.
     *
     * @param matrix     the transformation matrix.
     * @param penForPath is pen that will be used to draw the path.
     * @return The bounding rectangle.
     */
    @Override
    public RectangleF getBounds(Matrix matrix, Pen penForPath) {
        // Each figure also accounts for the pen when computing its bounds.
        RectangleF[] rectangles = new RectangleF[this.figures.size()];
        for (int i = 0; i < rectangles.length; i++) {
            rectangles[i] = this.figures.get_Item(i).getBounds(matrix, penForPath);
        }
        return PointGeometry.union(rectangles);
    }

    /**
     * Creates a deep clone of this object.
     *
     * @return Clone of this object.
     */
    public GraphicsPath deepClone() {
        return (GraphicsPath) ObjectCloner.cloneObject(this);
    }

    /**
     * Transforms path with specified matrix.
     *
     * @param m Transformation matrix
     */
    @Override
    public void transform(Matrix m) {
        // Each figure is transformed in place, and the iterator is disposed even if a figure
        // throws.
        final Iterator<com.belvovio.metadata.internal.c.a.pd.internal.imaging.Figure> iterator = this.figures.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().transform(m);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }

    }

}
