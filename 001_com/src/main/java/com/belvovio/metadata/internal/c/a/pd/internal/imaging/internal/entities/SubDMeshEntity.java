/*
 * Models a subdivision mesh entity and serializes it as a run of count parameters, each followed
 * by the list stored next to it. Only the version and first two count parameters are created
 * through ParameterFactory with this entity as owner and the "AcDbSubDMesh" subclass. The other
 * counts are created from a group code alone, and all lists start empty. writeBody writes the
 * common entity data, the subclass marker and the first four counts. It then writes the vertex
 * coordinates, followed by five pairs in a fixed order: face indices, edge indices, edge creases,
 * crease values and sharpness values. It ends with the trailing parameter. No count is computed
 * from its list's size, so the counts and lists match only if callers keep them matched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

import java.util.Iterator;

/**
 * Every getter returns the live object, not a copy, and every setter swaps in a new one. A
 * parameter changed or replaced before writeBody is written with its new value.
 */
public class SubDMeshEntity extends CadEntity {
    private ShortParameter meshVersionValue;
    private ShortParameter vertexCountValue;
    private IntegerParameter vertexCount;
    private IntegerParameter vertexListCount;
    private SimpleList<Point3D2> vertices;
    private IntegerParameter edgeListSize;
    private IntSet faceIndices;
    private IntegerParameter creaseCount;
    private IntSet edgeIndices;
    private IntegerParameter creaseListSize;
    private SimpleList<DoubleParameter> edgeCreases;
    private IntegerParameter levelCount;
    private SimpleList<IntegerParameter> creaseValues;
    private IntegerParameter faceListCount;
    private SimpleList<IntegerParameter> sharpnessValues;

    public SubDMeshEntity() {
        meshVersionValue = (ShortParameter) ParameterFactory.create(71, this, "AcDbSubDMesh");
        vertexCountValue = (ShortParameter) ParameterFactory.create(72, this, "AcDbSubDMesh");
        vertexCount = (IntegerParameter) ParameterFactory.create(91, this, "AcDbSubDMesh");
        // This parameter is built directly with group code 92 instead of through ParameterFactory,
        // so it gets no owner or subclass. faceListCount below is built the same way, with the
        // same code.
        vertexListCount = new IntegerParameter(92);
        vertices = new SimpleList<Point3D2>();
        // Created from its group code alone, unlike the three parameters above, which also receive
        // this entity and the subclass name.
        edgeListSize = (IntegerParameter) ParameterFactory.create(93);
        // Face and edge indices are kept as primitive int sets, not parameter lists. writeBody
        // reads them through segmentIterator and writes each value as a plain int.
        faceIndices = new IntSet();
        creaseCount = (IntegerParameter) ParameterFactory.create(94);
        edgeIndices = new IntSet();
        creaseListSize = (IntegerParameter) ParameterFactory.create(95);
        edgeCreases = new SimpleList<DoubleParameter>();
        levelCount = (IntegerParameter) ParameterFactory.create(90);
        creaseValues = new SimpleList<IntegerParameter>();
        faceListCount = new IntegerParameter(92);
        // With every list empty after construction, a fresh entity writes only its count
        // parameters between the marker and the trailing parameter.
        sharpnessValues = new SimpleList<IntegerParameter>();
        setOwnerIndex(21);
    }

    public final SimpleList<IntegerParameter> getSharpnessValues() {
        return this.sharpnessValues;
    }

    public final void setSharpnessValues(SimpleList<IntegerParameter> value) {
        this.sharpnessValues = value;
    }

    public final IntegerParameter getFaceListCount() {
        return this.faceListCount;
    }

    public final void setFaceListCount(IntegerParameter value) {
        this.faceListCount = value;
    }

    public final SimpleList<Point3D2> getVertices() {
        return this.vertices;
    }

    public final void setVertices(SimpleList<Point3D2> value) {
        this.vertices = value;
    }

    public final IntSet getFaceIndices() {
        return this.faceIndices;
    }

    public final void setFaceIndices(IntSet value) {
        this.faceIndices = value;
    }

    public final IntSet getEdgeIndices() {
        return this.edgeIndices;
    }

    public final void setEdgeIndices(IntSet value) {
        this.edgeIndices = value;
    }

    public final ShortParameter getMeshVersionValue() {
        return this.meshVersionValue;
    }

    public final void setMeshVersionValue(ShortParameter value) {
        this.meshVersionValue = value;
    }

    public final IntegerParameter getVertexCount() {
        return this.vertexCount;
    }

    public final void setVertexCount(IntegerParameter value) {
        this.vertexCount = value;
    }

    public final IntegerParameter getEdgeListSize() {
        return this.edgeListSize;
    }

    public final void setEdgeListSize(IntegerParameter value) {
        this.edgeListSize = value;
    }

    public final ShortParameter getVertexCountValue() {
        return this.vertexCountValue;
    }

    public final void setVertexCountValue(ShortParameter value) {
        this.vertexCountValue = value;
    }

    public final IntegerParameter getVertexListCount() {
        return this.vertexListCount;
    }

