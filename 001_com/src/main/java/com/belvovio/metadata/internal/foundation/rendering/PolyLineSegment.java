package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.render2.ApsRenderer;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/*! \class PolyLineSegment
/// \brief  Represents a line segment in polyline.
*/
@Experimental
public class PolyLineSegment extends ApsNode implements Transformable, Copyable {
    /*! \property Color
    /// \brief  Gets the color of the line segment.
    */
    private DrColor color = DrColor.BLACK;

    /*! \property Points
    /// \brief  Gets the array of line segment points.
    */
    private List<PointF2> points;

    /*!
    /// Initializes a new instance of the \link #PolyLineSegment \endlink class.
    */
    public PolyLineSegment() {
        points = new ArrayList<PointF2>();
    }

    public PolyLineSegment(DrColor color) {
        this.color = color;
        points = new ArrayList<PointF2>();
    }

    public PolyLineSegment(PointF2 start, PointF2 end) {
        points = new ArrayList<PointF2>();
        // Both endpoints are copied, so the caller's points stay separate from the segment.
        points.add(start.copy());
        points.add(end.copy());
    }

    public PolyLineSegment(Point2D.Float start, Point2D.Float end) {
        this(PointF2.fromPoint2D(start), PointF2.fromPoint2D(end));
    }

    public PolyLineSegment(PointF2 start, PointF2 end, DrColor color) {
        // The one-argument-pair constructor copies again; the caller's points are never stored.
        this(start.copy(), end.copy());
        this.color = color;
    }

    public PolyLineSegment(Point2D.Float start, Point2D.Float end, DrColor color) {
        this(PointF2.fromPoint2D(start), PointF2.fromPoint2D(end), color);
    }

    /**
     * @param coordinates consecutive x and y values of the points
     */
    public PolyLineSegment(float[] coordinates) {
        points = new ArrayList<PointF2>();
        // Reads x,y pairs, so an odd trailing value is ignored.
        int count = coordinates.length / 2;
        for (int i = 0; i < count; i++) {
            points.add(new PointF2(coordinates[i * 2], coordinates[i * 2 + 1]));
        }
    }

    public PolyLineSegment(float[] coordinates, DrColor color) {
        this(coordinates);
        this.color = color;
    }

    /*!
    /// Initializes a new instance of the \link #PolyLineSegment \endlink class.
    */
    public PolyLineSegment(PointF2[] points) {
        this.points = new ArrayList<PointF2>();
        for (PointF2 p : points) {
            this.points.add(p.copy());
        }
    }

    public PolyLineSegment(List<PointF2> points) {
        // Keeps the given list itself, not a copy, so later changes by the caller show up in this
        // segment.
        this.points = points;
    }

    //! Initializes a new instance of the <see cref="PolyLineSegment"/> class.
    /*!
    /// \param points The line segment points.
    /// \param color The line segment color.
    */
    public PolyLineSegment(PointF2[] points, DrColor color) {
        this(points);
        this.color = color;
    }

    /*!
    /// \brief  Gets the array of line segment points.
    */
    public List<PointF2> getPoints() {
        return points;
    }

    /*!
    /// \brief  Accepts specified visitor.
    /// \param visitor Visitor object.
    */
    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitPolyLineSegment(this);
    }

    @Override
    public void accept(ApsRenderer renderer) {
        renderer.visitPolyLineSegment(this);
    }

    /*!
     /// \brief  Finds the children node.
     /// \param type Type of the node.
     */
    @Override
    public ApsNode findChildren(ReflectedType type) {
        return this;
    }

    public void transform(Matrix2 matrix) {
        // The points are transformed in a copied array and then written back, so points handed out
        // earlier are not changed in place.
        PointF2[] poly = new PointF2[points.size()];
        for (int i = 0; i < points.size(); i++) {
            poly[i] = points.get(i).copy();
        }

        matrix.transform(poly);

        for (int i = 0; i < poly.length; i++) {
            points.set(i, poly[i].copy());
        }
    }

    public ApsNode copy() {
        PolyLineSegment newSeg = new PolyLineSegment(color);
        for (int i = 0; i < points.size(); i++) {
            PointF2 src = points.get(i).copy();
            newSeg.points.add(new PointF2(src.getX(), src.getY()));
        }

        return newSeg;
    }

    public DrColor getColor() {
        return color;
    }

    @Override
    void dispose() {
        // Repeated dispose calls return early. Afterwards points and color are null, so getPoints
        // returns null.
        if (mIsDisposed) {
            return;
        }

        if (points != null) {
            points.clear();
        }

        points = null;
        color = null;
        super.dispose();
    }
}
