/*
 * Models a swept surface entity as a set of typed parameters and number lists, and writes them to
 * a DWG stream in one fixed order. The constructor builds every field. Most parameters come from
 * ParameterFactory, and many are registered with this entity under the subclass name
 * "AcDbSweptSurface". The getters and setters hand out and replace those objects by reference.
 * writeBody first writes the inherited entity and surface data, then this class's fields; accept
 * passes the entity to a visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class SweptSurface extends CadEntityBase2 {
    /**
     * Integer and binary parameters, written straight after the subclass marker in the order
     * declared here.
     */
    private IntegerParameter startPoint;
    private IntegerParameter endPoint;
    private ByteArrayParameter startData;
    private IntegerParameter controlPointA;
    private IntegerParameter controlPointB;
    private ByteArrayParameter endData;
    /**
     * Number lists: writeBody writes each element as its own named double, so an empty list adds
     * nothing to the stream.
     */
    private DoubleList startCoords;
    private DoubleList endCoords;
    private DoubleParameter profileHandle;
    private DoubleParameter pathHandle;
    private DoubleParameter guideHandle;
    private DoubleParameter startCapHandle;
    private DoubleParameter endCapHandle;
    private DoubleParameter twistHandle;
    private DoubleList knots;
    private DoubleList weights;
    private BooleanParameter ownerHandle;
    private ShortParameter dimensionalFlag;
    private ShortParameter shapeFlag;
    private BooleanParameter ownerRef;
    private BooleanParameter auxRefB;
    private BooleanParameter auxRefC;
    private BooleanParameter auxRefD;
    private BooleanParameter auxRefE;
    /**
     * A three-part value whose components are written near the end of writeBody, just before the
     * modeler geometry.
     */
    private Point3D2 extendedData;

    public SweptSurface() {
        super();
        setOwnerIndex(57);
        // startPoint, endPoint and controlPointB share code 90, and controlPointA uses 91, so the
        // code alone does not tell these fields apart; only their write order does.
        startPoint = new IntegerParameter(90);
        endPoint = new IntegerParameter(90);
        // The factory result is cast, so a factory that returned another type for code 310 would
        // fail here with a ClassCastException.
        startData = (ByteArrayParameter) ParameterFactory.create(310);
        // Starting with an empty array gives each binary field a value before any setter runs.
        startData.setValue(new byte[0]);
        controlPointA = new IntegerParameter(91);
        controlPointB = new IntegerParameter(90);
        endData = (ByteArrayParameter) ParameterFactory.create(310);
        endData.setValue(new byte[0]);
        // Each list is built with the argument 16 and starts with no elements.
        this.startCoords = new DoubleList(16);
        this.endCoords = new DoubleList(16);
        // Each of these parameters is created with this entity as owner and the subclass name,
        // unlike the integer parameters above, which are built directly with no owner.
        profileHandle = (DoubleParameter) ParameterFactory.createWithOwner(42, this, "AcDbSweptSurface");
        pathHandle = (DoubleParameter) ParameterFactory.createWithOwner(43, this, "AcDbSweptSurface");
        guideHandle = (DoubleParameter) ParameterFactory.createWithOwner(44, this, "AcDbSweptSurface");
        startCapHandle = (DoubleParameter) ParameterFactory.createWithOwner(45, this, "AcDbSweptSurface");
        endCapHandle = (DoubleParameter) ParameterFactory.createWithOwner(48, this, "AcDbSweptSurface");
        twistHandle = (DoubleParameter) ParameterFactory.createWithOwner(49, this, "AcDbSweptSurface");
        this.knots = new DoubleList(16);
        this.weights = new DoubleList(16);
        ownerHandle = (BooleanParameter) ParameterFactory.createWithOwner(290, this, "AcDbSweptSurface");
        dimensionalFlag = (ShortParameter) ParameterFactory.createWithOwner(70, this, "AcDbSweptSurface");
        shapeFlag = (ShortParameter) ParameterFactory.createWithOwner(71, this, "AcDbSweptSurface");
        ownerRef = (BooleanParameter) ParameterFactory.createWithOwner(292, this, "AcDbSweptSurface");
        auxRefB = (BooleanParameter) ParameterFactory.createWithOwner(293, this, "AcDbSweptSurface");
        auxRefC = (BooleanParameter) ParameterFactory.createWithOwner(294, this, "AcDbSweptSurface");
        auxRefD = (BooleanParameter) ParameterFactory.createWithOwner(295, this, "AcDbSweptSurface");
        auxRefE = (BooleanParameter) ParameterFactory.createWithOwner(296, this, "AcDbSweptSurface");
        // The three codes go to the three components, and saveTo registers the value with this
        // entity under the same subclass name as the owned parameters.
        extendedData = Point3D2.of(11, 21, 31);
        extendedData.saveTo("AcDbSweptSurface", this);
    }

    public final DoubleParameter getTwistHandle() {
        return twistHandle;
    }

    /**
     * Setters store the given reference as is, so the caller and the entity share one object, and
     * writeBody writes whatever object is held when it runs.
     */
    public final void setTwistHandle(DoubleParameter value) {
        twistHandle = value;
    }

    /**
     * Reads the field that setOwnerRef assigns.
     */
    public final BooleanParameter getOwnerRef2() {
        return ownerRef;
    }

    public final void setOwnerRef(BooleanParameter value) {
        ownerRef = value;
    }

    public final BooleanParameter getAuxRefB() {
        return auxRefB;
    }

    public final void setAuxRefB(BooleanParameter value) {
        auxRefB = value;
    }

    public final BooleanParameter getAuxRefC() {
        return auxRefC;
    }

    public final void setAuxRefC(BooleanParameter value) {
        auxRefC = value;
    }

    public final DoubleParameter getProfileHandle() {
        return profileHandle;
    }

    public final void setProfileHandle(DoubleParameter value) {
        profileHandle = value;
    }

    public final DoubleParameter getGuideHandle() {
        return guideHandle;
    }

    public final void setGuideHandle(DoubleParameter value) {
        guideHandle = value;
    }

    public final DoubleParameter getPathHandle() {
        return pathHandle;
    }

    public final void setPathHandle(DoubleParameter value) {
        pathHandle = value;
    }

    public final IntegerParameter getControlPointA() {
        return controlPointA;
    }

    public final void setControlPointA(IntegerParameter value) {
        controlPointA = value;
    }

    public final IntegerParameter getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(IntegerParameter value) {
        startPoint = value;
    }

    public final ByteArrayParameter getEndData() {
        return endData;
    }

    /**
     * Replaces the end binary parameter with the given reference; the contents of value are not
     * copied.
     */
    public final void copyFrom(ByteArrayParameter value) {
        endData = value;
    }

    public final IntegerParameter getControlPointB() {
        return controlPointB;
    }

    public final void setControlPointB(IntegerParameter value) {
        controlPointB = value;
    }

    public final BooleanParameter getAuxRefE() {
        return auxRefE;
    }

    public final void setAuxRefE(BooleanParameter value) {
        auxRefE = value;
    }

    public final DoubleList getEndCoords() {
        return endCoords;
    }

    public final void setEndCoords(DoubleList value) {
        endCoords = value;
    }

    public final DoubleList getWeights() {
        return weights;
    }

    public final void setWeights(DoubleList value) {
        weights = value;
    }

    public final DoubleParameter getEndCapHandle() {
        return endCapHandle;
    }

    public final void setEndCapHandle(DoubleParameter value) {
        endCapHandle = value;
    }

    public final BooleanParameter getOwnerHandle() {
        return ownerHandle;
    }

    public final void setOwnerHandle(BooleanParameter value) {
        ownerHandle = value;
    }

    public final ShortParameter getDimensionalFlag() {
        return dimensionalFlag;
    }

    public final void setDimensionalFlag(ShortParameter value) {
        dimensionalFlag = value;
    }

    public final ShortParameter getShapeFlag() {
        return shapeFlag;
    }

    public final void setShapeFlag(ShortParameter value) {
        shapeFlag = value;
    }

    public final ByteArrayParameter getStartData() {
        return startData;
    }

    public final void setStartData(ByteArrayParameter value) {
        startData = value;
    }

    public final IntegerParameter getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(IntegerParameter value) {
        endPoint = value;
    }

    public final BooleanParameter getAuxRefD() {
        return auxRefD;
    }

    public final void setAuxRefD(BooleanParameter value) {
        auxRefD = value;
    }

    public final DoubleList getStartCoords() {
        return startCoords;
    }

    public final void setStartCoords(DoubleList value) {
        startCoords = value;
    }

    public final DoubleList getKnots() {
        return knots;
    }

    public final void setKnots(DoubleList value) {
        knots = value;
    }

    public final DoubleParameter getStartCapHandle() {
        return startCapHandle;
    }

    public final void setStartCapHandle(DoubleParameter value) {
        startCapHandle = value;
    }

    /**
     * Returns the same object that setExtendedData assigns and the constructor first builds.
     */
    public final Point3D2 getExtendedData2() {
        return extendedData;
    }

    public final void setExtendedData(Point3D2 value) {
        extendedData = value;
    }

    /**
     * Double dispatch: the visitor's overload for SweptSurface is chosen at compile time from the
     * static type of this.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /* Writes the individual fields of the entity to the DWG writer. */
    @Override
    public void writeBody(DwgObjectWriter binWriter, DataStream stream) {
        // Inherited entity data and surface data go first, then the subclass marker, then this
        // class's fields. The order of the calls below is the order of values in the stream, so
        // moving one changes the output layout.
        writeEntity(binWriter, stream);
        writeSurfaceData(binWriter, stream);
        binWriter.writeSubclassMarker(stream, "100", "AcDbSweptSurface");
        binWriter.writeValue(stream, startPoint);
        binWriter.writeValue(stream, endPoint);
        // The binary parameter is written through writeBinaryData with the array from getValue4,
        // not through writeValue.
        binWriter.writeBinaryData(startData.getValue4(), stream);
        binWriter.writeValue(stream, controlPointA);
        binWriter.writeValue(stream, controlPointB);
        binWriter.writeBinaryData(endData.getValue4(), stream);
        // Writes every start coordinate under the name IntFormatter.format(40). For example, a
        // list holding 1.5 and 2.0 yields two named doubles with that same name, in list order.
        DoubleList.DoubleCursor startCoords_cursor = startCoords.cursor();
        try {
            while (startCoords_cursor.advance()) {
                double distance = startCoords_cursor.current();
                binWriter.writeNamedDouble(stream, IntFormatter.format(40), distance);
            }
        } finally {
            // The finally block disposes the cursor only when it implements Disposable, and it
            // does so even if a write throws partway through the list.
            if (ValueConverter.isInstanceOf(startCoords_cursor, Disposable.class)) {
                ((Disposable) (startCoords_cursor)).dispose();
            }
        }
        // Same pattern as the start coordinates, using code 41.
        DoubleList.DoubleCursor endCoords_cursor = endCoords.cursor();
        try {
            while (endCoords_cursor.advance()) {
                double distance = endCoords_cursor.current();
                binWriter.writeNamedDouble(stream, IntFormatter.format(41), distance);
            }
        } finally {
            if (ValueConverter.isInstanceOf(endCoords_cursor, Disposable.class)) {
                ((Disposable) (endCoords_cursor)).dispose();
            }
        }
        // The six owned double parameters come between the two pairs of lists.
        binWriter.writeValue(stream, profileHandle);
        binWriter.writeValue(stream, pathHandle);
        binWriter.writeValue(stream, guideHandle);
        binWriter.writeValue(stream, startCapHandle);
        binWriter.writeValue(stream, endCapHandle);
        binWriter.writeValue(stream, twistHandle);
        // Knots are written with code 46 and weights with code 47. Each list writes as many values
        // as it holds, and nothing here checks that the two lists have the same length.
        DoubleList.DoubleCursor knots_cursor = knots.cursor();
        try {
            while (knots_cursor.advance()) {
                double distance = knots_cursor.current();
                binWriter.writeNamedDouble(stream, IntFormatter.format(46), distance);
            }
        } finally {
            if (ValueConverter.isInstanceOf(knots_cursor, Disposable.class)) {
                ((Disposable) (knots_cursor)).dispose();
            }
        }
        DoubleList.DoubleCursor weights_cursor = weights.cursor();
        try {
            while (weights_cursor.advance()) {
                double distance = weights_cursor.current();
                binWriter.writeNamedDouble(stream, IntFormatter.format(47), distance);
            }
        } finally {
            if (ValueConverter.isInstanceOf(weights_cursor, Disposable.class)) {
                ((Disposable) (weights_cursor)).dispose();
            }
        }
        // Boolean and short parameters follow in declaration order.
        binWriter.writeValue(stream, ownerHandle);
        binWriter.writeValue(stream, dimensionalFlag);
        binWriter.writeValue(stream, shapeFlag);
        binWriter.writeValue(stream, ownerRef);
        binWriter.writeValue(stream, auxRefB);
        binWriter.writeValue(stream, auxRefC);
        binWriter.writeValue(stream, auxRefD);
        binWriter.writeValue(stream, auxRefE);
        // The three components of extendedData are written one by one, X, Y and then Z.
        binWriter.writeValue(stream, extendedData.getXProperty());
        binWriter.writeValue(stream, extendedData.getYProperty());
        binWriter.writeValue(stream, extendedData.getZBinding());
        // Modeler geometry from the base class is always the last value written.
        binWriter.writeValue(stream, getModelerGeometry());
    }
}
