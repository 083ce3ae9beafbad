/*
 * Serializes a BlitRecord with the same field sequence as BitmapRecordWriter: header, bounds,
 * destination rectangle, raster operation, source origin, transform, background color, bitmap
 * offsets and sizes, source extent, then the bitmap through BitmapBlock. Here the raster
 * operation's own getValue() is written instead of a CodeTables lookup. Changing the order of any
 * call moves every field after it.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.BitmapBlock;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.LongQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.BlitRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.structwriters.XformWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class DibBitsRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		// POS marks where the record begins and is taken before writeHeader advances the stream.
		// It is handed to BitmapBlock along with the record size.
		long POS = Writer.getBaseStream().getPosition();
		writeHeader(WmfRecord, Writer);

		BlitRecord record = (BlitRecord) WmfRecord;

		new IntQuadWriter().write(Writer, record.getBounds());
		Writer.writeInt32(record.getXDest());
		Writer.writeInt32(record.getYDest());
		Writer.writeInt32(record.getCxDest());
		Writer.writeInt32(record.getCyDest());
		Writer.writeUInt32(record.getRasterOperation().getValue()& 0xffffffffL);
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
		// The usage value is cut to 16 bits for BitmapBlock, so 0x00020000 becomes 0, while all 32
		// bits were already written in the usage field above.
		BitmapBlock BB = new BitmapBlock(POS, record.getRecordSize(), record.getOffBmiSrc(), record.getCbBmiSrc(), record.getOffBitsSrc(), record.getCbBitsSrc(), (int)(record.getUsageSrc()&0xffffl));
		BB.writeBitmap(Writer, record.getBitmap());
		return true;
	}
}
