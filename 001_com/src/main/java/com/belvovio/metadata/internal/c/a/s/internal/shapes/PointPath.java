/*
 * Holds an ordered list of points plus a DrawingColor mode, which defaults to PresetColor008
 * unless the mode constructor sets it. Points can come from two end points, a flat x,y coordinate
 * array or a point array. accept runs an affine transform over all points in place. deepCopy
 * builds a new path with the same mode and newly constructed point objects.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.core.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.s.internal.textmetrics.DrawingColor;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.IAffineTransform2x3;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayUtil;

public class PointPath extends LayoutNode implements Holder, Visitable {
    private DrawingColor mode;
    private List<PointF2> points;

    public PointPath() {
        mode = DrawingColor.PresetColor008;
        points = new List<PointF2>();
    }

    public PointPath(DrawingColor mode) {
        this.mode = DrawingColor.PresetColor008;
        points = new List<PointF2>();
        this.mode = mode;
    }

    public PointPath(PointF2 start, PointF2 end) {
        this.mode = DrawingColor.PresetColor008;
        points = new List<PointF2>();
        points.addItem(start.duplicate());
        points.addItem(end.duplicate());
    }

    public PointPath(float[] coords) {
        mode = DrawingColor.PresetColor008;
        points = new List<PointF2>();
        // Coordinates are read in x,y pairs; an odd length drops the last value, so 5 numbers give
        // 2 points.
        final int count = coords.length / 2;
        for (int i = 0; i < count; ++i) {
            points.addItem(new PointF2(coords[i * 2], coords[i * 2 + 1]));
        }
    }

    public PointPath(PointF2[] points) {
        this.mode = DrawingColor.PresetColor008;
        this.points = new List<PointF2>();
        for (final PointF2 pt : points) {
            this.points.addItem(pt.duplicate());
        }
    }

    public final List<PointF2> getPoints() {
        return points;
    }

    @Override
    public final void accept(final IAffineTransform2x3 matrix) {
        // The points are copied into a plain array because matrix.transform takes an array; the
        // results are written back to the same list positions.
        PointF2[] pts = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(ByteConverter.toType(PointF2.class), points.size()));
        for (int i = 0; i < points.size(); ++i) {
            points.get_Item(i).copyTo(pts[i]);
        }
        matrix.transform(pts);
        for (int j = 0; j < pts.length; ++j) {
            points.set_Item(j, pts[j].duplicate());
        }
    }

    @Override
    public final LayoutNode deepCopy() {
        // The copy gets new PointF2 objects built from each point's x and y rather than the list's
        // own point objects.
        PointPath copy = new PointPath(mode);
        for (int i = 0; i < this.points.size(); ++i) {
            final PointF2 v2 = this.points.get_Item(i).duplicate();
            copy.points.addItem(new PointF2(v2.getX(), v2.getY()));
        }
        return copy;
    }
}
