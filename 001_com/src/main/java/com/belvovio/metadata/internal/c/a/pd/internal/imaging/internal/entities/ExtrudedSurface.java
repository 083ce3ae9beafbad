/*
 * Holds the data of an extruded surface entity as typed parameter objects, two points and three
 * lists of doubles, and writes them out through writeBody. The constructor creates a starting
 * object for each field; most parameters come from ParameterFactory, which receives a numeric
 * code, this entity and the AcDbExtrudedSurface name. The accessors hand out and replace those
 * objects by reference. writeBody first calls the inherited entity and surface writers, then emits
 * the subclass marker and every field in a fixed sequence, expanding each list into one tagged
 * double per element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

public class ExtrudedSurface extends CadEntityBase2 {
    /**
     * Both counts are built with the same code 90 and written back to back right after the
     * subclass marker; nothing in this class ties their values to the lengths of the three lists.
     */
    private IntegerParameter countA;
    private IntegerParameter countB;
    /**
     * Written through writeBlockParameter using its getValue4 result, unlike the other parameters,
     * which go through writeValue.
     */
    private ByteArrayParameter proxyData;
    /**
     * Written as its X, Y and Z properties in that order, straight after the proxy bytes.
     */
    private Point3D2 originPoint;
    /**
     * Each element becomes its own entry tagged 40, so the list length decides how many entries
     * appear; an empty list writes none.
     */
    private DoubleList widthValues;
    /**
     * The six extents are written consecutively, A through F, between the width entries and the
     * knot entries; E and F carry codes 48 and 49, while 46 and 47 are the tags used for the knot
     * and weight lists.
     */
    private DoubleParameter extentA;
    private DoubleParameter extentB;
    private DoubleParameter extentC;
    private DoubleParameter extentD;
    private DoubleParameter extentE;
    private DoubleParameter extentF;
    /**
     * Each element is written as its own entry tagged 46, after extentF.
     */
    private DoubleList knotValues;
    /**
     * Each element is written as its own entry tagged 47, after the knot entries.
     */
    private DoubleList weightValues;
    private BooleanParameter isSolid;
    private ShortParameter flagsA;
    private ShortParameter flagsB;
    private BooleanParameter isRational;
    private BooleanParameter isPeriodic;
    private BooleanParameter isPlanar;
    private BooleanParameter isClosedU;
    private BooleanParameter isClosedV;
    private Point3D2 axisPoint;
    /**
     * Read only in the constructor, where it is passed to all three DoubleList constructors;
     * setting it to 32, for example, affects lists of instances built afterwards, not those that
     * already exist.
     */
    public static int defaultCapacity = 16;

    /**
     * Creates a starting object for each field, so the fields writeBody dereferences are in place
     * before any setter is called.
     */
    public ExtrudedSurface() {
        this.setOwnerIndex(56);
        this.countA = new IntegerParameter(90);
        this.countB = new IntegerParameter(90);
        this.proxyData = new ByteArrayParameter(310, 1);
        // Starts the payload as an empty array rather than leaving the parameter unset.
        this.proxyData.setValue(new byte[]{});
        this.originPoint = Point3D2.of(10, 20, 30);
        // saveTo receives the same subclass name and entity that the factory calls below receive.
        this.originPoint.saveTo("AcDbExtrudedSurface", this);
        this.widthValues = new DoubleList(defaultCapacity);
        // Each cast assumes the factory returns the parameter type matching the code; a mismatch
        // fails here with a ClassCastException while the entity is being built.
        this.extentA = (DoubleParameter) ParameterFactory.createNamed(42, this, "AcDbExtrudedSurface");
        this.extentB = (DoubleParameter) ParameterFactory.createNamed(43, this, "AcDbExtrudedSurface");
        this.extentC = (DoubleParameter) ParameterFactory.createNamed(44, this, "AcDbExtrudedSurface");
        this.extentD = (DoubleParameter) ParameterFactory.createNamed(45, this, "AcDbExtrudedSurface");
        this.extentE = (DoubleParameter) ParameterFactory.createNamed(48, this, "AcDbExtrudedSurface");
        this.extentF = (DoubleParameter) ParameterFactory.createNamed(49, this, "AcDbExtrudedSurface");
        this.knotValues = new DoubleList(defaultCapacity);
        this.weightValues = new DoubleList(defaultCapacity);
        this.isSolid = (BooleanParameter) ParameterFactory.createNamed(290, this, "AcDbExtrudedSurface");
        this.flagsA = (ShortParameter) ParameterFactory.createNamed(70, this, "AcDbExtrudedSurface");
        this.flagsB = (ShortParameter) ParameterFactory.createNamed(71, this, "AcDbExtrudedSurface");
        this.isRational = (BooleanParameter) ParameterFactory.createNamed(292, this, "AcDbExtrudedSurface");
        this.isPeriodic = (BooleanParameter) ParameterFactory.createNamed(293, this, "AcDbExtrudedSurface");
        this.isPlanar = (BooleanParameter) ParameterFactory.createNamed(294, this, "AcDbExtrudedSurface");
        this.isClosedU = (BooleanParameter) ParameterFactory.createNamed(295, this, "AcDbExtrudedSurface");
        this.isClosedV = (BooleanParameter) ParameterFactory.createNamed(296, this, "AcDbExtrudedSurface");
        // The axis point uses codes 11, 21 and 31, distinct from the origin point's 10, 20 and 30.
        this.axisPoint = Point3D2.of(11, 21, 31);
        this.axisPoint.saveTo("AcDbExtrudedSurface", this);
    }

    public final ShortParameter getFlagsA() {
        return this.flagsA;
    }

    /**
     * Like every setter here, this replaces the held object outright; writeBody writes whichever
     * object is held when it runs.
     */
    public final void setFlagsA(ShortParameter value) {
        this.flagsA = value;
    }

    public final ShortParameter getFlagsB() {
        return this.flagsB;
    }

    public final void setFlagsB(ShortParameter value) {
        this.flagsB = value;
    }

    public final BooleanParameter getIsRational() {
        return this.isRational;
    }

    public final void setIsRational(BooleanParameter value) {
        this.isRational = value;
    }

    public final BooleanParameter getIsPeriodic() {
        return this.isPeriodic;
    }

    public final void setIsPeriodic(BooleanParameter value) {
        this.isPeriodic = value;
    }

    public final BooleanParameter getIsPlanar() {
        return this.isPlanar;
    }

    public final void setIsPlanar(BooleanParameter value) {
        this.isPlanar = value;
    }

    public final BooleanParameter getIsClosedU() {
        return this.isClosedU;
    }

    public final void setIsClosedU(BooleanParameter value) {
        this.isClosedU = value;
    }

    public final BooleanParameter getIsClosedV() {
        return this.isClosedV;
    }

    public final void setIsClosedV(BooleanParameter value) {
        this.isClosedV = value;
    }

    public final DoubleParameter getExtentF() {
        return this.extentF;
    }

    public final void setExtentF(DoubleParameter value) {
        this.extentF = value;
    }

    public final DoubleParameter getExtentE() {
        return this.extentE;
    }

    public final void setExtentE(DoubleParameter value) {
        this.extentE = value;
    }

    public final ByteArrayParameter getProxyData() {
        return this.proxyData;
    }

    /**
     * Despite its name this only stores the given reference, so later changes to that parameter
     * object show through this entity.
     */
    public final void copyFrom(ByteArrayParameter value) {
        this.proxyData = value;
    }

    public final IntegerParameter getCountB() {
        return this.countB;
    }

    public final void setCountB(IntegerParameter value) {
        this.countB = value;
    }

    public final IntegerParameter getCountA() {
        return this.countA;
    }

    public final void setCountA(IntegerParameter value) {
        this.countA = value;
    }

    public final Point3D2 getOriginPoint() {
        return this.originPoint;
    }

    public final void setOriginPoint(Point3D2 value) {
        this.originPoint = value;
    }

    public final Point3D2 getAxisPoint() {
        return this.axisPoint;
    }

    public final void setAxisPoint(Point3D2 value) {
        this.axisPoint = value;
    }

    public final DoubleParameter getExtentA() {
        return this.extentA;
    }

    public final void setExtentA(DoubleParameter value) {
        this.extentA = value;
    }

    public final DoubleParameter getExtentC() {
        return this.extentC;
    }

    public final void setExtentC(DoubleParameter value) {
        this.extentC = value;
    }

    public final BooleanParameter getIsSolid() {
        return this.isSolid;
    }

    public final void setIsSolid(BooleanParameter value) {
        this.isSolid = value;
    }

    public final DoubleParameter getExtentB() {
        return this.extentB;
    }

    public final void setExtentB(DoubleParameter value) {
        this.extentB = value;
    }

    /**
     * Returns the live list, so adding to it changes what writeBody emits; the same holds for the
     * knot and weight lists.
     */
    public final DoubleList getWidthValues() {
        return this.widthValues;
    }

    public final void setWidthValues(DoubleList value) {
        this.widthValues = value;
    }

    public final DoubleList getKnotValues() {
        return this.knotValues;
    }

    public final void setKnotValues(DoubleList value) {
        this.knotValues = value;
    }

    public final DoubleList getWeightValues() {
        return this.weightValues;
    }

    public final void setWeightValues(DoubleList value) {
        this.weightValues = value;
    }

    public final DoubleParameter getExtentD() {
        return this.extentD;
    }

    public final void setExtentD(DoubleParameter value) {
        this.extentD = value;
    }

    @Override
    public int getTypeCode() {
        // Constant for every instance.
        return 527;
    }

    @Override
    public void acceptVisitor(DxfEntityVisitor visitor) {
        // Double dispatch: the visitor's extruded-surface callback receives this instance.
        visitor.visitExtrudedSurface(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // Inherited entity and surface data precede the subclass marker; the output layout is
        // fixed purely by the order of these calls, so moving any call changes what is written.
        this.writeEntity(writer, stream);
        this.writeSurfaceData(writer, stream);
        // The marker uses the literal code "100" and the same subclass name the constructor passes
        // to the factory.
        writer.writeSubclassMarker(stream, "100", "AcDbExtrudedSurface");
        writer.writeValue(stream, this.countA);
        writer.writeValue(stream, this.countB);
        // The bytes are written exactly as held; in the default case that is the empty array set
        // in the constructor.
        writer.writeBlockParameter(this.proxyData.getValue4(), stream);
        writer.writeValue(stream, this.originPoint.getXProperty());
        writer.writeValue(stream, this.originPoint.getYProperty());
        writer.writeValue(stream, this.originPoint.getZBinding());


        // The finally block disposes the cursor only when it implements Disposable, and does so
        // even if a write throws. For widths {1.5, 2.0} this loop writes two entries tagged 40, in
        // list order.
        DoubleList.DoubleCursor widthCursor = this.widthValues.cursor();
        try {
            while (widthCursor.advance()) {
                double widthValue = widthCursor.current();
                writer.writeTaggedDouble(stream, IntFormatter.format(40), widthValue);
            }
        } finally {
            if (ValueConverter.isInstanceOf(widthCursor, Disposable.class)) {
                Disposable disposable = (Disposable) widthCursor;
                disposable.dispose();
            }
        }

        writer.writeValue(stream, this.extentA);
        writer.writeValue(stream, this.extentB);
        writer.writeValue(stream, this.extentC);
        writer.writeValue(stream, this.extentD);
        writer.writeValue(stream, this.extentE);
        writer.writeValue(stream, this.extentF);

        // Same cursor pattern as the widths, with tag 46.
        DoubleList.DoubleCursor knotCursor = this.knotValues.cursor();
        try {
            while (knotCursor.advance()) {
                double knotValue = knotCursor.current();
                writer.writeTaggedDouble(stream, IntFormatter.format(46), knotValue);
            }
        } finally {
            if (ValueConverter.isInstanceOf(knotCursor, Disposable.class)) {
                Disposable disposable = (Disposable) knotCursor;
                disposable.dispose();
            }
        }

        // Same cursor pattern again, with tag 47; the weights follow the knots directly.
        DoubleList.DoubleCursor weightCursor = this.weightValues.cursor();
        try {
            while (weightCursor.advance()) {
                double weightValue = weightCursor.current();
                writer.writeTaggedDouble(stream, IntFormatter.format(47), weightValue);
            }
        } finally {
            if (ValueConverter.isInstanceOf(weightCursor, Disposable.class)) {
                Disposable disposable = (Disposable) weightCursor;
                disposable.dispose();
            }
        }

        // The boolean and short parameters follow the weights in this fixed order, then the axis
        // point's three components.
        writer.writeValue(stream, this.isSolid);
        writer.writeValue(stream, this.flagsA);
        writer.writeValue(stream, this.flagsB);
        writer.writeValue(stream, this.isRational);
        writer.writeValue(stream, this.isPeriodic);
        writer.writeValue(stream, this.isPlanar);
        writer.writeValue(stream, this.isClosedU);
        writer.writeValue(stream, this.isClosedV);
        writer.writeValue(stream, this.axisPoint.getXProperty());
        writer.writeValue(stream, this.axisPoint.getYProperty());
        writer.writeValue(stream, this.axisPoint.getZBinding());
        // The children collection is the last item written for this entity.
        writer.writeValue(stream, this.getChildren());
    }
}
