/*
 * An entity type whose writeTo override sends nothing to the DWG writer or the data stream, so it
 * adds no output of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class EmptyEntity extends CadEntity {
    // Writes nothing
    @Override
    public void writeTo(DwgObjectWriter dwgObjectWriter, DataStream dataStream) {
    }
}
