/*
 * Describes a vertex entity that writes its data under the AcDbFaceRecord subclass name, using the
 * parameter objects and writers inherited from VertexBase. The constructor registers the inherited
 * parameters and the position under that name. copyFrom takes those fields from another instance
 * of the same class. writeBody emits the base entity data, the subclass marker, the mapped vertex
 * fields and any children, in that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

public class FaceRecord extends VertexBase {
    public FaceRecord() {
        setOwnerIndex(46);
        // The parameter objects already exist at this point because Java runs the VertexBase
        // constructor, which creates them, before this body.
        registerParameter("AcDbFaceRecord", this.startWidth);
        registerParameter("AcDbFaceRecord", this.endWidth);
        registerParameter("AcDbFaceRecord", this.bulge);
        registerParameter("AcDbFaceRecord", this.flags);
        registerParameter("AcDbFaceRecord", this.tangent);
        registerParameter("AcDbFaceRecord", this.vertexIndex1);
        registerParameter("AcDbFaceRecord", this.vertexIndex2);
        registerParameter("AcDbFaceRecord", this.vertexIndex3);
        registerParameter("AcDbFaceRecord", this.vertexIndex4);
        registerParameter("AcDbFaceRecord", this.identifier);
        getPosition().saveTo("AcDbFaceRecord", this);
    }

    @Override
    public void copyFrom(EntityContainer value) {
        super.copyFrom(value);
        // When value is not a FaceRecord the cast yields null, and only the base copy above takes
        // effect.
        FaceRecord entity = ValueConverter.tryCast(value, FaceRecord.class);
        if (entity != null) {
            // Fields are assigned by reference, so this record and the source share the same point
            // and parameter objects afterwards.
            this.position = entity.position;
            this.bulge = entity.bulge;
            this.tangent = entity.tangent;
            this.endWidth = entity.endWidth;
            this.flags = entity.flags;
            this.vertexIndex1 = entity.vertexIndex1;
            this.vertexIndex2 = entity.vertexIndex2;
            this.vertexIndex3 = entity.vertexIndex3;
            this.vertexIndex4 = entity.vertexIndex4;
            this.startWidth = entity.startWidth;
            this.identifier = entity.identifier;
        }
    }

    @Override
    public void writeBody(DwgObjectWriter streamWriter, DxfTextSink streamToWriteIn) {
        // For this class the base writes the entity data but no AcDbVertex line, so AcDbFaceRecord
        // is the first subclass marker in the output.
        super.writeBody(streamWriter, streamToWriteIn);
        String cls = "AcDbFaceRecord";
        streamWriter.writeNamedString(streamToWriteIn, "100", cls);
        writeVertexData(streamWriter, streamToWriteIn, cls);
        streamWriter.writeValue(streamToWriteIn, getChildren());
    }
}
