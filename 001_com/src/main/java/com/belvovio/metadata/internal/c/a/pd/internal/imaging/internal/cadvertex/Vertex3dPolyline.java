/*
 * Implements a 3D polyline vertex on VertexBase, and every registration and write names it
 * AcDb3dPolylineVertex. The constructor registers the inherited parameters and position under that
 * name. copyFrom overlays those fields from another instance of the same class once the base copy
 * is done. writeBody adds the subclass marker, the mapped vertex fields and any children after
 * what the base writes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

public class Vertex3dPolyline extends VertexBase {
    public Vertex3dPolyline() {
        setOwnerIndex(46);
        // The superclass constructor runs first and builds these parameters, so registration here
        // sees real objects rather than nulls.
        registerParameter("AcDb3dPolylineVertex", this.startWidth);
        registerParameter("AcDb3dPolylineVertex", this.endWidth);
        registerParameter("AcDb3dPolylineVertex", this.bulge);
        registerParameter("AcDb3dPolylineVertex", this.flags);
        registerParameter("AcDb3dPolylineVertex", this.tangent);
        registerParameter("AcDb3dPolylineVertex", this.vertexIndex1);
        registerParameter("AcDb3dPolylineVertex", this.vertexIndex2);
        registerParameter("AcDb3dPolylineVertex", this.vertexIndex3);
        registerParameter("AcDb3dPolylineVertex", this.vertexIndex4);
        registerParameter("AcDb3dPolylineVertex", this.identifier);
        getPosition().saveTo("AcDb3dPolylineVertex", this);
    }

    @Override
    public void copyFrom(EntityContainer value) {
        super.copyFrom(value);
        // This is null when value has a different class, and then the method ends after the base
        // copy.
        Vertex3dPolyline entity = ValueConverter.tryCast(value, Vertex3dPolyline.class);
        if (entity != null) {
            // Assignments share objects rather than duplicating them, so a later change through
            // one vertex's parameters also shows on the other.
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
        String cls = "AcDb3dPolylineVertex";
        // The order matters: base entity data and AcDbVertex come first, then this marker, then
        // the fields filed under the same name.
        streamWriter.writeNamedString(streamToWriteIn, "100", cls);
        writeVertexData(streamWriter, streamToWriteIn, cls);
        streamWriter.writeValue(streamToWriteIn, getChildren());
    }
}
