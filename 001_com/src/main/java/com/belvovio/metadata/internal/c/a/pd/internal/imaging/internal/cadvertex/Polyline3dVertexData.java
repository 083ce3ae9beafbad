/*
 * Writes a SimpleVertex as a 3D polyline vertex. It emits the base header and AcDbVertex marker,
 * then an AcDb3dPolylineVertex marker, the fixed-code vertex fields and any children, in that
 * order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

public class Polyline3dVertexData extends SimpleVertex implements XfTriggerFunction {
    @Override
    public void writeEntityBody(DwgObjectWriter streamWriter, DxfTextSink streamToWriteIn) {
        super.writeEntityBody(streamWriter, streamToWriteIn);
        streamWriter.writeNamedString(streamToWriteIn, "100", "AcDb3dPolylineVertex");
        writeVertexFields(streamWriter, streamToWriteIn);
        streamWriter.writeValue(streamToWriteIn, getChildren());
    }
}
