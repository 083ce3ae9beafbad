/*
 * Describes a 2D vertex entity that shares VertexBase's parameter objects and writes them under
 * the AcDb2dVertex subclass name. Registration in the constructor, field copying in copyFrom and
 * the mapped write in writeBody all use that one name. writeBody puts the base entity data and
 * AcDbVertex marker ahead of the AcDb2dVertex marker, the vertex fields and any children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

public class Vertex2d extends VertexBase {
    public Vertex2d() {
        setOwnerIndex(46);
        registerParameter("AcDb2dVertex", this.startWidth);
        registerParameter("AcDb2dVertex", this.endWidth);
        registerParameter("AcDb2dVertex", this.bulge);
        registerParameter("AcDb2dVertex", this.flags);
        registerParameter("AcDb2dVertex", this.tangent);
        registerParameter("AcDb2dVertex", this.vertexIndex1);
        registerParameter("AcDb2dVertex", this.vertexIndex2);
        registerParameter("AcDb2dVertex", this.vertexIndex3);
        registerParameter("AcDb2dVertex", this.vertexIndex4);
        registerParameter("AcDb2dVertex", this.identifier);
        // Reads the field directly rather than through getPosition. Both give the point that the
        // VertexBase constructor set.
        this.position.saveTo("AcDb2dVertex", this);
    }

    @Override
    public void copyFrom(EntityContainer value) {
        super.copyFrom(value);
        // A source of another class makes this null, which leaves only the base copy in effect.
        Vertex2d entity = ValueConverter.tryCast(value, Vertex2d.class);
        if (entity != null) {
            // References are copied, not values, so both vertices share the same point and
            // parameter objects from here on.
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
        String cls = "AcDb2dVertex";
        // Unlike the other vertex subclass markers shown, this one passes the extra argument 3, as
        // the base AcDbVertex marker call does.
        streamWriter.writeNamedString(streamToWriteIn, "100", cls, 3);
        writeVertexData(streamWriter, streamToWriteIn, cls);
        streamWriter.writeValue(streamToWriteIn, getChildren());
    }
}
