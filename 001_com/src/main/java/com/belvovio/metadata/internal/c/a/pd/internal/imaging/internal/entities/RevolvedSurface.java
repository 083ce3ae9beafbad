package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

/**
 * Represents revolved surface object
 */
public class RevolvedSurface extends CadEntityBase2 {
    /*
        AcDbSurface Class
        If a solid is infinitesimally thin, it is represented by a planar or curved surface. 
        The Base Surface Object is used to hold an extra integer value that represents the U isoline density set by the wireframe.
    */

    /*
     *	AcDbRevolvedSurface Class
     *	Revolved surfaces are swept around an arbitrary axis. 
     *	The procedural surface consists of an established profile rotated about an axis to a specific degree of rotation
    */

    /*
    *	Axis of revolution, stored in a reference object. (90)
    */
    private IntegerParameter centerPoint;

    /*
    *	Origin of axis of revolution. (90)
    */
    private IntegerParameter axisPoint;

    /*
    *	Proxy data per Proxy Data section. (310)
    */
    private ByteArrayParameter proxyData;

    /*
     *	Origin of profile curve. (WCS) (10, 20, 30)
     */
    private Point3D2 origin;

    /*
    *	Reference vector for controlling the revolution of the profile curve. (WCS) (11, 21, 31)
    */
    private Point3D2 referencePoint;

    /*
    *	Radius for object.	(40)	Revolved surface
    */
    private DoubleParameter radius;

    /*
    *	Start Angle for object.	(41)	Revolved surface
    */
    private DoubleParameter startAngle;

    /*
    *	Angle between sections. (0 for free-form ruled surface.) (42)
    */
    private DoubleList doubleList;

    /*
    *	45-degree angle sweep that has been applied in the X direction. (43)
    */
    private DoubleParameter scaleX;

    /*
    *	45-degree angle sweep that has been applied in the Y direction. (44)
    */
    private DoubleParameter scaleY;

    /*
    *	45-degree angle sweep that has been applied in the Z direction. (45)
    */
    private DoubleParameter scaleZ;

    /*
    *	Defines the surface by twisting the u direction. (46)
    */
    private DoubleParameter twist;

    /*
    *	Closed in V direction (290)
    */
    private BooleanParameter closed;

    /*
    *	Swept surface (291)
    */
    private BooleanParameter revolved;

    /**
     * Registers the revolved-surface parameters with this entity under the AcDbRevolvedSurface
     * subclass. Both axis fields use group code 90, so they are told apart only by the order
     * writeBody emits them in.
     */
    public RevolvedSurface() {
        setOwnerIndex(55);
        centerPoint = new IntegerParameter(90);
        axisPoint = new IntegerParameter(90);
        // proxyData is made without an owner or subclass, unlike the surrounding parameters, and
        // starts as an empty byte array. writeBody can read its bytes without a null check unless
        // setProxyData replaces it with null.
        proxyData = (ByteArrayParameter) ParameterFactory.create(310);
        proxyData.setBytes(new byte[] {});
        origin = Point3D2.of(10, 20, 30);
        origin.saveTo("AcDbRevolvedSurface", this);
        referencePoint = Point3D2.of(11, 21, 31);
        referencePoint.saveTo("AcDbRevolvedSurface", this);
        radius = (DoubleParameter) ParameterFactory.create(40, this, "AcDbRevolvedSurface");
        startAngle = (DoubleParameter) ParameterFactory.create(41, this, "AcDbRevolvedSurface");
        // The list starts empty with room for 16 values. Each value becomes one group-42 line in
        // writeBody, so an empty list writes no 42 lines at all.
        doubleList = new DoubleList(16);
        scaleX = (DoubleParameter) ParameterFactory.create(43, this, "AcDbRevolvedSurface");
        scaleY = (DoubleParameter) ParameterFactory.create(44, this, "AcDbRevolvedSurface");
        scaleZ = (DoubleParameter) ParameterFactory.create(45, this, "AcDbRevolvedSurface");
        twist = (DoubleParameter) ParameterFactory.create(46, this, "AcDbRevolvedSurface");

        closed = (BooleanParameter) ParameterFactory.create(290, this, "AcDbRevolvedSurface");
        revolved = (BooleanParameter) ParameterFactory.create(291, this, "AcDbRevolvedSurface");
    }

    /*
    *	Origin of axis of revolution. (90)
    */
    public final IntegerParameter getAxisPoint() {
        return axisPoint;
    }

    public final void setAxisPoint(IntegerParameter value) {
        axisPoint = value;
    }

    /*
     *	Origin of profile curve. (WCS) (10, 20, 30)
     */
    public final Point3D2 getOrigin() {
        return origin;
    }

    public final void setOrigin(Point3D2 value) {
        origin = value;
    }

    /*
     *	Reference vector for controlling the revolution of the profile curve. 
     *	(WCS) (11, 21, 31)
     */
    public final Point3D2 getReferencePoint() {
        return referencePoint;
    }

    public final void setReferencePoint(Point3D2 value) {
        referencePoint = value;
    }

    /*
    *	Proxy data per Proxy Data section. (310)
    */
    public final ByteArrayParameter getProxyData() {
        return proxyData;
    }

    public final void setProxyData(ByteArrayParameter value) {
        proxyData = value;
    }

    /*
    *	Swept surface (291)
    */
    public final BooleanParameter getRevolved() {
        return revolved;
    }

