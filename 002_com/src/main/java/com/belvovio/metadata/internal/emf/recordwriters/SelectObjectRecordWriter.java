/*
 * Writes an XformRecord as the common header followed by its transform, which XformWriter writes.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.structwriters.XformWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class SelectObjectRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		// A record of any type other than XformRecord throws ClassCastException here, after the
		// header has already been written.
		com.belvovio.metadata.internal.c.a.s.internal.metafile2.XformRecord record = (com.belvovio.metadata.internal.c.a.s.internal.metafile2.XformRecord) WmfRecord;
		new XformWriter().write(Writer, record.getXform());
		return true;
	}
}
