/*
 * Holds a line's two points and one scalar, and writes them after the shared entity body under the
 * "AcDbLine" marker. writeEntity writes the scalar, the center, the normal and the inherited
 * insertion point in that order, and ends with the owner value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class Line extends DxfEntity2 implements ICircleEntity
{
    private Point3D2 center;

    @Override
    public final Point3D2 getCenter()
    {
        return this.center;
    }

    @Override
    public final void setCenter(Point3D2 value)
    {
        this.center = value;
    }

    private Point3D2 normal;

    @Override
    public final Point3D2 getNormal()
    {
        return this.normal;
    }

    @Override
    public final void setNormal(Point3D2 value)
    {
        this.normal = value;
    }

    /**
     * Not set by the constructor, so it starts at Java's default 0.0 and is written as 0.0 under
     * code 39 unless set.
     */
    private double diameter;

    @Override
    public final double getDiameter()
    {
        return this.diameter;
    }

    @Override
    public final void setDiameter(double value)
    {
        this.diameter = value;
    }

    @Override
    public int getDataVersion()
    {
        return 49;
    }

    /**
     * Initializes a new instance of the {@link Line} class.
     */
    public Line()
    {
        // Both points start as fresh Point3D2 objects, so writeEntity can read their coordinates
        // without a null check unless a caller sets null.
        this.setCenter(new Point3D2());
        this.setNormal(new Point3D2());
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, DataStream dataStreams)
    {
        writeBody(writer, dataStreams);
        writer.writeSubclassMarker(dataStreams, "100", "AcDbLine");
        // getDiameter goes out under code 39, ahead of both point triples.
        writer.writeDouble(dataStreams, 39, getDiameter());
        writer.writeDouble(dataStreams, 10, getCenter().getX());
        writer.writeDouble(dataStreams, 20, getCenter().getY());
        writer.writeDouble(dataStreams, 30, getCenter().getZCoordinate());
        // The normal's coordinates use codes 11, 21 and 31, right after the center's 10, 20 and
        // 30.
        writer.writeDouble(dataStreams, 11, getNormal().getX());
        writer.writeDouble(dataStreams, 21, getNormal().getY());
        writer.writeDouble(dataStreams, 31, getNormal().getZCoordinate());
        // This triple comes from the inherited insertion point, not from the normal field.
        writer.writeDouble(dataStreams, 210, getInsertionPoint().getX());
        writer.writeDouble(dataStreams, 220, getInsertionPoint().getY());
        writer.writeDouble(dataStreams, 230, getInsertionPoint().getZCoordinate());
        writer.writeValue(dataStreams, getOwnerValue());
    }
}