    public final void setRevolved(BooleanParameter value) {
        revolved = value;
    }

    /*
    *	Angle sweep that has been applied in the X direction. (43)
    */
    public final DoubleParameter getScaleX() {
        return scaleX;
    }

    public final void setScaleX(DoubleParameter value) {
        scaleX = value;
    }

    /*
    *	45-degree angle sweep that has been applied in the Z direction. (45)
    */
    public final DoubleParameter getScaleZ() {
        return scaleZ;
    }

    public final void setScaleZ(DoubleParameter value) {
        scaleZ = value;
    }

    /*
    *	Axis of revolution, stored in a reference object. (90)
    */
    public final IntegerParameter getCenterPoint() {
        return centerPoint;
    }

    public final void setCenterPoint(IntegerParameter value) {
        centerPoint = value;
    }

    /*
    *	Radius for object.	(40)	Revolved surface
    */
    public final DoubleParameter getRadius() {
        return radius;
    }

    public final void setRadius(DoubleParameter value) {
        radius = value;
    }

    /*
    *	Closed in V direction (290)
    */
    public final BooleanParameter getClosed() {
        return closed;
    }

    public final void setClosed(BooleanParameter value) {
        closed = value;
    }

    /*
    *	Start Angle for object.	(41)	Revolved surface
    */
    public final DoubleParameter getStartAngle() {
        return startAngle;
    }

    public final void setStartAngle(DoubleParameter value) {
        startAngle = value;
    }

    /*
    *	45-degree angle sweep that has been applied in the Y direction. (44)
    */
    public final DoubleParameter getScaleY() {
        return scaleY;
    }

    public final void setScaleY(DoubleParameter value) {
        scaleY = value;
    }

    /*
    *	Angle between sections. (0 for free-form ruled surface.) (42)
    */
    public final DoubleList getDoubleList() {
        return doubleList;
    }

    public final void setDoubleList(DoubleList value) {
        doubleList = value;
    }

    /*
    *	Defines the surface by twisting the u direction. (46)
    */
    public final DoubleParameter getTwist() {
        return twist;
    }

    public final void setTwist(DoubleParameter value) {
        twist = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * The output order is fixed: entity data, then surface data, then the AcDbRevolvedSurface
     * marker and its codes in sequence. Readers match values by code and position, so reordering
     * these lines changes which field a value lands in.
     */
    @Override
    public void writeBody(DwgObjectWriter writer, DxfTextSink textSink) {
        writeEntity(writer, textSink); /*AcDbEntity Class*/
        writeSurfaceData(writer, textSink);

        // Everything after this marker belongs to the AcDbRevolvedSurface subclass, so the marker
        // must come before the first code-90 value.
        writer.writeSubclassMarker(textSink, "100", "AcDbRevolvedSurface");
        // Both this line and the next write code 90. Swapping them swaps the center and axis
        // values in the output.
        writer.writeValue(textSink, centerPoint); /*"Axis of revolution, stored in a reference object."*/
        writer.writeValue(textSink, axisPoint); /*"Origin of axis of revolution."*/
        // Proxy bytes go through the binary writer rather than writeValue, so they are emitted as
        // binary data. An empty array is still passed to the writer.
        writer.writeBinaryValue(proxyData.getBytes(), textSink); /*Proxy data per Proxy Data section.*/
        writer.writeValue(textSink, origin.getXProperty()); /*"Origin of profile curve. (WCS)"*/
        writer.writeValue(textSink, origin.getYProperty());
        // The Z part is read through getZBinding, not a Z property like X and Y use. This keeps
        // the code-30 value with its own binding.
        writer.writeValue(textSink, origin.getZBinding());
        writer.writeValue(textSink, referencePoint.getXProperty()); /*"Reference vector for controlling the revolution of the profile curve."*/
        writer.writeValue(textSink, referencePoint.getYProperty());
        writer.writeValue(textSink, referencePoint.getZBinding());
        writer.writeValue(textSink, radius); /*"radius"*/
        writer.writeValue(textSink, startAngle); /*"Start Angle"*/

        // The list is walked with a cursor. Each value goes out under code 42 in list order, with
        // duplicates kept. For example, a list of 0.5 and 0.5 writes two 42 lines.
        DoubleList.DoubleCursor cursor = doubleList.cursor();
        try {
            while (cursor.advance()) {
                double currValue = cursor.current();
                writer.writeNamedDouble(textSink, IntFormatter.format(42), currValue); /*"Angle between sections"*/
            }
        } finally {
            // The cursor is released only if it is Disposable. The finally block ensures this also
            // happens when a write throws partway through.
            if (ValueConverter.isInstanceOf(cursor, Disposable.class)) {
                ((Disposable) cursor).dispose();
            }
        }
        writer.writeValue(textSink, scaleX); /*"45-degree angle sweep that has been applied in the X direction."*/
        writer.writeValue(textSink, scaleY); /*"45-degree angle sweep that has been applied in the Y direction."*/
        writer.writeValue(textSink, scaleZ); /*"45-degree angle sweep that has been applied in the Z direction."*/
        writer.writeValue(textSink, twist); /*"Defines the surface by twisting the u direction."*/
        writer.writeValue(textSink, closed); /*"Closed in V direction"*/
        writer.writeValue(textSink, revolved); /*"Swept surface"*/

        // Child entities are written last, after every AcDbRevolvedSurface code.
        writer.writeValue(textSink, getChildren());
    }
}
