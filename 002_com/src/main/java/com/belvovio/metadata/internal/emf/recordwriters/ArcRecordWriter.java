/*
 * Serializes a ProfileDataRecord as the common header from RecordWriterBase, then flags, name
 * length and data length as unsigned 32-bit values, then the data bytes when there are any.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.ProfileDataRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class ArcRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		ProfileDataRecord record = (ProfileDataRecord) WmfRecord;
		// Each mask keeps the low 32 bits, so a stored -1 is written as 4294967295.
		Writer.writeUInt32(record.getFlags() & 0xffffffffL);
		Writer.writeUInt32(record.getNameLength() & 0xffffffffL);
		Writer.writeUInt32(record.getDataLength() & 0xffffffffL);
		// The lengths above are written as stored and are not taken from the data. A null data
		// array leaves only the three fields after the header.
		if (record.getData() != null)
			Writer.writeBytes(record.getData());
		return true;
	}
}
