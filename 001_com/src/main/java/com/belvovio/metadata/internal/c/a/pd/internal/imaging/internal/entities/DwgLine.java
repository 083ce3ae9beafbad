/*
 * Models an entity under the "AcDbLine" subclass. The constructors build and register its typed
 * parameters, and the two-point constructor copies its first point into the center and its second
 * into the normal. writeBody emits the shared entity data first and then this subclass's values in
 * a fixed tag order, with the center under tags 10/20/30 and the normal under 11/21/31.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class DwgLine extends ExtrudedEntity implements ICircleEntity
{
    private Point3D2 center;
    private Point3D2 normal;
    private DoubleParameter diameter;
    private ShortParameter color;
    private StringParameter lineType;
    
    /**
     * Each parameter is created against this entity with the "AcDbLine" subclass name; the
     * code-370 parameter is created the same way, but its result is not stored in a field.
     */
    public DwgLine() {
        this.setTypeCode(49);
        this.color = (ShortParameter) ParameterFactory.create(62, this, "AcDbLine");
        this.lineType = (StringParameter) ParameterFactory.create(6, this, "AcDbLine");
        this.getInsertionPoint().saveTo("AcDbLine", this);
        // Built directly rather than through the factory, with code 39 and a starting value of
        // 0.0, then registered through addParameter.
        this.diameter = new DoubleParameter(39, 1, 0.0);
        this.addParameter("AcDbLine", this.diameter);
        (this.center = Point3D2.of(10, 20, 30)).saveTo("AcDbLine", this);
        (this.normal = Point3D2.of(11, 21, 31)).saveTo("AcDbLine", this);
        ParameterFactory.create(370, this, "AcDbLine");
    }
    
    /**
     * Runs the default constructor first so the center and normal points exist before their
     * bindings are written; a null argument throws before any coordinate is changed.
     */
    public DwgLine(final Point3D2 firstPoint, final Point3D2 secondPoint) {
        this();
        if (firstPoint == null) {
            throw new ArgumentNullException("firstPoint");
        }
        if (secondPoint == null) {
            throw new ArgumentNullException("secondPoint");
        }
        // Copies coordinate values into the existing bindings instead of keeping the argument
        // objects, so later changes to the arguments do not move the line.
        this.getCenter().getXBinding().setValue(firstPoint.getX());
        this.getCenter().getYBinding().setValue(firstPoint.getY());
        this.getCenter().getZBinding().setValue(firstPoint.getZCoordinate());
        this.getNormal().getXBinding().setValue(secondPoint.getX());
        this.getNormal().getYBinding().setValue(secondPoint.getY());
        this.getNormal().getZBinding().setValue(secondPoint.getZCoordinate());
    }
    
    public final ShortParameter getColor() {
        return this.color;
    }
    
    public final void setColor(final ShortParameter value) {
        this.color = value;
    }
    
    public final StringParameter getLineType() {
        return this.lineType;
    }
    
    public final void setLineType(final StringParameter value) {
        this.lineType = value;
    }
    
    @Override
    public final Point3D2 getCenter() {
        return this.center;
    }
    
    @Override
    public final void setCenter(final Point3D2 value) {
        this.center = value;
    }
    
    @Override
    public final Point3D2 getNormal() {
        return this.normal;
    }
    
    @Override
    public final void setNormal(final Point3D2 value) {
        this.normal = value;
    }
    
    /**
     * Reads the parameter only when it reports a cached value and otherwise returns 0.0, so an
     * unset value reads as zero.
     */
    @Override
    public final double getDiameter() {
        return this.diameter.isCached() ? this.diameter.getValue().doubleValue() : 0.0;
    }
    
    @Override
    public final void setDiameter(final double value) {
        this.diameter.setValue(Double.valueOf(value));
    }
    
    /**
     * Returns the constant 19, whatever value the constructor passed to setTypeCode.
     */
    @Override
    public int getTypeCode() {
        return 19;
    }
    
    /**
     * writeEntity must run first so the shared entity data comes before the "100" subclass marker;
     * after it come color, line type, code 39, center, normal, insertion point and extrusion, in
     * that order.
     */
    @Override
    public void writeBody(final DwgObjectWriter writer, final DataStream dataStream) {
        this.writeEntity(writer, dataStream);
        writer.writeSubclassMarker(dataStream, "100", "AcDbLine");
        writer.writeValue(dataStream, this.getColor());
        writer.writeValue(dataStream, this.getLineType());
        // The mapped writer takes the entity's groupCodes map and the subclass name with the code,
        // while the tagged writes below take an already formatted tag.
        writer.writeMappedDouble(this.groupCodes, dataStream, 39, this.getDiameter(), "AcDbLine");
        // Tags are formatted with the invariant culture so the tag text does not depend on the
        // default locale.
        writer.writeTaggedDouble(dataStream, IntFormatter.format(10, CultureInfo.getInvariantCulture()), this.getCenter().getX());
        writer.writeTaggedDouble(dataStream, IntFormatter.format(20, CultureInfo.getInvariantCulture()), this.getCenter().getY());
        writer.writeTaggedDouble(dataStream, IntFormatter.format(30, CultureInfo.getInvariantCulture()), this.getCenter().getZCoordinate());
        writer.writeTaggedDouble(dataStream, IntFormatter.format(11, CultureInfo.getInvariantCulture()), this.getNormal().getX());
        writer.writeTaggedDouble(dataStream, IntFormatter.format(21, CultureInfo.getInvariantCulture()), this.getNormal().getY());
        writer.writeTaggedDouble(dataStream, IntFormatter.format(31, CultureInfo.getInvariantCulture()), this.getNormal().getZCoordinate());
        // The insertion point goes out under codes 210, 220 and 230 through the mapped writer,
        // after both points.
        writer.writeMappedDouble(this.groupCodes, dataStream, 210, this.getInsertionPoint().getX(), "AcDbLine");
        writer.writeMappedDouble(this.groupCodes, dataStream, 220, this.getInsertionPoint().getY(), "AcDbLine");
        writer.writeMappedDouble(this.groupCodes, dataStream, 230, this.getInsertionPoint().getZCoordinate(), "AcDbLine");
        writer.writeValue(dataStream, this.getExtrusion());
    }
}
