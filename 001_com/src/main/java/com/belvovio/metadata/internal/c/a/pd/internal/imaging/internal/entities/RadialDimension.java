/*
 * Radial dimension entity that adds a center point at codes 15/25/35 and a radius at code 40 to
 * the dimension base, both in the "AcDbRadialDimension" group. The constructor sets owner index 9
 * and revision 4 before registering them. writeBody writes the base dimension data, then this
 * group, then the first point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class RadialDimension extends DimensionEntity {
    //dxf code 15 25 35
    private Point3D2 centerPoint;
    //dxf code 40
    private DoubleParameter radius;

    //Ctr
    public RadialDimension() {
        setOwnerIndex(9);
        setRevision(4);
        centerPoint = Point3D2.create(15, 25, 35);
        radius = (DoubleParameter) ParameterFactory.create(40);
        centerPoint.saveTo("AcDbRadialDimension", this);
        addParameter("AcDbRadialDimension", radius);
    }

    public final double getRadius() {
        return radius.getValue();
    }

    public final void setRadius(double value) {
        radius.setValue(value);
    }

    public final Point3D2 getCenterPoint() {
        return centerPoint;
    }

    public final void setCenterPoint(Point3D2 value) {
        this.centerPoint = value;
    }

    @Override
    public void copyFrom(EntityContainer source) {
        // When tryCast returns null only the base copy applies. Otherwise the center and radius
        // are shared by reference, so setRadius on either object changes the value both of them
        // read.
        super.copyFrom(source);
        RadialDimension other = ValueConverter.tryCast(source, RadialDimension.class);
        if (other != null) {
            centerPoint = other.centerPoint;
            radius = other.radius;
        }
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream output) {
        // writeEntity2 writes the inherited dimension data first. The marker
        // "100"/"AcDbRadialDimension" must come before codes 15, 25, 35 and 40 so that they fall
        // under it.
        writeEntity2(writer, output);
        writer.writeTagString(output, "100", "AcDbRadialDimension");
        writer.writeMappedDouble(codeMap, output, 15, getCenterPoint().getX(), "AcDbRadialDimension");
        writer.writeMappedDouble(codeMap, output, 25, getCenterPoint().getY(), "AcDbRadialDimension");
        writer.writeMappedDouble(codeMap, output, 35, getCenterPoint().getZCoordinate(), "AcDbRadialDimension");
        writer.writeMappedDouble(codeMap, output, 40, getRadius(), "AcDbRadialDimension");
        // getFirstPoint is written last, after the group values.
        writer.writeValue(output, getFirstPoint());
    }
}
