/*
 * Serializes a PolyRecord as the header, the bounds, a point count and the points.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PolyRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class BlockDataRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		PolyRecord record = (PolyRecord) WmfRecord;

		new com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter().write(Writer, record.getBounds());
		Writer.writeUInt32(record.getPointCount() & 0xffffffffL);
		// When the count is 0, nothing follows the count field. A negative stored count is above
		// zero once masked, so its points are still written.
		if ((record.getPointCount() & 0xffffffffL) > 0) com.belvovio.metadata.internal.c.a.s.internal.geometry.PointArrayWriter.write(Writer, record.getPoints());
		return true;
	}
}
