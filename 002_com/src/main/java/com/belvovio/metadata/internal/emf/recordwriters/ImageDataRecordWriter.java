/*
 * Serializes a SmallTextOutRecord as the header, the reference point, the character count, the
 * options, the graphics mode, the two scales, the optional bounds and the text bytes.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.SmallTextOutRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class ImageDataRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		SmallTextOutRecord record = (SmallTextOutRecord) WmfRecord;

		Writer.writeInt32(record.getX());
		Writer.writeInt32(record.getY());
		// The character count is written as stored and is not recomputed from the text, so it has
		// to be kept in step with getText().
		Writer.writeUInt32(record.getCharCount() & 0xffffffffL);
		Writer.writeUInt32(record.getOptions() & 0xffffffffL);
		Writer.writeUInt32(record.getGraphicsMode() & 0xffffffffL);
		Writer.writeUInt32(TypeConverter.toUInt32(record.getScaleX(), 13));
		Writer.writeUInt32(TypeConverter.toUInt32(record.getScaleY(), 13));
		// the bounds are present unless the options have the 256 bit set
		if ((record.getOptions() & 256) == 0) new IntQuadWriter().write(Writer, record.getBounds());
		// The text is encoded with CodePageEncoding's Unicode encoding. No length field is written
		// here apart from the character count above.
		Writer.writeBytes(
			CodePageEncoding.getUnicode().encodeString(record.getText()));
		return true;
	}
}
