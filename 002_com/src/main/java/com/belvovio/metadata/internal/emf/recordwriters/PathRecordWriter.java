/*
 * Writes an OriginRecord as the common header followed by its origin, which DualLongWriter writes.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.DualLongWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.OriginRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class PathRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		OriginRecord record = (OriginRecord) WmfRecord;
		// Nothing follows the origin, so the record body is exactly what DualLongWriter emits.
		new DualLongWriter().write(Writer, record.getOrigin());
		return true;
	}
}
