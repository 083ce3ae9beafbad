/*
 * A four-cornered shape with a colour style. Every constructor ends up owning its own corner
 * points, copying whatever it is given, so later changes by the caller do not reach the shape.
 * applyTransform moves the corners in place through a matrix, and copy builds an independent
 * shape. accept routes visitors to visitQuad.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shaded.runtime.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.shaded.runtime.net.internal.graphics.Matrix2;

import java.awt.geom.Point2D;

public class QuadShape extends SceneNode implements Copyable, Bounded
{
    /**
     * Corners are kept in the order top left, top right, bottom right, bottom left throughout this
     * class.
     */
    private QuadCorners corners = new QuadCorners();
    /**
     * Stays at Color2.DEFAULT until a constructor or setStyle supplies another style.
     */
    private Color2 style = Color2.DEFAULT;

    public QuadShape()
    {
    }

    public QuadShape(Color2 style)
    {
        this.style = style;
    }

    public QuadShape(QuadCorners corners)
    {
        // Writes the given corners into this shape's own QuadCorners rather than keeping the
        // argument.
        corners.copyTo(this.corners);
    }

    public QuadShape(QuadCorners corners, Color2 style)
    {
        // Delegates to the corners constructor, then sets the style, which that constructor leaves
        // at its default.
        this(corners.copy());

        this.style = style;
    }

    public QuadShape(PointF2 topLeft, PointF2 topRight, PointF2 bottomRight, PointF2 bottomLeft)
    {
        // Replaces the default corners with a fresh object so that each corner can be set from a
        // copied point.
        this.corners = new QuadCorners();
        this.corners.setTopLeft(topLeft.copy());
        this.corners.setTopRight(topRight.copy());
        this.corners.setBottomRight(bottomRight.copy());
        this.corners.setBottomLeft(bottomLeft.copy());
    }

    public QuadShape(Point2D.Float topLeft, Point2D.Float topRight, Point2D.Float bottomRight, Point2D.Float bottomLeft)
    {
        this(PointF2.fromPoint2D(topLeft), PointF2.fromPoint2D(topRight), PointF2.fromPoint2D(bottomRight), PointF2.fromPoint2D(bottomLeft));
    }

    public QuadShape(PointF2 topLeft, PointF2 topRight, PointF2 bottomRight, PointF2 bottomLeft, Color2 style)
    {
        this(topLeft.copy(), topRight.copy(), bottomRight.copy(), bottomLeft.copy());
        this.style = style;
    }

    public QuadShape(Point2D.Float topLeft, Point2D.Float topRight, Point2D.Float bottomRight, Point2D.Float bottomLeft, Color2 style)
    {
        this(PointF2.fromPoint2D(topLeft), PointF2.fromPoint2D(topRight), PointF2.fromPoint2D(bottomRight), PointF2.fromPoint2D(bottomLeft), style);
    }

    public QuadShape(PointF2[] points)
    {
        // The array must hold at least four points, read as top left, top right, bottom right,
        // bottom left. A shorter array throws ArrayIndexOutOfBoundsException, and extra elements
        // are ignored.
        this(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy());
    }

    public QuadShape(PointF2[] points, Color2 style)
    {
        this(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy(), style);
    }

    public QuadShape(PointF2 topLeft, PointF2 topRight, PointF2 bottomRight)
    {
        // Only three corners are given; the fourth is left to the three-point QuadCorners
        // constructor.
        this.corners = new QuadCorners(topLeft.copy(), topRight.copy(), bottomRight.copy());
    }

    public QuadShape(Point2D.Float topLeft, Point2D.Float topRight, Point2D.Float bottomRight)
    {
        this(PointF2.fromPoint2D(topLeft), PointF2.fromPoint2D(topRight), PointF2.fromPoint2D(bottomRight));
    }

    public QuadShape(PointF2 topLeft, PointF2 topRight, PointF2 bottomRight, Color2 style)
    {
        this(topLeft.copy(), topRight.copy(), bottomRight.copy());
        this.style = style;
    }

    public QuadShape(Point2D.Float topLeft, Point2D.Float topRight, Point2D.Float bottomRight, Color2 style)
    {
        this(PointF2.fromPoint2D(topLeft), PointF2.fromPoint2D(topRight), PointF2.fromPoint2D(bottomRight), style);
    }

    public QuadCorners getCorners()
    {
        return corners;
    }

    public void copyCornersTo(QuadCorners value)
    {
        // Overwrites this shape's corners with those of value.
        value.copyTo(corners);
    }

    @Override
    public void accept(ElementVisitor visitor)
    {
        visitor.visitQuad(this);
    }

    @Override
    public void applyTransform(Matrix2 transform)
    {
        // The corners are gathered into an array because the matrix transforms the array elements;
        // the moved points are then written back in the same order.
        final PointF2[] points = new PointF2[4];
        points[0] = corners.getTopLeft().copy();
        points[1] = corners.getTopRight().copy();
        points[2] = corners.getBottomRight().copy();
        points[3] = corners.getBottomLeft().copy();

        transform.transform(points);

        this.corners.setTopLeft(points[0].copy());
        this.corners.setTopRight(points[1].copy());
        this.corners.setBottomRight(points[2].copy());
        this.corners.setBottomLeft(points[3].copy());
    }

    @Override
    public SceneNode copy()
    {
        // Each corner is rebuilt from its coordinates, so the copy shares no point with this
        // shape; the style reference is shared.
        QuadCorners copyCorners = new QuadCorners();
        copyCorners.setTopLeft(new PointF2(corners.getTopLeft().getX(), corners.getTopLeft().getY()));
        copyCorners.setBottomLeft(new PointF2(corners.getBottomLeft().getX(), corners.getBottomLeft().getY()));
        copyCorners.setTopRight(new PointF2(corners.getTopRight().getX(), corners.getTopRight().getY()));
        copyCorners.setBottomRight(new PointF2(corners.getBottomRight().getX(), corners.getBottomRight().getY()));

        QuadShape copy = new QuadShape(copyCorners.copy(), this.style);
        // After construction, the corners are written again into the copy's own corners object.
        copyCorners.copyTo(copy.corners);

        return copy;
    }

    /**
     * Get shape style.
     *
     * @return shape style
     */
    public Color2 getStyle()
    {
        return style;
    }

    /**
     * Set shape style.
     *
     * @param value shape style
     */
    public void setStyle(Color2 value)
    {
        style = value;
    }
}
