/*
 * Models an entity with type code 52 made of four points and a thickness, each a group-coded
 * parameter under the subclass name AcDbTrace. The constructor assigns each point through its
 * setter and registers that same object with saveTo, along with the inherited insertion point and
 * thickness code 39. write then emits the common entity data, a subclass marker, the four points,
 * the thickness, the insertion point and the extended data, in that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writing.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

public class TraceEntity extends TypeCast
{
    private Point3D2 startPoint;
    private Point3D2 fourthPoint;
    private Point3D2 endPoint;
    private DoubleParameter thickness;
    private Point3D2 thirdPoint;

    public TraceEntity()
    {
        this.setTypeCode(52);
        this.getInsertionPoint().saveTo("AcDbTrace", this);
        // Each point is set first and then read back through its getter for saveTo, so the
        // registered object is the one held in the field.
        this.setStartPoint(Point3D2.create(10, 20, 30));
        this.getStartPoint().saveTo("AcDbTrace", this);
        this.setEndPoint(Point3D2.create(11, 21, 31));
        this.getEndPoint().saveTo("AcDbTrace", this);
        // Each corner's codes share a last digit, with x in the 10s, y in the 20s and z in the
        // 30s, so the third point takes 12, 22 and 32.
        this.setThirdPoint(Point3D2.create(12, 22, 32));
        this.getThirdPoint().saveTo("AcDbTrace", this);
        this.setFourthPoint(Point3D2.create(13, 23, 33));
        this.getFourthPoint().saveTo("AcDbTrace", this);
        this.thickness = (DoubleParameter)ParameterFactory.create(39, this, "AcDbTrace");
    }

    public final Point3D2 getStartPoint()
    {
        return this.startPoint;
    }

    /**
     * Setters replace the field only. A point set after construction is not passed to saveTo, yet
     * write reads every point through these getters.
     */
    public final void setStartPoint(Point3D2 value)
    {
        this.startPoint = value;
    }

    public final Point3D2 getFourthPoint()
    {
        return this.fourthPoint;
    }

    public final void setFourthPoint(Point3D2 value)
    {
        this.fourthPoint = value;
    }

    public final Point3D2 getEndPoint()
    {
        return this.endPoint;
    }

    public final void setEndPoint(Point3D2 value)
    {
        this.endPoint = value;
    }

    public final double getThickness()
    {
        // No fallback here; the parameter's value is unwrapped directly.
        return this.thickness.getValue().doubleValue();
    }

    public final void setThickness(double value)
    {
        this.thickness.setValue(value);
    }

    public final Point3D2 getThirdPoint()
    {
        return this.thirdPoint;
    }

    public final void setThirdPoint(Point3D2 value)
    {
        this.thirdPoint = value;
    }

    @Override
    public void write(DwgObjectWriter writer, DataStream stream)
    {
        this.writeEntityCommon(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbTrace");
        // Points are written in the order start, end, third, fourth, each as x, y, z.
        writer.writeMappedDouble(this.groupCodes, stream, 10, this.getStartPoint().getX(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 20, this.getStartPoint().getY(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 30, this.getStartPoint().getZCoordinate(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 11, this.getEndPoint().getX(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 21, this.getEndPoint().getY(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 31, this.getEndPoint().getZCoordinate(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 12, this.getThirdPoint().getX(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 22, this.getThirdPoint().getY(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 32, this.getThirdPoint().getZCoordinate(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 13, this.getFourthPoint().getX(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 23, this.getFourthPoint().getY(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 33, this.getFourthPoint().getZCoordinate(), "AcDbTrace");
        // Thickness comes between the corners and the insertion point, which is written under 210,
        // 220 and 230.
        writer.writeMappedDouble(this.groupCodes, stream, 39, this.getThickness(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 210, this.getInsertionPoint().getX(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 220, this.getInsertionPoint().getY(), "AcDbTrace");
        writer.writeMappedDouble(this.groupCodes, stream, 230, this.getInsertionPoint().getZCoordinate(), "AcDbTrace");
        // Extended data closes the record.
        writer.writeValue(stream, this.getExtendedData());
    }
}
