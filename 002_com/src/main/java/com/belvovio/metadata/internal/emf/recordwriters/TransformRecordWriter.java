/*
 * Serializes a PointColorRecord as the common header, then its point through DualLongWriter, then
 * its color through LongQuadWriter.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.DualLongWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.LongQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PointColorRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class TransformRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		PointColorRecord Record = (PointColorRecord)WmfRecord;
		// The point must come before the color. Swapping these two calls changes the byte layout
		// of the record.
		new DualLongWriter().write(Writer, Record.getPoint());
		new LongQuadWriter().write(Writer, Record.getColor());
		return true;
	}
}
