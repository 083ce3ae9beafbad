/*
 * Turns an elliptical arc segment into path output and into an a:arcTo XML element. writePath
 * resolves the two radii and both angles against the context scale. It finds the ellipse centre by
 * stepping back from the current point along the start angle, then either draws a full arc or, for
 * a near-degenerate radius, a straight line to the arc's end. Either way it moves the context's
 * current point to where the segment ends, so later segments start there.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AngleRange;
import com.belvovio.metadata.internal.styles.internal.MathFunctions;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PathSink;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;

final class ArcTo implements Copyable, Cloneable
{
    private RadiusValue radiusX;
    private AngleValue startAngle;
    private AngleValue sweepAngle;
    private RadiusValue radiusY;

    /**
     * The shallow clone shares every field, so only the radius values are duplicated; the copy and
     * the original keep sharing the same start and sweep angle objects.
     */
    @Override
    public final Copyable copy()
    {
        ArcTo instance = (ArcTo) this.memberwiseClone();
        if (this.radiusX != null)
            instance.radiusX = this.radiusX.duplicate();
        if (this.radiusY != null)
            instance.radiusY = this.radiusY.duplicate();
        return (Copyable) instance;
    }

    @Override
    public final void writePath(PathContext context, PathSink sink)
    {
        // When both radii resolve below one there is nothing visible to draw, so the segment emits
        // nothing and leaves the current point unchanged.
        double rx = this.radiusX.resolve(context.getScale());
        double ry = this.radiusY.resolve(context.getScale());
        if (rx < 1.0 && ry < 1.0)
            return;

        double startAngle = this.startAngle.resolve(context.getScale());
        double sweepAngle = this.sweepAngle.resolve(context.getScale());
        // The current point is packed with x as float bits in its low 32 bits and y in the high
        // part, which is how it is unpacked below.
        long current = context.getCurrentPoint();
        double scaledY = context.measure(this.radiusX, false);
        double scaledX = context.measure(this.radiusY, true);

        // The start angle is mapped through the radii, e.g. rx = 2, ry = 4 and an angle of π/4
        // give atan2(0.354, 0.177), about 1.107 rad, and the centre is the current point minus the
        // scaled radii times its cosine and sine.
        double angle = this.computeAngle(ry, rx, startAngle);
        double cx = MathFunctions.sanitize(Float.intBitsToFloat((int) current)
            - scaledX * Math.cos(angle));
        double cy = MathFunctions.sanitize(PointPacker.highPart(current)
            - scaledY * Math.sin(angle));

        // If only one radius is below one the ellipse is flat, so a straight line from the current
        // point to the arc's computed end point stands in for the arc.
        if (rx < 1.0 || ry < 1.0)
        {
            double angle2 = this.computeAngle(ry, rx, startAngle + sweepAngle);
            long von = PointPacker.pack(
                (float) (cx + scaledX * Math.cos(angle2)),
                (float) (cy + scaledY * Math.sin(angle2)));
            sink.lineTo(current, von);
            context.setCurrentPoint(von);
        }
        else
        {
            // The bounding rectangle is the centre minus the scaled radii, with twice each scaled
            // radius as its size.
            RectF rect = new RectF((float) (cx - scaledX),
                (float) (cy - scaledY),
                (float) (scaledX * 2.0),
                (float) (scaledY * 2.0));
            // Angles go to the arc in degrees, and the resolved radii are doubled alongside the
            // rectangle; the current point then becomes the range's end point.
            AngleRange range = new AngleRange(rect, MathUtil.radiansToDegrees(startAngle),
                MathUtil.radiansToDegrees(sweepAngle), ry * 2.0, rx * 2.0);
            sink.addArc(range);
            context.setCurrentPoint(range.getEndPoint());
        }
    }

    // Ellipse angle for the given angle; radii below one are not scaled.
    private static double computeAngle(double ry, double rx, double angle)
    {
        return Math.atan2((rx < 1.0 ? 1.0 : 1.0 / rx) * Math.sin(angle),
                          (ry < 1.0 ? 1.0 : 1.0 / ry) * Math.cos(angle));
    }

    @Override
    public final void writeXml(XmlWriter writer)
    {
        // The hR attribute is written from radiusX and wR from radiusY, matching the order that
        // radiusX and radiusY are measured in writePath.
        writer.writeElement("a:arcTo", new Object[] { "hR", this.radiusX.toXml(), "wR", this.radiusY.toXml(),
            "stAng", this.startAngle.toXml(), "swAng", this.sweepAngle.toXml() });
    }

    final void setRadiusX(RadiusValue radiusX) { this.radiusX = radiusX; }
    final void setRadiusY(RadiusValue radiusY) { this.radiusY = radiusY; }
    final void setStartAngle(AngleValue startAngle) { this.startAngle = startAngle; }
    final void setSweepAngle(AngleValue sweepAngle) { this.sweepAngle = sweepAngle; }

    private Object memberwiseClone()
    {
        try { return this.clone(); }
        catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
    }
}
