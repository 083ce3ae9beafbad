/*
 * Extends the dimension entity with four 3D points, each created with per-coordinate codes and
 * registered under the AcDb2LineAngularDimension marker. copyFrom copies the base state, and then
 * copies the points when the source has the same type. writeBody emits the base entity data, the
 * marker, the twelve coordinates and finally the owner reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class TwoLineAngularDimension extends DimensionEntity {
    private Point3D2 textPoint2;
    private Point3D2 firstPoint3;
    private Point3D2 secondPoint2;
    private Point3D2 thirdPoint;

    public TwoLineAngularDimension() {
        // The points must be set before the saveTo calls below, which read them back through the
        // getters and would otherwise act on null.
        this.setFirstPoint3(Point3D2.of(13, 23, 33));
        this.setSecondPoint2(Point3D2.of(14, 24, 34));
        this.setThirdPoint(Point3D2.of(15, 25, 35));
        this.setTextPoint2(Point3D2.of(16, 26, 36));
        // Registers each point with this object under the subclass marker, in the same order
        // writeBody uses: first, second, third, then text.
        this.getFirstPoint3().<TwoLineAngularDimension>saveTo("AcDb2LineAngularDimension", this);
        this.getSecondPoint2().<TwoLineAngularDimension>saveTo("AcDb2LineAngularDimension", this);
        this.getThirdPoint().<TwoLineAngularDimension>saveTo("AcDb2LineAngularDimension", this);
        this.getTextPoint2().<TwoLineAngularDimension>saveTo("AcDb2LineAngularDimension", this);
        this.setOwnerIndex(9);
        this.setRevision(2);
    }

    public final Point3D2 getTextPoint2() {
        return this.textPoint2;
    }

    public final void setTextPoint2(Point3D2 value) {
        this.textPoint2 = value;
    }

    public final Point3D2 getFirstPoint3() {
        return this.firstPoint3;
    }

    public final void setFirstPoint3(Point3D2 value) {
        this.firstPoint3 = value;
    }

    public final Point3D2 getSecondPoint2() {
        return this.secondPoint2;
    }

    public final void setSecondPoint2(Point3D2 value) {
        this.secondPoint2 = value;
    }

    public final Point3D2 getThirdPoint() {
        return this.thirdPoint;
    }

    public final void setThirdPoint(Point3D2 value) {
        this.thirdPoint = value;
    }

    @Override
    public void copyFrom(EntityContainer source) {
        // Base state is copied first. If the source is not a TwoLineAngularDimension, the cast
        // yields null and the four points keep their current values.
        super.copyFrom(source);
        TwoLineAngularDimension def = ValueConverter.<TwoLineAngularDimension>tryCast(source, TwoLineAngularDimension.class);
        if (def != null) {
            // Point references are shared with the source rather than duplicated. Writing the
            // fields directly and calling the setters are equivalent, because the setters only
            // assign.
            this.firstPoint3 = def.firstPoint3;
            this.secondPoint2 = def.secondPoint2;
            this.setThirdPoint(def.getThirdPoint());
            this.setTextPoint2(def.getTextPoint2());
        }
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // The base entity data must come first, followed by the marker string tagged with "100",
        // before any coordinate.
        this.writeEntity2(writer, stream);
        writer.writeTaggedString(stream, "100", "AcDb2LineAngularDimension");
        // Each coordinate is written with the code it was created with. The first point's X, Y and
        // Z use 13, 23 and 33, matching Point3D2.of(13, 23, 33), and the other points follow with
        // 14/24/34, 15/25/35 and 16/26/36.
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 13, this.getFirstPoint3().getX(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 23, this.getFirstPoint3().getY(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 33, this.getFirstPoint3().getZCoordinate(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 14, this.getSecondPoint2().getX(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 24, this.getSecondPoint2().getY(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 34, this.getSecondPoint2().getZCoordinate(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 15, this.getThirdPoint().getX(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 25, this.getThirdPoint().getY(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 35, this.getThirdPoint().getZCoordinate(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 16, this.getTextPoint2().getX(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 26, this.getTextPoint2().getY(), "AcDb2LineAngularDimension");
        writer.<TwoLineAngularDimension>writeMappedDouble(this.groupCodes, stream, 36, this.getTextPoint2().getZCoordinate(), "AcDb2LineAngularDimension");
        // The owner reference is written last, after all twelve doubles.
        writer.writeValue(stream, this.getOwnerRef());
    }
}
