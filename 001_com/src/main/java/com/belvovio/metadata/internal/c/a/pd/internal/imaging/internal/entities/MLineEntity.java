/*
 * Models a multiline entity and serializes it in a fixed group-code order. Its scalar properties
 * are typed parameters that the constructor creates through ParameterFactory, each with its group
 * code, this entity as owner and the "AcDbMline" subclass name. The getters and setters read and
 * write those parameter objects directly, so writeBody emits whatever they hold when it is called.
 * writeBody writes the common entity data, then the subclass marker, the scalar fields, the origin
 * and the insertion point. It then writes every vertex with its element and fill parameter lists,
 * and ends with the trailing parameter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

public class MLineEntity extends ExtrudedEntity {
    private final ShortParameter justification;
    private final ShortParameter styleFlags;
    private final ShortParameter vertexCount;
    private final ShortParameter segmentCount;
    private final DoubleParameter scale;
    private final Point3D2 origin;
    private final StringParameter styleName;
    private final StringParameter styleHandle;
    /**
     * Vertex tables written in list order by writeBody. This is the only field that is not final,
     * so setVertices can replace the whole list. A null list would make writeBody throw a
     * NullPointerException when it calls iterator().
     */
    private SimpleList<EntityTable> vertices;

    public MLineEntity() {
        setOwnerIndex(22);
        styleName = (StringParameter) ParameterFactory.create(2, this, "AcDbMline");
        styleHandle = (StringParameter) ParameterFactory.create(340, this, "AcDbMline");
        scale = (DoubleParameter) ParameterFactory.create(40, this, "AcDbMline");
        styleFlags = (ShortParameter) ParameterFactory.create(70, this, "AcDbMline");
        justification = (ShortParameter) ParameterFactory.create(71, this, "AcDbMline");
        vertexCount = (ShortParameter) ParameterFactory.create(72, this, "AcDbMline");
        segmentCount = (ShortParameter) ParameterFactory.create(73, this, "AcDbMline");
        // The three arguments equal the group codes (10, 20, 30) that writeBody uses for the
        // origin's X, Y and Z.
        origin = Point3D2.of(10, 20, 30);
        origin.saveTo("AcDbMline", this);
        // The inherited insertion point is registered under the same subclass as the origin.
        // writeBody writes it with group codes 210, 220 and 230.
        getInsertionPoint().saveTo("AcDbMline", this);
        vertices = new SimpleList<EntityTable>();
    }

    public final short getSegmentCount() {
        return segmentCount.getValue();
    }

    public final void setSegmentCount(short value) {
        segmentCount.setValue(value);
    }

    /**
     * Returns the live list rather than a copy, so a caller's additions or removals show up in the
     * next writeBody.
     */
    public final SimpleList<EntityTable> getVertices() {
        return vertices;
    }

    public final void setVertices(SimpleList<EntityTable> value) {
        vertices = value;
    }

    public final Point3D2 getOrigin() {
        return origin;
    }

    public final String getStyleName() {
        return styleName.getValue();
    }

    public final void setStyleName(String value) {
        styleName.setValue(value);
    }

    public final short getJustification() {
        return justification.getValue();
    }

    public final void setJustification(short value) {
        justification.setValue(value);
    }

    public final double getScale() {
        return scale.getValue();
    }

    public final void setScale(double value) {
        scale.setValue(value);
    }

    public final String getStyleHandle() {
        return styleHandle.getValue();
    }

    public final void setStyleHandle(String value) {
        styleHandle.setValue(value);
    }

    /**
     * writeBody writes this stored value as it is and never computes it from the size of the
     * vertex list, so only callers keep the two in step.
     */
    public final short getVertexCount() {
        return vertexCount.getValue();
    }

    public final void setVertexCount(short value) {
        vertexCount.setValue(value);
    }

    public final short getStyleFlags() {
        return styleFlags.getValue();
    }

    public final void setStyleFlags(short value) {
        styleFlags.setValue(value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the visitor chooses its MLineEntity overload.
        visitor.visit(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // The common entity data is written first, so the AcDbMline marker and its fields come
        // after it in the stream.
        this.writeEntity(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbMline");
        // The scalar fields follow in the order the constructor registered them: name (2), handle
        // (340), scale (40), then the four shorts (70 to 73).
        writer.writeMappedString(groupCodes, stream, 2, this.getStyleName(), "AcDbMline");
        writer.writeMappedString(groupCodes, stream, 340, this.getStyleHandle(), "AcDbMline");
        writer.writeMappedDouble(groupCodes, stream, 40, this.getScale(), "AcDbMline");
        writer.writeMappedShort(groupCodes, stream, 70, this.getStyleFlags(), "AcDbMline");
        writer.writeMappedShort(groupCodes, stream, 71, this.getJustification(), "AcDbMline");
        writer.writeMappedShort(groupCodes, stream, 72, this.getVertexCount(), "AcDbMline");
        writer.writeMappedShort(groupCodes, stream, 73, this.getSegmentCount(), "AcDbMline");
        writer.writeMappedDouble(groupCodes, stream, 10, this.origin.getX(), "AcDbMline");
        writer.writeMappedDouble(groupCodes, stream, 20, this.origin.getY(), "AcDbMline");
        writer.writeMappedDouble(groupCodes, stream, 30, this.origin.getZCoordinate(), "AcDbMline");
        // The insertion point goes out after the origin, with its own codes 210, 220 and 230,
        // using the same getters as the origin.
        writer.writeMappedDouble(groupCodes, stream, 210, this.getInsertionPoint().getX(), "AcDbMline");
        writer.writeMappedDouble(groupCodes, stream, 220, this.getInsertionPoint().getY(), "AcDbMline");
        writer.writeMappedDouble(groupCodes, stream, 230, this.getInsertionPoint().getZCoordinate(), "AcDbMline");
        Iterator<EntityTable> enumerator = this.vertices.iterator();
        try {
            while (enumerator.hasNext()) {
                EntityTable entityTable = enumerator.next();
                // Each vertex is written as its origin (11, 21, 31), then its tangent (12, 22,
                // 32), then its normal (13, 23, 33).
                writer.writeDouble(stream, IntFormatter.toGroupCode(11), entityTable.getOrigin().getX());
                writer.writeDouble(stream, IntFormatter.toGroupCode(21), entityTable.getOrigin().getY());
                writer.writeDouble(stream, IntFormatter.toGroupCode(31), entityTable.getOrigin().getZCoordinate());
                writer.writeDouble(stream, IntFormatter.toGroupCode(12), entityTable.getTangent().getX());
                writer.writeDouble(stream, IntFormatter.toGroupCode(22), entityTable.getTangent().getY());
                writer.writeDouble(stream, IntFormatter.toGroupCode(32), entityTable.getTangent().getZCoordinate());
                writer.writeDouble(stream, IntFormatter.toGroupCode(13), entityTable.getNormal().getX());
                writer.writeDouble(stream, IntFormatter.toGroupCode(23), entityTable.getNormal().getY());
                writer.writeDouble(stream, IntFormatter.toGroupCode(33), entityTable.getNormal().getZCoordinate());
                // running offsets into the flat element and fill parameter lists
                int j = 0;
                int k = 0;
                // The element-count list drives the loop, and the fill-count list is read at the
                // same index i, so it needs at least as many entries. For each element, a count
                // (74) is followed by that many values (41), then a fill count (75) and that many
                // fill values (42).
                for (int i = 0; i < entityTable.getElementParameterCounts().size(); i++) {
                    writer.writeValue(stream, IntFormatter.toGroupCode(74), (ParameterBase) entityTable.getElementParameterCounts().get_Item(i));
                    // Values are read from the flat list starting at offset j. With element counts
                    // [2, 3], the first element writes parameters 0 and 1, and the second writes
                    // parameters 2, 3 and 4.
                    for (int m = 0; m < ((ShortParameter) entityTable.getElementParameterCounts().get_Item(i)).getValue(); m++) {
                        writer.writeValue(stream, IntFormatter.toGroupCode(41), (ParameterBase) entityTable.getElementParameters().get_Item(m + j));
                    }
                    // Advances j past the values just written. In the example, j goes from 0 to 2
                    // and then to 5. The fill offset k advances in the same way below.
                    j += ((ShortParameter) entityTable.getElementParameterCounts().get_Item(i)).getValue();
                    writer.writeValue(stream, IntFormatter.toGroupCode(75), (ParameterBase) entityTable.getFillParameterCounts().get_Item(i));
                    for (int m = 0; m < ((ShortParameter) entityTable.getFillParameterCounts().get_Item(i)).getValue(); m++) {
                        writer.writeValue(stream, IntFormatter.toGroupCode(42), (ParameterBase) entityTable.getFillParameters().get_Item(m + k));
                    }
                    k += ((ShortParameter) entityTable.getFillParameterCounts().get_Item(i)).getValue();
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable. Because this sits in
            // finally, it also runs when a write throws partway through.
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // The trailing parameter closes the body after every vertex, including when the vertex
        // list is empty.
        writer.writeValue(stream, this.getTrailingParameter());
    }
}
