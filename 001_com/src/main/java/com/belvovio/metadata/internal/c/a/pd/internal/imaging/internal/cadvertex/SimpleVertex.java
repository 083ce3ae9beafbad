/*
 * Keeps vertex values in plain Java fields instead of parameter objects and writes them with fixed
 * group codes. Only the bulge is a DoubleParameter, created in the constructor with code 42. The
 * other fields start at Java's default of zero. writeEntityBody writes the header and AcDbVertex
 * marker, and subclasses such as Polyline3dVertexData follow it with their own marker and a call
 * to writeVertexFields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Entity2;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

public class SimpleVertex extends Entity2 implements Vertex {
    /**
     * Starts as a fresh point. setPosition replaces the reference, so the point a caller passes in
     * is shared, not copied.
     */
    private Point3D2 position = new Point3D2();
    private double tangent;
    private double endWidth;
    private short flags;
    private short vertexIndex1;
    private short vertexIndex2;
    private short vertexIndex3;
    private short vertexIndex4;
    private double startWidth;
    private int identifier;
    /**
     * Unlike the other fields, this is held as a parameter object, so getBulge hands out the live
     * object and changes made through it show up in the next write.
     */
    private DoubleParameter bulge;

    public SimpleVertex() {
        // Without this line the bulge would be null and writeVertexFields would throw when it
        // reads the bulge's value.
        this.bulge = (DoubleParameter) ParameterFactory.create(42);
    }

    @Override
    public final Point3D2 getPosition() {
        return this.position;
    }

    @Override
    public final void setPosition(Point3D2 value) {
        this.position = value;
    }

    @Override
    public final double getTangent() {
        return this.tangent;
    }

    @Override
    public final void setTangent(double value) {
        this.tangent = value;
    }

    @Override
    public final double getEndWidth() {
        return this.endWidth;
    }

    @Override
    public final void setEndWidth(double value) {
        this.endWidth = value;
    }

    @Override
    public final short getFlags4() {
        return this.flags;
    }

    @Override
    public final void setFlags4(short value) {
        this.flags = value;
    }

    @Override
    public final short getVertexIndex1() {
        return this.vertexIndex1;
    }

    @Override
    public final void setVertexIndex1(short value) {
        this.vertexIndex1 = value;
    }

    @Override
    public final short getVertexIndex2() {
        return this.vertexIndex2;
    }

    @Override
    public final void setVertexIndex2(short value) {
        this.vertexIndex2 = value;
    }

    @Override
    public final short getVertexIndex3() {
        return this.vertexIndex3;
    }

    @Override
    public final void setVertexIndex3(short value) {
        this.vertexIndex3 = value;
    }

    @Override
    public final short getVertexIndex4() {
        return this.vertexIndex4;
    }

    @Override
    public final void setVertexIndex4(short value) {
        this.vertexIndex4 = value;
    }

    @Override
    public final double getStartWidth() {
        return this.startWidth;
    }

    @Override
    public final void setStartWidth(double value) {
        this.startWidth = value;
    }

    @Override
    public final int getIdentifier() {
        return this.identifier;
    }

    @Override
    public final void setIdentifier(int value) {
        this.identifier = value;
    }

    @Override
    public final DoubleParameter getBulge() {
        return this.bulge;
    }

    @Override
    public final void setBulge(DoubleParameter value) {
        this.bulge = value;
    }

    @Override
    public int getDataVersion() {
        return 46;
    }

    /**
     * Writes X, Y and Z under codes 10, 20 and 30, then start width 40, end width 41, bulge 42,
     * flags 70, tangent 50 and the four indices 71 to 74. This is the same order
     * VertexBase.writeVertexData uses. Each value is written even when it is zero, except the
     * identifier.
     */
    public final void writeVertexFields(DwgObjectWriter streamWriter, DxfTextSink streamToWriteIn) {
        streamWriter.writeDouble(streamToWriteIn, 10, getPosition().getX());
        streamWriter.writeDouble(streamToWriteIn, 20, getPosition().getY());
        streamWriter.writeDouble(streamToWriteIn, 30, getPosition().getZCoordinate());
        streamWriter.writeDouble(streamToWriteIn, 40, this.startWidth);
        streamWriter.writeDouble(streamToWriteIn, 41, this.endWidth);
        // Unboxes the bulge parameter's value, so a bulge set to null, or one whose value is null,
        // throws a NullPointerException here.
        streamWriter.writeDouble(streamToWriteIn, 42, this.bulge.getValue().doubleValue());
        streamWriter.writeShort(streamToWriteIn, 70, this.flags);
        streamWriter.writeDouble(streamToWriteIn, 50, this.tangent);
        streamWriter.writeShort(streamToWriteIn, 71, this.vertexIndex1);
        streamWriter.writeShort(streamToWriteIn, 72, this.vertexIndex2);
        streamWriter.writeShort(streamToWriteIn, 73, this.vertexIndex3);
        streamWriter.writeShort(streamToWriteIn, 74, this.vertexIndex4);
        // The identifier is only written when set
        if (this.identifier != 0) {
            // For example, an identifier of 0 adds no code 91 line, while an identifier of 5 adds
            // one.
            streamWriter.writeInt(streamToWriteIn, 91, this.identifier);
        }
    }

    /**
     * Writes only the shared header and the AcDbVertex marker, with no vertex fields. Subclasses
     * have to call writeVertexFields themselves after writing their own subclass marker.
     */
    @Override
    public void writeEntityBody(DwgObjectWriter streamWriter, DxfTextSink streamToWriteIn) {
        writeHeader(streamWriter, streamToWriteIn);
        streamWriter.writeNamedString(streamToWriteIn, "100", "AcDbVertex", 3);
    }
}
