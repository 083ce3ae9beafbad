/*
 * Serializes a StretchBltRecord in this order: header, bounds, destination rectangle, raster
 * operation, source origin, transform, background color, the bitmap offset and size fields, source
 * extent, and finally the bitmap through BitmapBlock. The order of the calls fixes the byte
 * layout, so moving any call shifts every later field.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.BitmapBlock;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.LongQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.StretchBltRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.structwriters.XformWriter;
import com.belvovio.metadata.internal.encoding.internal.tables.CodeTables;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class BitmapRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		// POS is read before the header is written, so it is the stream position where this record
		// starts. BitmapBlock receives it together with the record size and the offset and size
		// pairs.
		long POS = Writer.getBaseStream().getPosition();
		writeHeader(WmfRecord, Writer);

		StretchBltRecord record = (StretchBltRecord)WmfRecord;
		new IntQuadWriter().write(Writer, record.getBounds());
		Writer.writeInt32(record.getXDest());
		Writer.writeInt32(record.getYDest());
		Writer.writeInt32(record.getCxDest());
		Writer.writeInt32(record.getCyDest());
		// CodeTables.getCodeByIndex turns the stored raster operation into the value that is
		// written.
		Writer.writeUInt32((long)CodeTables.getCodeByIndex(record.getRasterOperation()) & 0xffffffffL);
		Writer.writeInt32(record.getXSrc());
		Writer.writeInt32(record.getYSrc());
		new XformWriter().write(Writer, record.getXformSrc());
		new LongQuadWriter().write(Writer, record.getBkColorSrc());
		Writer.writeUInt32(record.getUsageSrc()& 0xffffffffL);
		Writer.writeUInt32(record.getOffBmiSrc()& 0xffffffffL);
		Writer.writeUInt32(record.getCbBmiSrc()& 0xffffffffL);
		Writer.writeUInt32(record.getOffBitsSrc()& 0xffffffffL);
		Writer.writeUInt32(record.getCbBitsSrc()& 0xffffffffL);
		Writer.writeInt32(record.getCxSrc());
		Writer.writeInt32(record.getCySrc());
		// Only the low 16 bits of the usage value reach BitmapBlock, so a usage of 0x00010001
		// gives 1. The bitmap is written last, after every fixed field.
		BitmapBlock BB = new BitmapBlock(POS, record.getRecordSize(), record.getOffBmiSrc(), record.getCbBmiSrc(), record.getOffBitsSrc(), record.getCbBitsSrc(), (int)(record.getUsageSrc() & 0xffffL));
		BB.writeBitmap(Writer, record.getBitmap());
		return true;
	}
}
