/*
 * Point entity with type code 27 and owner index 29 whose data sits in the "AcDbPoint" group. The
 * constructor registers the inherited center and start point, the inherited thickness tag and a
 * new code 50 double. writeBody writes these values after the common entity data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;

public class DxfPoint extends Circle3 {
    //dxf code 50
    private final DoubleParameter zCoordinate;

    //Ctr
    public DxfPoint() {
        setOwnerIndex(29);
        getCenter().saveTo("AcDbPoint", this);
        getStartPoint().saveTo("AcDbPoint", this);
        addParameter("AcDbPoint", thicknessTag);
        zCoordinate = new DoubleParameter(50, 1, 0d);
        addParameter("AcDbPoint", zCoordinate);
    }

    /**
     * Point is an alias for the inherited start point, so both names read and write the same field
     * through getStartPoint and setStartPoint.
     */
    public final Point3D2 getPoint() {
        return getStartPoint();
    }

    public final void setPoint(Point3D2 value) {
        setStartPoint(value);
    }

    public final double getZCoordinate() {
        return zCoordinate.getValue();
    }

    public final void setZCoordinate(double value) {
        zCoordinate.setValue(value);
    }

    @Override
    public int getTypeCode() {
        return 27;
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream output) {
        writeEntity(writer, output);
        writer.writeTagString(output, "100", "AcDbPoint");
        // Codes 10, 20 and 30 come from the start point and pass through IntFormatter with the
        // invariant culture, so the tag text does not vary with the platform locale.
        writer.writeTagDouble(output, IntFormatter.format(10, CultureInfo.getInvariant()), getPoint().getX());
        writer.writeTagDouble(output, IntFormatter.format(20, CultureInfo.getInvariant()), getPoint().getY());
        writer.writeTagDouble(output, IntFormatter.format(30, CultureInfo.getInvariant()), getPoint().getZCoordinate());
        // The remaining values go through writeMappedDouble with codeMap and the "AcDbPoint"
        // group, and codes 210/220/230 take the center's X, Y and Z.
        writer.writeMappedDouble(codeMap, output, 39, getThickness4(), "AcDbPoint");
        writer.writeMappedDouble(codeMap, output, 210, getCenter().getX(), "AcDbPoint");
        writer.writeMappedDouble(codeMap, output, 220, getCenter().getY(), "AcDbPoint");
        writer.writeMappedDouble(codeMap, output, 230, getCenter().getZCoordinate(), "AcDbPoint");
        writer.writeMappedDouble(codeMap, output, 50, getZCoordinate(), "AcDbPoint");
        writer.writeValue(output, getThicknessTag());
    }
}
