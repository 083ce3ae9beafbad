/*
 * Ellipse entity built on ArcEntity. The constructor registers these parameters under the
 * AcDbEllipse subclass: the center (the inherited start point), the major axis end point, the
 * scale, and start and end parameters. writeBody emits them as tagged values after the common
 * entity data. For ILineSegment, getStart returns the major end point, and getEnd is derived from
 * that point and the scale.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class EllipseEntity extends ArcEntity implements ILineSegment {
    /**
     * Assigned once in the constructor. getScale and setScale read and write through it, so the
     * value lives in the registered parameter.
     */
    private final DoubleParameter scaleParameter;
    private Point3D2 majorEndPoint;
    private ShortParameter typeFlag;

    public final ShortParameter getTypeFlag() {
        return this.typeFlag;
    }

    public final void setTypeFlag(ShortParameter value) {
        this.typeFlag = value;
    }

    @Override
    public final double getScale() {
        return this.scaleParameter.getValue();
    }

    @Override
    public final void setScale(double value) {
        this.scaleParameter.setValue(value);
    }

    /**
     * Start here means the major axis end point, not the inherited start point, which holds the
     * center.
     */
    @Override
    public final Point3D2 getStart() {
        return this.majorEndPoint;
    }

    @Override
    public final void setStart(Point3D2 value) {
        this.majorEndPoint = value;
    }

    @Override
    public final Point3D2 getEnd() {
        // A new point is built on every call from majorEndPoint and a Z vector of length scale;
        // nothing is stored.
        return Point3D2.cross(this.majorEndPoint, new Point3D2(0, 0, this.getScale()));
    }

    @Override
    public int getObjectTypeCode() {
        return 35;
    }

    /**
     * Parameters are created and registered before any setter or writeBody can use them. The end
     * parameter defaults to 6.283185307179586, one full turn in radians from the start value 0.
     */
    public EllipseEntity() {
        setOwnerIndex(10);
        getInsertionPoint().saveTo("AcDbEllipse", this);
        // Codes 10/20/30 are the same tags writeBody uses for the center coordinates.
        setStartPoint(Point3D2.of(10, 20, 30));
        getStartPoint().saveTo("AcDbEllipse", this);
        // Codes 11/21/31 match the tags writeBody writes for the major end point.
        this.majorEndPoint = Point3D2.of(11, 21, 31);
        this.majorEndPoint.saveTo("AcDbEllipse", this);
        // The cast relies on the factory returning a DoubleParameter for code 40; any other type
        // throws ClassCastException.
        this.scaleParameter = (DoubleParameter) ParameterFactory.create(40);
        // startParameter and endParameter are inherited fields, assigned here and then added under
        // AcDbEllipse.
        this.startParameter = new DoubleParameter(41, 0, 0.0);
        this.endParameter = new DoubleParameter(42, 0, 6.283185307179586);
        this.typeFlag = new ShortParameter(73);
        this.addParameter("AcDbEllipse", this.scaleParameter);
        this.addParameter("AcDbEllipse", this.startParameter);
        this.addParameter("AcDbEllipse", this.endParameter);
        setColorParameter((ShortParameter) ParameterFactory.createWithOwner(62, this, "AcDbEllipse"));
        this.setLinetypeTag((StringParameter) ParameterFactory.createWithOwner(6, this, "AcDbEllipse"));
    }

    public EllipseEntity(Point3D2 centerPoint, Point3D2 majorEndPoint, double scale) {
        // this() runs first, so the registered points and parameters exist before the arguments
        // are checked and copied.
        this();
        if (centerPoint == null) {
            throw new ArgumentNullException("centerPoint");
        }
        if (majorEndPoint == null) {
            throw new ArgumentNullException("majorEndPoint");
        }
        // Coordinates are copied into the existing bindings rather than swapping the point
        // objects, so the parameters already registered on the entity carry the new values.
        getStartPoint().getXBinding().setValue(centerPoint.getX());
        getStartPoint().getYBinding().setValue(centerPoint.getY());
        getStartPoint().getZBinding().setValue(centerPoint.getZCoordinate());
        this.majorEndPoint.getXBinding().setValue(majorEndPoint.getX());
        this.majorEndPoint.getYBinding().setValue(majorEndPoint.getY());
        this.majorEndPoint.getZBinding().setValue(majorEndPoint.getZCoordinate());
        this.setScale(scale);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        this.writeEntity(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbEllipse");
        writer.writeValue(stream, this.getSubclassData());
        writer.writeValue(stream, this.getFlagsValue());
        writer.writeTaggedDouble(stream, IntFormatter.format(10, CultureInfo.getCurrent()), getStartPoint().getX());
        writer.writeTaggedDouble(stream, IntFormatter.format(20, CultureInfo.getCurrent()), getStartPoint().getY());
        writer.writeTaggedDouble(stream, IntFormatter.format(30, CultureInfo.getCurrent()), getStartPoint().getZCoordinate());
        writer.writeTaggedDouble(stream, IntFormatter.format(11, CultureInfo.getCurrent()), this.majorEndPoint.getX());
        writer.writeTaggedDouble(stream, IntFormatter.format(21, CultureInfo.getCurrent()), this.majorEndPoint.getY());
        writer.writeTaggedDouble(stream, IntFormatter.format(31, CultureInfo.getCurrent()), this.majorEndPoint.getZCoordinate());
        writer.writeMappedDouble(this.parameterMap, stream, 210, getInsertionPoint().getX(), "AcDbEllipse");
        writer.writeMappedDouble(this.parameterMap, stream, 220, getInsertionPoint().getY(), "AcDbEllipse");
        writer.writeMappedDouble(this.parameterMap, stream, 230, getInsertionPoint().getZCoordinate(), "AcDbEllipse");
        writer.writeTaggedDouble(stream, IntFormatter.format(40, CultureInfo.getCurrent()), this.getScale());
        writer.writeMappedDouble(this.parameterMap, stream, 41, getFirstValue(), "AcDbEllipse");
        writer.writeMappedDouble(this.parameterMap, stream, 42, getSecondValue(), "AcDbEllipse");
        writer.writeExtendedData(stream, this.getExtendedData());
    }
}
