/*
 * Writes the header followed by a width and a height as signed 32-bit values.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.SizeRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class FloatPairRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		// The SizeRecord is built from the incoming record instead of being cast, and the width
		// and height are read from that new object.
		SizeRecord record = new SizeRecord(WmfRecord);
		Writer.writeInt32(record.getWidth());
		Writer.writeInt32(record.getHeight());
		return true;
	}
}
