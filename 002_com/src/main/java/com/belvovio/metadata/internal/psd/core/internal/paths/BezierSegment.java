/*
 * Represents one cubic Bezier piece of a path as a node with a brush, keeping its start point, two
 * control points and end point in a ModuleMapper. Constructors and setMapper copy given mapper
 * points into the segment's own mapper, while getMapper hands out that live mapper, so edits
 * through it change the segment. transform runs all four points through the transformer in one
 * array, deepClone builds a copy with new point objects, and accept forwards to the visitor only
 * while the node is enabled.
 */
package com.belvovio.metadata.internal.psd.core.internal.paths;

import com.belvovio.metadata.internal.psd.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.psd.core.internal.drawing.Brush2;
import com.belvovio.metadata.internal.psd.core.internal.interop.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;

public class BezierSegment extends AttributeNode implements PathSegment, QrSymbol {
    private ModuleMapper mapper = new ModuleMapper();
    private Brush color = Brush.DEFAULT;

    public BezierSegment() {
    }

    public BezierSegment(Brush color) {
        this.color = color;
    }

    public BezierSegment(ModuleMapper mapper) {
        // Copies the points into the mapper created by the field initializer rather than keeping a
        // reference to the argument.
        mapper.copyTo(this.mapper);
    }

    public BezierSegment(ModuleMapper mapper, Brush color) {
        // Chains to the mapper constructor, then replaces the default brush.
        this(mapper);
        this.color = color;
    }

    public BezierSegment(PointF start, PointF control1, PointF control2, PointF end) {
        this.mapper = new ModuleMapper();
        this.mapper.readStartPoint(start);
        this.mapper.readControl1(control1);
        this.mapper.readControl2(control2);
        this.mapper.readEndPoint(end);
    }

    public BezierSegment(PointF start, PointF control, PointF end) {
        // The three-point form describes a quadratic curve; ModuleMapper raises it to the matching
        // cubic control points.
        this.mapper = new ModuleMapper(start, control, end);
    }

    public ModuleMapper getMapper() {
        return this.mapper;
    }

    public void setMapper(ModuleMapper value) {
        // Copies into the existing mapper instead of storing value, so a reference obtained
        // earlier from getMapper stays attached to this segment.
        value.copyTo(this.mapper);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // Disabled segments are skipped and the visitor never sees them.
        if (isEnabled())
            visitor.visit(this);
    }

    @Override
    public void transform(Brush2 transformer) {
        // The slot order start, control1, control2, end is relied on when the transformed points
        // are read back below.
        PointF[] pts = (PointF[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.typeOf(PointF.class), 4));
        this.mapper.getStartPoint().copyTo(pts[0]);
        this.mapper.getControl1().copyTo(pts[1]);
        this.mapper.getControl2().copyTo(pts[2]);
        this.mapper.getEndPoint().copyTo(pts[3]);

        transformer.transformPoints(pts);

        this.mapper.readStartPoint(pts[0]);
        this.mapper.readControl1(pts[1]);
        this.mapper.readControl2(pts[2]);
        this.mapper.readEndPoint(pts[3]);
    }

    @Override
    public AttributeNode deepClone() {
        ModuleMapper nmap = new ModuleMapper();
        BezierSegment copy;

        // Each point is rebuilt from its coordinates, so the clone holds no PointF of this
        // segment.
        nmap.readStartPoint(new PointF(this.mapper.getStartPoint().getX(), this.mapper.getStartPoint().getY()));
        nmap.readEndPoint(new PointF(this.mapper.getEndPoint().getX(), this.mapper.getEndPoint().getY()));
        nmap.readControl1(new PointF(this.mapper.getControl1().getX(), this.mapper.getControl1().getY()));
        nmap.readControl2(new PointF(this.mapper.getControl2().getX(), this.mapper.getControl2().getY()));
        // The constructor copies nmap's points into the clone's own mapper and keeps the same
        // brush object.
        copy = new BezierSegment(nmap, this.color);

        nmap.copyTo(copy.mapper);

        return copy;
    }

    public Brush getColor() {
        return this.color;
    }

    @Override
    public String toString() {
        return StringFormatter.format("ApsBezierSegment Color = \"{0}\", StartPoint = \"{1}\", EndPoint = \"{2}\", ControlPoint1 = \"{3}\", ControlPoint2 = \"{4}\"", this.color, this.mapper.getStartPoint(), this.mapper.getEndPoint(), this.mapper.getControl1(), this.mapper.getControl2());
    }
}
