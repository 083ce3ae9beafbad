/*
 * Holds an ellipse's start point and scale on top of the inherited center and first and second
 * values, and writes them after the shared entity body. The end point is not stored: getEnd
 * derives it from the start point and the scale on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class Ellipse2 extends Arc implements ILineSegment
{
    private Point3D2 start;

    @Override
    public final Point3D2 getStart()
    {
        return this.start;
    }

    @Override
    public final void setStart(Point3D2 value)
    {
        this.start = value;
    }

    @Override
    public final Point3D2 getEnd()
    {
        // The end is rebuilt on each call by passing the start point and (0, 0, scale) to
        // Point3D2.cross. Changing start or scale changes the next result, and there is no setter
        // for it.
        return Point3D2.cross(getStart(), new Point3D2(0.0, 0.0, getScale()));
    }

    private double scale;

    @Override
    public final double getScale()
    {
        return this.scale;
    }

    @Override
    public final void setScale(double value)
    {
        this.scale = value;
    }

    @Override
    public int getDataVersion()
    {
        return 10;
    }

    /**
     * Initializes a new instance of the {@link Ellipse2} class.
     */
    public Ellipse2()
    {
        this.setFirstValue(0.0);
        // A new ellipse starts with first value 0.0 and second value 6.283185307179586. These are
        // the values written under codes 41 and 42 if nobody changes them.
        this.setSecondValue(6.283185307179586);
        this.setStart(new Point3D2());
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, DataStream dataStreams)
    {
        writeBody(writer, dataStreams);
        // The subclass marker follows the body. After it come the center under 10, 20 and 30 and
        // the start point under 11, 21 and 31.
        writer.writeSubclassMarker(dataStreams, "100", "AcDbEllipse");
        writer.writeDouble(dataStreams, 10, getCenter().getX());
        writer.writeDouble(dataStreams, 20, getCenter().getY());
        writer.writeDouble(dataStreams, 30, getCenter().getZCoordinate());
        writer.writeDouble(dataStreams, 11, getStart().getX());
        writer.writeDouble(dataStreams, 21, getStart().getY());
        writer.writeDouble(dataStreams, 31, getStart().getZCoordinate());

        // The insertion-point triple sits between the start point and the scale, so the scale and
        // the first and second values come last, before the owner value.
        writer.writeDouble(dataStreams, 210, getInsertionPoint().getX());
        writer.writeDouble(dataStreams, 220, getInsertionPoint().getY());
        writer.writeDouble(dataStreams, 230, getInsertionPoint().getZCoordinate());

        writer.writeDouble(dataStreams, 40, getScale());
        writer.writeDouble(dataStreams, 41, getFirstValue());
        writer.writeDouble(dataStreams, 42, getSecondValue());
        writer.writeValue(dataStreams, getOwnerValue());
    }
}
