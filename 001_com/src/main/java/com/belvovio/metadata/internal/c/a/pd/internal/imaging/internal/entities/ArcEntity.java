/*
 * Models an arc as a set of registered parameters under the AcDbArc subclass: start and end angles
 * carry codes 50 and 51, and a center point carries codes 210, 220 and 230. Getters and setters
 * read and write through those parameter objects, so writeBody always emits their current values.
 * Serialization writes base entity data first, then base properties, then the AcDbArc marker and
 * the arc fields in a fixed order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;

public class ArcEntity extends Circle3 implements ArcGeometry {
    /**
     * Created when the field is initialized, before the constructor body registers it; code 50
     * matches the tag that writeBody uses for the start angle.
     */
    protected DoubleParameter startAngle = new DoubleParameter(50);
    protected DoubleParameter endAngle;
    private short flags;
    private Point3D2 centerPoint;

    public ArcEntity() {
        endAngle = new DoubleParameter(51);
        registerParameter("AcDbArc", startAngle);
        registerParameter("AcDbArc", endAngle);
        centerPoint = Point3D2.of(210, 220, 230);
        centerPoint.saveTo("AcDbArc", this);
        setOwnerIndex(4);
    }

    public ArcEntity(Point3D2 centerPoint, double radius, double startAngle, double endAngle) {
        // Runs the no-argument constructor first so the angle parameters exist and are registered
        // before the setters below write into them; the null check therefore comes after a full
        // default build.
        this();
        if (centerPoint == null) {
            throw new ArgumentNullException("centerPoint");
        }

        getStartPoint().getXProperty().setValue(centerPoint.getX());
        getStartPoint().getYProperty().setValue(centerPoint.getY());
        getStartPoint().getZBinding().setValue(centerPoint.getZCoordinate());
        setRadius(radius);
        setFirstValue(startAngle);
        setSecondValue(endAngle);
    }

    public final Point3D2 getCenterPoint() {
        return centerPoint;
    }

    public final void setCenterPoint(Point3D2 value) {
        // Replaces only the field; writeBody reads coordinates from whichever point this field
        // holds at write time.
        centerPoint = value;
    }

    @Override
    public final double getSecondValue() {
        return endAngle.getValue();
    }

    @Override
    public final void setSecondValue(double value) {
        endAngle.setValue(value);
    }

    @Override
    public final double getFirstValue() {
        return startAngle.getValue();
    }

    @Override
    public final void setFirstValue(double value) {
        startAngle.setValue(value);
    }

    @Override
    public final short getFlags2() {
        return this.flags;
    }

    @Override
    public final void setFlags2(short value) {
        this.flags = value;
    }

    @Override
    public int getTypeCode() {
        return 0x0011;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        writeEntity(writer, stream);
        writeProperties(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbArc");
        // Numeric tags are formatted with the invariant culture so the tag text does not vary with
        // the host locale.
        writer.writeTaggedDouble(stream, IntFormatter.format(50, CultureInfo.getInvariantCulture()), getFirstValue());
        writer.writeTaggedDouble(stream, IntFormatter.format(51, CultureInfo.getInvariantCulture()), getSecondValue());
        // Center coordinates follow the angles, and the extra parameter comes last; the stream is
        // sequential, so this order is the output order.
        writer.writeValue(stream, centerPoint.getXProperty());
        writer.writeValue(stream, centerPoint.getYProperty());
        writer.writeValue(stream, centerPoint.getZBinding());
        writer.writeValue(stream, getExtraParameter());
    }
}
