/*
 * Dimension entity that adds a point and a radius, registered under the AcDbDiametricDimension
 * subclass with codes 15, 25, 35 and 40. Accessors work through those parameter objects, copyFrom
 * takes them from another instance, and writeBody emits them through the group code map after the
 * base properties.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class DiametricDimension extends DimensionEntity {
    private DoubleParameter radius;
    private Point3D2 firstPoint2;

    public DiametricDimension() {
        super();
        setOwnerIndex(9);
        firstPoint2 = Point3D2.of(15, 25, 35);
        // The factory result is cast, so code 40 must yield a DoubleParameter or construction
        // fails with ClassCastException.
        radius = (DoubleParameter) ParameterFactory.create(40);
        firstPoint2.saveTo("AcDbDiametricDimension", this);
        registerParameter("AcDbDiametricDimension", radius);
        setRevision(3);
    }

    public final double getRadius() {
        return radius.getValue();
    }

    public final void setRadius(double value) {
        radius.setValue(value);
    }

    public final Point3D2 getFirstPoint2() {
        return firstPoint2;
    }

    public final void setFirstPoint2(Point3D2 value) {
        firstPoint2 = value;
    }

    @Override
    public void copyFrom(EntityContainer source) {
        super.copyFrom(source);
        DiametricDimension castSource = ValueConverter.as(source, DiametricDimension.class);
        if (castSource != null) {
            // Assigns references rather than copies, so after copying both dimensions share one
            // point and one radius parameter; setRadius on either one changes both.
            firstPoint2 = castSource.firstPoint2;
            radius = castSource.radius;
        }
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        writeProperties(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbDiametricDimension");
        // Each value goes through groupCodeMap with its numeric code and subclass name, in
        // point-then-radius order.
        writer.writeMappedDouble(groupCodeMap, stream, 15, getFirstPoint2().getX(), "AcDbDiametricDimension");
        writer.writeMappedDouble(groupCodeMap, stream, 25, getFirstPoint2().getY(), "AcDbDiametricDimension");
        writer.writeMappedDouble(groupCodeMap, stream, 35, getFirstPoint2().getZCoordinate(), "AcDbDiametricDimension");
        writer.writeMappedDouble(groupCodeMap, stream, 40, getRadius(), "AcDbDiametricDimension");
        writer.writeValue(stream, getExtraParameter());
    }
}
