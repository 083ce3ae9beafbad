/*
 * Serializes a NamedDataRecord as the header, the action, the flags, the data size, the name
 * encoded as Unicode, and then the raw data.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.NamedDataRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class NamedFontRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		NamedDataRecord record = (NamedDataRecord) WmfRecord;
		// Only the low 16 bits of the action reach this 32-bit field, so 0x12345 is written as
		// 0x2345.
		Writer.writeUInt32(record.getAction() & 0xffff);
		Writer.writeUInt32(record.getFlags() & 0xffffffffL);
		// The data size is taken from the record, not from the length of getData().
		Writer.writeUInt32(record.getDataSize() & 0xffffffffL);
		Writer.writeBytes(
			CodePageEncoding.getUnicode().encodeString(record.getName()));
		Writer.writeBytes(record.getData());
		return true;
	}
}
