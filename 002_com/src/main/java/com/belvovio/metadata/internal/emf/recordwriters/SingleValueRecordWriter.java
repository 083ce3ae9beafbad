/*
 * Writes an IntValueRecord as the common header plus one signed 32-bit value.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.IntValueRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class SingleValueRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		IntValueRecord record = (IntValueRecord) WmfRecord;
		// The value is written signed with no mask, unlike the unsigned fields in the other
		// writers.
		Writer.writeInt32(record.getValue());
		return true;
	}
}
