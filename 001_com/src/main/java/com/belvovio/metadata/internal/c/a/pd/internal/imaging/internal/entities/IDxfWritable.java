/*
 * Declares one operation, writeDxf, through which an object emits itself via a DwgObjectWriter
 * into a DataStream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;

public interface IDxfWritable {
	void writeDxf(DwgObjectWriter writer, DataStream dataStream);
}
