/*
 * Serializes a ShapeListener record as the common header followed by its color, which
 * LongQuadWriter writes. No other field is written.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.ShapeListener;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class ColorRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		// The header is already written when this cast runs, so any other record type throws
		// ClassCastException after the header has gone out.
		ShapeListener record = (ShapeListener) WmfRecord;
		new com.belvovio.metadata.internal.c.a.s.internal.imagerecords.LongQuadWriter().write(Writer, record.getColor());
		return true;
	}
}
