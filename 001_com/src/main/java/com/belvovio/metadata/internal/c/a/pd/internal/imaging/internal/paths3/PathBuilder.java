/*
 * Records the commands a PathFiller sends into a PathItemList, remembering the end point of the
 * last drawing command. The only filtering is in lineTo, which drops a line whose end lies within
 * 1e-7 of that point; moves, curves and closes always go in. The static build method runs a
 * GraphicsPath through a fresh builder and returns its list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

public class PathBuilder implements PathSink {

    private final PathItemList path;
    /**
     * moveTo, lineTo, quadTo and cubicTo update lastPoint to the end point of the command, so the
     * next duplicate check compares against that point.
     */
    public final FloatPoint lastPoint;

    public PathBuilder() {
        this.path = new PathItemList();
        this.lastPoint = new FloatPoint();
    }

    /**
     * Returns the live list, not a copy, so later calls on this builder keep adding to it.
     */
    public PathItemList getPath() {
        return this.path;
    }


    @Override
    public void moveTo(float x, float y) {
        this.path.addLast(PathItem.moveTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }


    @Override
    public void lineTo(float x, float y) {
        // Example: after moveTo(5, 5), lineTo(5, 5) adds nothing and leaves lastPoint unchanged,
        // while lineTo(5, 6) is kept.
        if (Geometry2.isClose(this.lastPoint, new FloatPoint(x, y), 1.0E-7f)) {
            return;
        }
        this.path.addLast(PathItem.lineTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }


    @Override
    public void quadTo(float cx, float cy, float x, float y) {
        this.path.addLast(PathItem.quadTo(cx, cy, x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }


    @Override
    public void cubicTo(float ctrlx1, float ctrly1, float ctrlx2, float ctrly2, float x, float y) {
        this.path.addLast(PathItem.cubicTo(ctrlx1, ctrly1, ctrlx2, ctrly2, x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }


    @Override
    public void close() {
        // Close does not move lastPoint back to the subpath start, so a following lineTo is
        // compared with the last drawn end point.
        this.path.addLast(PathItem.close());
    }


    @Override
    public void finish() {
    }


    public static PathItemList build(final GraphicsPath gp) {
        final PathBuilder builder = new PathBuilder();
        PathFiller.feed(gp, builder);
        return builder.getPath();
    }
}
