/*
 * Holds an ordered list of points with a colour style, as a leaf that visitors see through
 * visitPath. Apart from the List constructor, the constructors copy the points handed in.
 * applyTransform rewrites the points through a Matrix2, copy gives a deep copy of them, and
 * dispose leaves an emptied node.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.library.imaging.engine.internal.graphics.Color2;
import com.belvovio.metadata.internal.library.imaging.engine.internal.graphics.Matrix2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class PolylineNode extends SceneNode implements Copyable, Bounded {

    private Color2 style = Color2.DEFAULT_COLOR;
    private List<PointF2> points = new ArrayList<PointF2>();

    public PolylineNode() {

    }

    public PolylineNode(Color2 style) {
        this.style = style;
    }

    public PolylineNode(PointF2 from, PointF2 to) {
        this.points.add(from.copy());
        this.points.add(to.copy());
    }

    public PolylineNode(Point2D.Float from, Point2D.Float to) {
        this(PointF2.fromPoint2D(from), PointF2.fromPoint2D(to));
    }

    public PolylineNode(PointF2 from, PointF2 to, Color2 style) {
        this(from.copy(), to.copy());
        this.style = style;
    }

    public PolylineNode(Point2D.Float from, Point2D.Float to, Color2 style) {
        this(PointF2.fromPoint2D(from), PointF2.fromPoint2D(to), style);
    }

    public PolylineNode(float[] digits) {
        // Reads the array as x, y pairs and ignores an odd trailing value, so five numbers give
        // two points.
        int count = digits.length / 2;
        for (int i = 0; i < count; i++) {
            this.points.add(new PointF2(digits[i * 2], digits[i * 2 + 1]));
        }
    }

    public PolylineNode(float[] digits, Color2 style) {
        this(digits);
        this.style = style;
    }

    public PolylineNode(PointF2[] values) {
        for (PointF2 pt : values) {
            this.points.add(pt.copy());
        }
    }

    public PolylineNode(List<PointF2> values) {
        // Keeps the given list itself rather than copying it, so later changes to that list show
        // up in this node and the other way round.
        this.points = values;
    }

    public PolylineNode(PointF2[] values, Color2 style) {
        this(values);
        this.style = style;
    }

    public List<PointF2> getPoints() {
        return points;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitPath(this);
    }

    @Override
    public void applyTransform(Matrix2 transform) {
        // The points are copied into an array because transformPoints is given an array whose
        // entries are read back afterwards; the results replace the list entries at the same
        // indexes.
        PointF2[] source = new PointF2[this.points.size()];
        for (int i = 0; i < this.points.size(); i++) {
            source[i] = this.points.get(i).copy();
        }

        transform.transformPoints(source);
        for (int i = 0; i < source.length; i++) {
            this.points.set(i, source[i].copy());
        }
    }

    @Override
    public SceneNode copy() {
        // The copy shares the style object but has its own point objects.
        PolylineNode copy = new PolylineNode(this.style);
        for (int i = 0; i < this.points.size(); i++) {
            PointF2 point = this.points.get(i).copy();
            copy.points.add(new PointF2(point.getX(), point.getY()));
        }
        return copy;
    }

    public Color2 getStyle() {
        return this.style;
    }

    @Override
    void dispose() {
        if (disposed) {
            return;
        }

        // After dispose both points and style are null, so getPoints returns null; the disposed
        // flag turns any later call into a no-op.
        if (this.points != null) {
            this.points.clear();
        }
        this.points = null;
        this.style = null;

        super.dispose();
    }
}
