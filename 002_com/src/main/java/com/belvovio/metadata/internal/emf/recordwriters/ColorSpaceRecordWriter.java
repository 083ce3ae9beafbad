/*
 * Writes an ObjectHandleRecord as the common header plus one unsigned 32-bit object handle.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.ObjectHandleRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class ColorSpaceRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		// The cast fails with ClassCastException when the record is not an ObjectHandleRecord, and
		// that happens after the header has been written.
		ObjectHandleRecord record = (ObjectHandleRecord) WmfRecord;
		Writer.writeUInt32(record.getObjectHandle() & 0xffffffffL);
		return true;
	}
}
