/*
 * Models a polyface mesh vertex on top of VertexBase and uses AcDbPolyFaceMeshVertex for both its
 * registrations and its output. The constructor files the inherited parameters and position under
 * that name. copyFrom takes those fields from another instance of the same class after the base
 * copy. writeBody adds the subclass marker, the mapped vertex fields and any children after the
 * base entity data and AcDbVertex marker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

public class PolyFaceMeshVertex extends VertexBase {
    public PolyFaceMeshVertex() {
        setOwnerIndex(46);
        // Registration follows the same order as writeVertexData. The objects already exist
        // because Java runs the VertexBase constructor before this body.
        registerParameter("AcDbPolyFaceMeshVertex", this.startWidth);
        registerParameter("AcDbPolyFaceMeshVertex", this.endWidth);
        registerParameter("AcDbPolyFaceMeshVertex", this.bulge);
        registerParameter("AcDbPolyFaceMeshVertex", this.flags);
        registerParameter("AcDbPolyFaceMeshVertex", this.tangent);
        registerParameter("AcDbPolyFaceMeshVertex", this.vertexIndex1);
        registerParameter("AcDbPolyFaceMeshVertex", this.vertexIndex2);
        registerParameter("AcDbPolyFaceMeshVertex", this.vertexIndex3);
        registerParameter("AcDbPolyFaceMeshVertex", this.vertexIndex4);
        registerParameter("AcDbPolyFaceMeshVertex", this.identifier);
        getPosition().saveTo("AcDbPolyFaceMeshVertex", this);
    }

    @Override
    public void copyFrom(EntityContainer value) {
        super.copyFrom(value);
        // This is null when value is of another class, and then only the base fields are copied.
        PolyFaceMeshVertex entity = ValueConverter.tryCast(value, PolyFaceMeshVertex.class);
        if (entity != null) {
            // References are copied, so both vertices end up sharing the same point and parameter
            // objects.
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
        super.writeBody(streamWriter, streamToWriteIn);
        String cls = "AcDbPolyFaceMeshVertex";
        // This is written after super.writeBody, so the marker follows AcDbVertex and comes before
        // the vertex fields it names.
        streamWriter.writeNamedString(streamToWriteIn, "100", cls);
        writeVertexData(streamWriter, streamToWriteIn, cls);
        streamWriter.writeValue(streamToWriteIn, getChildren());
    }
}