    public final void setVertexListCount(IntegerParameter value) {
        this.vertexListCount = value;
    }

    public final IntegerParameter getCreaseCount() {
        return this.creaseCount;
    }

    public final void setCreaseCount(IntegerParameter value) {
        this.creaseCount = value;
    }

    public final IntegerParameter getCreaseListSize() {
        return this.creaseListSize;
    }

    public final void setCreaseListSize(IntegerParameter value) {
        this.creaseListSize = value;
    }

    public final SimpleList<DoubleParameter> getEdgeCreases() {
        return this.edgeCreases;
    }

    public final void setEdgeCreases(SimpleList<DoubleParameter> value) {
        this.edgeCreases = value;
    }

    public final IntegerParameter getLevelCount() {
        return this.levelCount;
    }

    public final void setLevelCount(IntegerParameter value) {
        this.levelCount = value;
    }

    public final SimpleList<IntegerParameter> getCreaseValues() {
        return this.creaseValues;
    }

    public final void setCreaseValues(SimpleList<IntegerParameter> value) {
        this.creaseValues = value;
    }

    @Override
    public int getTypeCode() {
        return 100;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // The common entity data comes first, so the AcDbSubDMesh marker and fields follow it.
        this.writeEntity(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbSubDMesh");
        // The version and three count parameters are written as they stand, each under the group
        // code it was created with.
        writer.writeValue(stream, this.meshVersionValue);
        writer.writeValue(stream, this.vertexCountValue);
        writer.writeValue(stream, this.vertexCount);
        writer.writeValue(stream, this.vertexListCount);
        // Each vertex is written as X, Y and Z under codes 10, 20 and 30, in list order.
        Iterator<Point3D2> enumerator = this.vertices.iterator();
        try {
            while (enumerator.hasNext()) {
                Point3D2 vertex = enumerator.next();
                writer.writeDouble(stream, IntFormatter.toGroupCode(10), vertex.getX());
                writer.writeDouble(stream, IntFormatter.toGroupCode(20), vertex.getY());
                writer.writeDouble(stream, IntFormatter.toGroupCode(30), vertex.getZCoordinate());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // This count is written just before the face indices, and each face index goes out as an
        // int with code 90.
        writer.writeValue(stream, this.edgeListSize);
        IntSet.SegmentIterator enumerator2 = this.faceIndices.segmentIterator();
        try {
            while (enumerator2.hasNext()) {
                int item = enumerator2.next();
                writer.writeInt(stream, IntFormatter.toGroupCode(90), item);
            }
        } finally {
            // The iterator is disposed only if it is a Disposable instance. Because this is in
            // finally, it also happens when a write fails.
            if (ValueConverter.isInstanceOf(enumerator2, Disposable.class)) {
                ((Disposable) enumerator2).dispose();
            }
        }

        // This count precedes the edge indices, which are also written with code 90, the same code
        // as the face indices.
        writer.writeValue(stream, this.creaseCount);
        IntSet.SegmentIterator enumerator3 = this.edgeIndices.segmentIterator();
        try {
            while (enumerator3.hasNext()) {
                int item2 = ValueConverter.requireNotNull(Integer.valueOf(enumerator3.next()), int.class).intValue();
                writer.writeInt(stream, IntFormatter.toGroupCode(90), item2);
            }
        } finally {
            if (ValueConverter.isInstanceOf(enumerator3, Disposable.class)) {
                ((Disposable) enumerator3).dispose();
            }
        }

        // This count precedes the edge creases, whose parameter objects are written with code 140.
        writer.writeValue(stream, this.creaseListSize);
        Iterator<DoubleParameter> enumerator4 = this.edgeCreases.iterator();
        try {
            while (enumerator4.hasNext()) {
                DoubleParameter doubleParameter = enumerator4.next();
                writer.writeValue(stream, IntFormatter.toGroupCode(140), doubleParameter);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator4, Disposable.class)) {
                ((Disposable) enumerator4).dispose();
            }
        }

        // This count precedes the crease values, which are written with code 91.
        writer.writeValue(stream, this.levelCount);
        Iterator<IntegerParameter> enumerator5 = this.creaseValues.iterator();
        try {
            while (enumerator5.hasNext()) {
                IntegerParameter intParameter = enumerator5.next();
                writer.writeValue(stream, IntFormatter.toGroupCode(91), intParameter);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator5, Disposable.class)) {
                ((Disposable) enumerator5).dispose();
            }
        }

        // Written with code 92, the same as vertexListCount, then followed by the sharpness
        // values, each written with code 90.
        writer.writeValue(stream, this.faceListCount);
        Iterator<IntegerParameter> enumerator6 = this.sharpnessValues.iterator();
        try {
            while (enumerator6.hasNext()) {
                IntegerParameter intParameter2 = enumerator6.next();
                writer.writeValue(stream, IntFormatter.toGroupCode(90), intParameter2);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator6, Disposable.class)) {
                ((Disposable) enumerator6).dispose();
            }
        }

        // The trailing parameter always closes the body, after all five lists.
        writer.writeValue(stream, this.getTrailingParameter());
    }
}
