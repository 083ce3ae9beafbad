/*
 * Holds vertex data as typed parameter objects, each created from its group code, and serves the
 * Vertex accessors by boxing and unboxing values. The shown subclasses register these objects
 * under their own subclass name in their constructors. At write time they call writeBody here for
 * the entity data and marker, then writeVertexData with that same name. The fields are public, and
 * subclasses read and assign them directly, as in copyFrom. writeBody tests the runtime class, so
 * FaceRecord output differs from that of the other subclasses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

public class VertexBase extends CadEntity implements Vertex {
    public DoubleParameter bulge;
    public DoubleParameter tangent;
    public DoubleParameter endWidth;
    public ShortParameter flags;
    public ShortParameter vertexIndex1;
    public ShortParameter vertexIndex2;
    public ShortParameter vertexIndex3;
    public ShortParameter vertexIndex4;
    public DoubleParameter startWidth;
    public IntegerParameter identifier;
    public Point3D2 position;

    public VertexBase() {
        setOwnerIndex(46);
        // ParameterFactory builds each parameter from its group code and the result is cast to the
        // expected type. If the factory returned another type for a code, this line would throw a
        // ClassCastException.
        this.startWidth = (DoubleParameter) ParameterFactory.create(40);
        this.endWidth = (DoubleParameter) ParameterFactory.create(41);
        this.bulge = (DoubleParameter) ParameterFactory.create(42);
        this.flags = (ShortParameter) ParameterFactory.create(70);
        this.tangent = (DoubleParameter) ParameterFactory.create(50);
        this.vertexIndex1 = (ShortParameter) ParameterFactory.create(71);
        this.vertexIndex2 = (ShortParameter) ParameterFactory.create(72);
        this.vertexIndex3 = (ShortParameter) ParameterFactory.create(73);
        this.vertexIndex4 = (ShortParameter) ParameterFactory.create(74);
        this.identifier = (IntegerParameter) ParameterFactory.create(91);
        this.position = Point3D2.of(10, 20, 30);
    }

    @Override
    public final Point3D2 getPosition() {
        return this.position;
    }

    @Override
    public final void setPosition(Point3D2 value) {
        this.position = value;
    }

    /**
     * Hands out the live parameter object, not a number, which lets writeVertexData pass it whole
     * to writeMappedValue.
     */
    @Override
    public final DoubleParameter getBulge() {
        return this.bulge;
    }

    @Override
    public final void setBulge(DoubleParameter value) {
        this.bulge = value;
    }

    /**
     * The primitive getters unbox through getValue(), so they need the parameter to hold a value.
     * A null value makes the call throw a NullPointerException.
     */
    @Override
    public final double getTangent() {
        return this.tangent.getValue().doubleValue();
    }

    /**
     * Setters box the primitive and store it in the existing parameter object rather than
     * replacing that object. Any other reference to the same object, including one shared after
     * copyFrom, therefore sees the new value.
     */
    @Override
    public final void setTangent(double value) {
        this.tangent.setValue(Double.valueOf(value));
    }

    @Override
    public final double getEndWidth() {
        return this.endWidth.getValue().doubleValue();
    }

    @Override
    public final void setEndWidth(double value) {
        this.endWidth.setValue(Double.valueOf(value));
    }

    @Override
    public final short getFlags4() {
        return this.flags.getValue().shortValue();
    }

    @Override
    public final void setFlags4(short value) {
        this.flags.setValue(Short.valueOf(value));
    }

    @Override
    public final short getVertexIndex1() {
        return this.vertexIndex1.getValue().shortValue();
    }

    @Override
    public final void setVertexIndex1(short value) {
        this.vertexIndex1.setValue(Short.valueOf(value));
    }

    @Override
    public final short getVertexIndex2() {
        return this.vertexIndex2.getValue().shortValue();
    }

    @Override
    public final void setVertexIndex2(short value) {
        this.vertexIndex2.setValue(Short.valueOf(value));
    }

    @Override
    public final short getVertexIndex3() {
        return this.vertexIndex3.getValue().shortValue();
    }

    @Override
    public final void setVertexIndex3(short value) {
        this.vertexIndex3.setValue(Short.valueOf(value));
    }

    @Override
    public final short getVertexIndex4() {
        return this.vertexIndex4.getValue().shortValue();
    }

    @Override
    public final void setVertexIndex4(short value) {
        this.vertexIndex4.setValue(Short.valueOf(value));
    }

    @Override
    public final double getStartWidth() {
        return this.startWidth.getValue().doubleValue();
    }

    @Override
    public final void setStartWidth(double value) {
        this.startWidth.setValue(Double.valueOf(value));
    }

    @Override
    public final int getIdentifier() {
        return this.identifier.getValue().intValue();
    }

    @Override
    public final void setIdentifier(int value) {
        this.identifier.setValue(Integer.valueOf(value));
    }

    /**
     * Writes position, widths, bulge, flags, tangent, indices and identifier in the same order as
     * SimpleVertex.writeVertexFields. It passes codeMap and className with each group code to the
     * writer's mapped calls. Scalars are read through the getters, while the bulge goes out as its
     * parameter object. Unlike writeVertexFields, there is no zero test for the identifier, so
     * code 91 is handed to the writer even when the identifier is 0.
     */
    public final void writeVertexData(DwgObjectWriter streamWriter, DxfTextSink streamToWriteIn, String className) {
        streamWriter.writeMappedDouble(this.codeMap, streamToWriteIn, 10, getPosition().getX(), className);
        streamWriter.writeMappedDouble(this.codeMap, streamToWriteIn, 20, getPosition().getY(), className);
        streamWriter.writeMappedDouble(this.codeMap, streamToWriteIn, 30, getPosition().getZCoordinate(), className);
        streamWriter.writeMappedDouble(this.codeMap, streamToWriteIn, 40, getStartWidth(), className);
        streamWriter.writeMappedDouble(this.codeMap, streamToWriteIn, 41, getEndWidth(), className);
        streamWriter.writeMappedValue(this.codeMap, streamToWriteIn, 42, this.bulge, className);
        streamWriter.writeMappedShort(this.codeMap, streamToWriteIn, 70, getFlags4(), className);
        streamWriter.writeMappedDouble(this.codeMap, streamToWriteIn, 50, getTangent(), className);
        streamWriter.writeMappedShort(this.codeMap, streamToWriteIn, 71, getVertexIndex1(), className);
        streamWriter.writeMappedShort(this.codeMap, streamToWriteIn, 72, getVertexIndex2(), className);
        streamWriter.writeMappedShort(this.codeMap, streamToWriteIn, 73, getVertexIndex3(), className);
        streamWriter.writeMappedShort(this.codeMap, streamToWriteIn, 74, getVertexIndex4(), className);
        streamWriter.writeMappedInt(this.codeMap, streamToWriteIn, 91, getIdentifier(), className);
    }

    @Override
    public void writeBody(DwgObjectWriter streamWriter, DxfTextSink streamToWriteIn) {
        // Runs writeEntity first so the common entity data comes before any subclass marker.
        // Subclasses then add their own marker and fields after calling this method.
        writeEntity(streamWriter, streamToWriteIn);
        // Face records carry no AcDbVertex subclass marker
        if (!ValueConverter.isInstanceOf(this, FaceRecord.class)) {
            // For example, a Vertex2d writes AcDbVertex and then AcDb2dVertex, while a FaceRecord
            // goes straight from the entity data to AcDbFaceRecord.
            streamWriter.writeNamedString(streamToWriteIn, "100", "AcDbVertex", 3);
        }
    }
}
