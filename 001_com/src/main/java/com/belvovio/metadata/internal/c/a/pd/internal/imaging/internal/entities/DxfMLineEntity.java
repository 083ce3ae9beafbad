/*
 * An entity with owner index 34 that adds no fields of its own and writes only the common entity
 * data followed by its children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;

public class DxfMLineEntity extends CadEntity {
    public DxfMLineEntity()
    {
        setOwnerIndex(34);
    }
    @Override
    public void writeBody(DwgObjectWriter writer, DataStream dataStream)
    {
        // The common entity data must precede the children in the stream.
        writeEntity(writer, dataStream);
        writer.writeValue(dataStream, getChildren());
    }
}
