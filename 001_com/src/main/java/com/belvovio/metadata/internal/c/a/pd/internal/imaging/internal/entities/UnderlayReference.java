/*
 * Holds an underlay reference entity in the AcDbUnderlayReference subclass: a definition
 * reference, an origin point, three scale factors, a rotation, two name strings, flags, contrast,
 * fade and a list of 2D clip points. Most of these live in parameter objects that ParameterFactory
 * creates with their group codes. Getters and setters read values or replace them. writeTo streams
 * the common entity data, then the subclass marker and each value under its code, then the clip
 * points as 11/21 pairs, and last the extension data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.visitors.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

import java.util.Iterator;

public class UnderlayReference extends ExtrudedEntity {
    /**
     * This is set in the field initializer, so it exists before the constructor body runs and
     * before any of the other parameters are made.
     */
    private StringParameter definitionReference = (StringParameter) ParameterFactory.create(340, this, "AcDbUnderlayReference");
    private final DoubleParameter scaleX;
    private final DoubleParameter scaleY;
    private final DoubleParameter scaleZ;
    private final DoubleParameter rotation;
    private final StringParameter name;
    private final StringParameter displayName;
    private final ShortParameter flags;
    private ShortParameter contrast;
    private ShortParameter fade;
    private Point3D2 origin;
    private ObjectList<Point2d> clipPoints;

    public UnderlayReference() {
        // The origin is built and saved under the subclass name first. setOrigin later replaces
        // this object, and writeTo reads whichever point the field holds at that moment.
        this.origin = Point3D2.of(10, 20, 30);
        this.origin.saveTo("AcDbUnderlayReference", this);
        this.scaleX = (DoubleParameter) ParameterFactory.create(41, this, "AcDbUnderlayReference");
        this.scaleY = (DoubleParameter) ParameterFactory.create(42, this, "AcDbUnderlayReference");
        this.scaleZ = (DoubleParameter) ParameterFactory.create(43, this, "AcDbUnderlayReference");
        // Each scale starts at 100.0 with its parameter disabled. writeTo still writes getScaleX,
        // getScaleY and getScaleZ under codes 41, 42 and 43.
        this.scaleX.setValue(100.0d);
        this.scaleY.setValue(100.0d);
        this.scaleZ.setValue(100.0d);
        this.scaleX.setEnabled(false);
        this.scaleY.setEnabled(false);
        this.scaleZ.setEnabled(false);
        this.rotation = (DoubleParameter) ParameterFactory.create(50, this, "AcDbUnderlayReference");
        // The insertion point inherited from the superclass is saved under this subclass too.
        // writeTo emits it under codes 210, 220 and 230, separate from the origin's 10, 20 and 30.
        getInsertionPoint().saveTo("AcDbUnderlayReference", this);
        this.flags = (ShortParameter) ParameterFactory.create(280, this, "AcDbUnderlayReference");
        this.contrast = (ShortParameter) ParameterFactory.create(281, this, "AcDbUnderlayReference");
        this.fade = (ShortParameter) ParameterFactory.create(282, this, "AcDbUnderlayReference");
        // The list starts empty, so a new reference writes no clip vertices.
        this.clipPoints = new ObjectList<>();
        this.name = (StringParameter) ParameterFactory.create(1, this, "AcDbUnderlayReference");
        this.displayName = (StringParameter) ParameterFactory.create(2, this, "AcDbUnderlayReference");
    }

    public final StringParameter getDefinitionReference() {
        return this.definitionReference;
    }

    /**
     * This replaces the parameter object itself, not its value. writeTo passes whichever object
     * the field then holds to writeMappedValue for code 340.
     */
    public final void setDefinitionReference(StringParameter value) {
        this.definitionReference = value;
    }

    public final ShortParameter getContrast() {
        return this.contrast;
    }

    /**
     * The contrast and fade setters also swap the whole ShortParameter, so once one is replaced,
     * the object made in the constructor is no longer written.
     */
    public final void setContrast(ShortParameter value) {
        this.contrast = value;
    }

    public final ShortParameter getFade() {
        return this.fade;
    }

    public final void setFade(ShortParameter value) {
        this.fade = value;
    }

    /**
     * Returns the live list, so points added through it are written by the next writeTo. A null
     * passed to setClipPoints makes writeTo throw when it asks the list for its iterator.
     */
    public final ObjectList<Point2d> getClipPoints() {
        return this.clipPoints;
    }

    public final void setClipPoints(ObjectList<Point2d> value) {
        this.clipPoints = value;
    }

    public final Point3D2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Point3D2 value) {
        this.origin = value;
    }

    public final double getRotation() {
        return this.rotation.getValue().doubleValue();
    }

    public final void setRotation(double value) {
        this.rotation.setValue(value);
    }

    public final String getName() {
        return this.name.getValue();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    public final String getDisplayName() {
        return this.displayName.getValue();
    }

    public final void setDisplayName(String value) {
        this.displayName.setValue(value);
    }

    public final double getScaleX() {
        return this.scaleX.getValue().doubleValue();
    }

    public final void setScaleX(double value) {
        this.scaleX.setValue(value);
    }

    public final double getScaleY() {
        return this.scaleY.getValue().doubleValue();
    }

    public final void setScaleY(double value) {
        this.scaleY.setValue(value);
    }

    public final double getScaleZ() {
        return this.scaleZ.getValue().doubleValue();
    }

    public final void setScaleZ(double value) {
        this.scaleZ.setValue(value);
    }

    /**
     * The short is widened to int here, and setFlags narrows with a cast, so values outside the
     * short range wrap. For example, setFlags(70000) stores 70000 - 65536 = 4464, and getFlags
     * then returns 4464.
     */
    public final int getFlags() {
        return this.flags.getValue().shortValue();
    }

    public final void setFlags(int value) {
        this.flags.setValue((short) value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Calls the visitor overload chosen for UnderlayReference, so the visitor receives the
        // concrete type.
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter dwgObjectWriter, DataStream dataStream) {
        // Common entity data goes first and the subclass marker second, and the codes follow in a
        // fixed order. Everything goes to one stream in sequence, so moving a call changes the
        // layout.
        writeEntity(dwgObjectWriter, dataStream);
        dwgObjectWriter.writeSubclassMarker(dataStream, "100", "AcDbUnderlayReference");
        // The definition reference, contrast and fade are passed as parameter objects. The numbers
        // are read through getters at write time.
        dwgObjectWriter.writeMappedValue(this.codeMapping, dataStream, 340, this.definitionReference, "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 10, this.origin.getX(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 20, this.origin.getY(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 30, this.origin.getZCoordinate(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 41, getScaleX(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 42, getScaleY(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 43, getScaleZ(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 50, getRotation(), "AcDbUnderlayReference");
        // Codes 210 to 230 carry the inherited insertion point, not the origin.
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 210, getInsertionPoint().getX(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 220, getInsertionPoint().getY(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedDouble(this.codeMapping, dataStream, 230, getInsertionPoint().getZCoordinate(), "AcDbUnderlayReference");
        // The flags come back as an int from getFlags and are cast to short for code 280.
        dwgObjectWriter.writeMappedShort(this.codeMapping, dataStream, 280, (short) getFlags(), "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedValue(this.codeMapping, dataStream, 281, this.contrast, "AcDbUnderlayReference");
        dwgObjectWriter.writeMappedValue(this.codeMapping, dataStream, 282, this.fade, "AcDbUnderlayReference");
        // Clip boundary vertices as group codes 11/21
        Iterator<Point2d> it = this.clipPoints.iterator();
        // Each clip vertex writes one 11 value and then one 21 value, using writeTaggedDouble with
        // a formatted code instead of the code mapping. Two vertices give the sequence 11, 21, 11,
        // 21, and an empty list writes nothing.
        try {
            while (it.hasNext()) {
                Point2d next = it.next();
                dwgObjectWriter.writeTaggedDouble(dataStream, IntFormatter.format(11), next.getX());
                dwgObjectWriter.writeTaggedDouble(dataStream, IntFormatter.format(21), next.getY());
            }
        } finally {
            // The iterator is disposed in the finally block when ValueConverter reports it as a
            // Disposable enumerator, so that cleanup also runs if a write throws partway through.
            if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // The extension data closes the record, after the clip points.
        dwgObjectWriter.writeValue(dataStream, getExtensionData());
    }
}
