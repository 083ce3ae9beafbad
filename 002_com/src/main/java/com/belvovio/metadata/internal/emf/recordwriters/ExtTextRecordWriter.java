/*
 * Serializes an ExtTextOutRecord as the header, the bounds, the graphics mode, the two scale
 * values converted by TypeConverter.toUInt32, and then the text structure through EmrTextWriter.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.ExtTextOutRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.structwriters.EmrTextWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class ExtTextRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		// POS is the record's start position, captured before the header is written. EmrTextWriter
		// is built with it, so it must be read first.
		long POS = Writer.getBaseStream().getPosition();
		writeHeader(WmfRecord, Writer);
		ExtTextOutRecord record = (ExtTextOutRecord)WmfRecord;
		new IntQuadWriter().write(Writer, record.getBounds());
		Writer.writeUInt32(record.getGraphicsMode() & 0xffffffffL);
		// Scale X is written before scale Y, and both use the same conversion argument. Swapping
		// the two calls changes the layout.
		Writer.writeUInt32(TypeConverter.toUInt32(record.getScaleX(), 13));
		Writer.writeUInt32(TypeConverter.toUInt32(record.getScaleY(), 13));
		EmrTextWriter tw = new EmrTextWriter(POS, false);
		tw.write(Writer, record.getText());
		return true;
	}
}
