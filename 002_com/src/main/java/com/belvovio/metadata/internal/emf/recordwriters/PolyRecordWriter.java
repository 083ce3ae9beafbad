/*
 * Serializes a TextureFill record as the header, the pattern, an unsigned 32-bit value from
 * getOffset, and, when that value is above zero, the points followed by the data bytes.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.TextureFill;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class PolyRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		TextureFill record = (TextureFill)WmfRecord;
		new com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter().write(Writer, record.getPattern());
		Writer.writeUInt32(record.getOffset() & 0xffffffffL);
		// A value of zero ends the record right after this field. Otherwise both the points and
		// the data are written, with one writeByte call per data byte.
		if ((record.getOffset() & 0xffffffffL) > 0)
		{
			com.belvovio.metadata.internal.c.a.s.internal.geometry.PointArrayWriter.write(Writer, record.getPoints());

			for (byte b : record.getData())
			{
				Writer.writeByte(b);
			}
		}
		return true;
	}
}
