/*
 * Writes an IndexRecord as the common header followed by its index as one unsigned 32-bit value.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.IndexRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class CreatePenRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		IndexRecord record = (IndexRecord) WmfRecord;
		// Masking keeps the low 32 bits, so an index of -1 is written as 4294967295.
		Writer.writeUInt32(record.getIndex() & 0xffffffffL);
		return true;
	}
}
