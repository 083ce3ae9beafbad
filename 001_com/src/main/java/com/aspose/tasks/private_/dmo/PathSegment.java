/*
 * A segment stored as a Quad of start, two control points and end, plus a ShapeStyle. Constructors
 * and setPath copy their input into the segment's own Quad. transform maps all four points through
 * a matrix in place. copy builds a separate segment with equal points and the same style.
 */
package com.aspose.tasks.private_.dmo;

import com.aspose.tasks.private_.font2.PointF2;

public class PathSegment extends Shape implements Transformable, Duplicable
{
    private Quad path = new Quad();
    /**
     * Style stays DEFAULT unless the Quad-and-style constructor is used.
     */
    private com.aspose.tasks.private_.drawing.ShapeStyle style = com.aspose.tasks.private_.drawing.ShapeStyle.DEFAULT;

    public PathSegment()
    {
    }

    public PathSegment(Quad path)
    {
        path.copyTo(this.path);
    }

    public PathSegment(Quad path, com.aspose.tasks.private_.drawing.ShapeStyle style)
    {
        // Delegates so the quad is copied into this segment's own Quad before the style is set.
        this(path.copy());
        this.style = style;
    }

    public PathSegment(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4)
    {
        this.path = new Quad();
        this.path.setStart(p1.copy());
        this.path.setControl1(p2.copy());
        this.path.setControl2(p3.copy());
        this.path.setEnd(p4.copy());
    }

    public PathSegment(PointF2 p1, PointF2 p2, PointF2 p3)
    {
        this.path = new Quad(p1.copy(), p2.copy(), p3.copy());
    }

    public Quad getPath()
    {
        return path;
    }

    public void setPath(Quad source)
    {
        source.copyTo(path);
    }

    @Override
    public void accept(ElementVisitor visitor)
    {
        // A leaf element, so there is no matching end hook.
        visitor.visitPathSegment(this);
    }

    @Override
    public void transform(com.aspose.tasks.private_.drawing.Matrix matrix)
    {
        // The four points go through one array so that transformPoints maps them in a single call;
        // copies are taken on read and on write so the array and the Quad never share points.
        PointF2[] pts = new PointF2[4];
        pts[0] = path.getStart().copy();
        pts[1] = path.getControl1().copy();
        pts[2] = path.getControl2().copy();
        pts[3] = path.getEnd().copy();
        matrix.transformPoints(pts);
        path.setStart(pts[0].copy());
        path.setControl1(pts[1].copy());
        path.setControl2(pts[2].copy());
        path.setEnd(pts[3].copy());
    }

    @Override
    public Shape copy()
    {
        // Points are rebuilt from their coordinates, so the result shares no PointF2 with this
        // segment.
        Quad q = new Quad();
        q.setStart(new PointF2(path.getStart().getX(), path.getStart().getY()));
        q.setEnd(new PointF2(path.getEnd().getX(), path.getEnd().getY()));
        q.setControl1(new PointF2(path.getControl1().getX(), path.getControl1().getY()));
        q.setControl2(new PointF2(path.getControl2().getX(), path.getControl2().getY()));
        PathSegment result = new PathSegment(q.copy(), style);
        q.copyTo(result.path);
        return result;
    }
}
