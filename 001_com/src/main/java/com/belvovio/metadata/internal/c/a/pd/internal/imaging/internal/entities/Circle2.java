/*
 * Holds a circle's start point, radius and thickness, and writes them to a DwgObjectWriter.
 * writeEntity sets the output order: first the inherited body, then the "AcDbCircle" block from
 * writeCircleData, then the inherited owner value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class Circle2 extends DxfEntity2 implements IExtrudedEntity
{
    private Point3D2 startPoint;

    @Override
    public final Point3D2 getStartPoint()
    {
        return this.startPoint;
    }

    @Override
    public final void setStartPoint(Point3D2 value)
    {
        this.startPoint = value;
    }

    private double radius;

    @Override
    public final double getRadius()
    {
        return this.radius;
    }

    @Override
    public final void setRadius(double value)
    {
        this.radius = value;
    }

    private double thickness;

    @Override
    public final double getThickness4()
    {
        return this.thickness;
    }

    @Override
    public final void setThickness(double value)
    {
        this.thickness = value;
    }

    @Override
    public int getDataVersion()
    {
        return 51;
    }

    /**
     * Initializes a new instance of the {@link Circle2} class.
     */
    public Circle2()
    {
        // The defaults give a fresh Point3D2 and zero radius and thickness, so writeCircleData
        // finds a start point unless a caller later sets null.
        this.setStartPoint(new Point3D2());
        this.setRadius(0.0);
        this.setThickness(0.0);
    }

    public final void writeCircleData(DwgObjectWriter writer, DataStream dataStreams)
    {
        writer.writeSubclassMarker(dataStreams, "100", "AcDbCircle");
        // Thickness goes out first under code 39, before the point triple under 10, 20 and 30 and
        // the radius under 40.
        writer.writeDouble(dataStreams, 39, getThickness4());
        writer.writeDouble(dataStreams, 10, getStartPoint().getX());
        writer.writeDouble(dataStreams, 20, getStartPoint().getY());
        writer.writeDouble(dataStreams, 30, getStartPoint().getZCoordinate());
        writer.writeDouble(dataStreams, 40, getRadius());

        // These three values come from the inherited insertion point, not from a field of this
        // class.
        writer.writeDouble(dataStreams, 210, getInsertionPoint().getX());
        writer.writeDouble(dataStreams, 220, getInsertionPoint().getY());
        writer.writeDouble(dataStreams, 230, getInsertionPoint().getZCoordinate());
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, DataStream dataStreams)
    {
        // The writer gets the body, then the circle data, then the owner value. Reordering these
        // calls reorders the output stream.
        writeBody(writer, dataStreams);
        writeCircleData(writer, dataStreams);
        writer.writeValue(dataStreams, getOwnerValue());
    }
}
