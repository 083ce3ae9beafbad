/*
 * A straight path segment to one point: writePath encodes the point through the context, emits a
 * line from the current point and makes the new point current, and writeXml writes the point
 * inside an a:lnTo element.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.PathSink;

final class LineTo implements Copyable, Cloneable
{
    private PointValue point;

    LineTo() { }

    LineTo(PointValue point)
    {
        this.point = point;
    }

    /**
     * Only the point is duplicated, so the copy never shares it with the original.
     */
    @Override
    public final Copyable copy()
    {
        LineTo instance = (LineTo) this.memberwiseClone();
        if (this.point != null)
            instance.point = this.point.duplicate();
        return (Copyable) instance;
    }

    @Override
    public final void writePath(PathContext context, PathSink sink)
    {
        long von = context.encodePoint(point);
        sink.lineTo(context.getCurrentPoint(), von);
        context.setCurrentPoint(von);
    }

    @Override
    public final void writeXml(XmlWriter writer)
    {
        writer.startElement("a:lnTo");
        writer.writePoint(point);
        writer.endElement("a:lnTo");
    }

    final void setPoint(PointValue point) { this.point = point; }

    private Object memberwiseClone()
    {
        try { return this.clone(); }
        catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
    }
}
