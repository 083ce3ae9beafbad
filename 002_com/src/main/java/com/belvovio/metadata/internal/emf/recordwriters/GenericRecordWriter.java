/*
 * Writes a BoundsRecord as the common header followed by its bounds, which IntQuadWriter writes.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.BoundsRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class GenericRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		// The header is already written when this cast runs, so a record of another type leaves a
		// header with no body when ClassCastException is thrown.
		BoundsRecord record = (BoundsRecord) WmfRecord;
		new IntQuadWriter().write(Writer, record.getBounds());
		return true;
	}
}
