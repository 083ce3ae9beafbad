/*
 * Represents a polygon mesh vertex built on VertexBase, with AcDbPolygonMeshVertex as the single
 * name used for registration and writing. Construction registers the inherited parameters and
 * position under that name. copyFrom layers this class's fields over the base copy when the source
 * has the same type. writeBody lets the base write the entity data and AcDbVertex marker, then
 * adds this marker, the mapped fields and any children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

public class PolygonMeshVertex extends VertexBase {
    public PolygonMeshVertex() {
        setOwnerIndex(46);
        // These parameters come from the VertexBase constructor, which Java completes before this
        // line runs, so none of them is null here.
        registerParameter("AcDbPolygonMeshVertex", this.startWidth);
        registerParameter("AcDbPolygonMeshVertex", this.endWidth);
        registerParameter("AcDbPolygonMeshVertex", this.bulge);
        registerParameter("AcDbPolygonMeshVertex", this.flags);
        registerParameter("AcDbPolygonMeshVertex", this.tangent);
        registerParameter("AcDbPolygonMeshVertex", this.vertexIndex1);
        registerParameter("AcDbPolygonMeshVertex", this.vertexIndex2);
        registerParameter("AcDbPolygonMeshVertex", this.vertexIndex3);
        registerParameter("AcDbPolygonMeshVertex", this.vertexIndex4);
        registerParameter("AcDbPolygonMeshVertex", this.identifier);
        getPosition().saveTo("AcDbPolygonMeshVertex", this);
    }

    @Override
    public void copyFrom(EntityContainer value) {
        super.copyFrom(value);
        // A source of a different class makes this null, so the copy stops after the base fields.
        PolygonMeshVertex entity = ValueConverter.tryCast(value, PolygonMeshVertex.class);
        if (entity != null) {
            // Only references move, so the two vertices share one point and one set of parameter
            // objects from here on.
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
        String cls = "AcDbPolygonMeshVertex";
        // The marker must come after super.writeBody and before writeVertexData so that the fields
        // appear under this subclass name.
        streamWriter.writeNamedString(streamToWriteIn, "100", cls);
        writeVertexData(streamWriter, streamToWriteIn, cls);
        streamWriter.writeValue(streamToWriteIn, getChildren());
    }
}
