/*
 * Serializes a HandleObjectRecord as the header, the handle index, and the log object through
 * LogObjectWriter.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.HandleObjectRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.structwriters.LogObjectWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class PairRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		HandleObjectRecord record = (HandleObjectRecord) WmfRecord;
		// The handle index comes before the object. Masking writes a stored -1 as 4294967295.
		Writer.writeUInt32(record.getHandleIndex() & 0xffffffffL);
		new LogObjectWriter().write(Writer, record.getLogObject());
		return true;
	}
}
