/*
 * Builds a path string from the geometry of an OverflowBox by visiting it through the
 * LayoutVisitor callbacks. Each geometry opens with a move to its first point, later points add
 * line or cubic curve commands, and a closed geometry ends in Z, so a closed triangle gives "M0,0
 * L10,0 L10,10 Z". The first flag carries state between callbacks: beginGeometry sets it, and the
 * first point or bezier written clears it.
 */
package com.belvovio.metadata.internal.format;

import com.belvovio.metadata.internal.core.engine.shared.internal.geometry.PointF2;
import com.belvovio.metadata.internal.core.engine.shared.internal.numbers.NumberFormatter;
import com.belvovio.metadata.internal.core.engine.shared.internal.reflection.ByteConverter;
import com.belvovio.metadata.internal.core.engine.shared.internal.shapes.BezierSegment;
import com.belvovio.metadata.internal.core.engine.shared.internal.shapes.LayoutVisitor;
import com.belvovio.metadata.internal.core.engine.shared.internal.shapes.OverflowBox;
import com.belvovio.metadata.internal.core.engine.shared.internal.shapes.PathGeometry;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.PointPath;
import com.belvovio.metadata.internal.core.engine.shared.internal.text.TextBuilder;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.ArrayUtil;

public class PathDataWriter  extends LayoutVisitor {
    private TextBuilder builder;
    /**
     * True until the first point of the current geometry is written; it decides between a move and
     * a line.
     */
    private boolean first;

    /**
     * Creates a fresh builder on each call, so one writer can be reused for several boxes.
     */
    public final String toPathData(OverflowBox box) {
        this.builder = new TextBuilder();
        if (box.getFillMode() == 1)
            this.builder.append("F 1 ");
        this.visit(box);
        return this.builder.toString();
    }

    @Override
    public void beginGeometry(PathGeometry pathGeometry) {
        this.first = true;
    }

    @Override
    public void endGeometry(PathGeometry pathGeometry) {
        if (pathGeometry.isClosed())
            this.builder.append("Z");
    }

    @Override
    public void visitPointPath(PointPath pointPath) {
        // An empty point path writes nothing and leaves first set, so the next path or bezier
        // still opens with a move.
        if (pointPath.getPoints().size() <= 0)
            return;
        int startIndex = 0;
        if (this.first) {
            this.writeMoveTo(((PointF2) pointPath.getPoints().get_Item(startIndex)).duplicate());
            ++startIndex;
            this.first = false;
        }
        for (int index = startIndex; index < pointPath.getPoints().size(); ++index)
            this.writeLineTo(((PointF2) pointPath.getPoints().get_Item(index)).duplicate().duplicate());
    }

    @Override
    public void visitBezierSegment(BezierSegment bezierSegment) {
        // A bezier that follows earlier points joins them with a line to its own start point; then
        // "C" writes both control points and the end point, as in "C1,2 3,2 4,0 ".
        if (this.first) {
            this.writeMoveTo(bezierSegment.getBezier().getStartPoint().duplicate());
            this.first = false;
        } else
            this.writeLineTo(bezierSegment.getBezier().getStartPoint().duplicate());
        PointF2[] pointF2Array = (PointF2[]) ArrayUtil.unbox(ArrayUtil.createInstance(ByteConverter.getType(PointF2.class), 3));
        bezierSegment.getBezier().getFirstControlPoint().copyTo(pointF2Array[0]);
        bezierSegment.getBezier().getSecondControlPoint().copyTo(pointF2Array[1]);
        bezierSegment.getBezier().getEndPoint().copyTo(pointF2Array[2]);
        this.writeCurveTo(pointF2Array);
    }

    private void writeMoveTo(PointF2 point) {
        this.builder.append("M");
        this.writePoint(point.duplicate());
    }

    private void writeLineTo(PointF2 point) {
        this.builder.append("L");
        this.writePoint(point.duplicate());
    }

    private void writeCurveTo(PointF2[] points) {
        this.builder.append("C");
        for (int index = 0; index < points.length; ++index)
            this.writePoint(points[index].duplicate());
    }

    /**
     * Every point ends with a space, which separates it from the next point or command letter.
     */
    private void writePoint(PointF2 point) {
        this.builder.append(NumberFormatter.toInvariantString(point.getX()));
        this.builder.append(",");
        this.builder.append(NumberFormatter.toInvariantString(point.getY()));
        this.builder.append(" ");
    }
}
