/*
 * Serializes a ByteDataRecord as the header, an unsigned 32-bit data length, and the data bytes.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.ByteDataRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class CountedBytesRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		ByteDataRecord record = (ByteDataRecord) WmfRecord;
		Writer.writeUInt32(record.getDataLength() & 0xffffffffL);
		// The bytes are written only when the masked length is above zero. The length field comes
		// from the record and is not checked against the size of the array.
		if ((record.getDataLength() & 0xffffffffL) > 0) Writer.writeBytes(record.getData());
		return true;
	}
}
