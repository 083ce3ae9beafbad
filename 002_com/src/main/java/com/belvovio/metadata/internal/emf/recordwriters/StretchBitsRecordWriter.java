/*
 * Serializes a StretchDibitsRecord as the header, the bounds, the destination origin, the source
 * origin and extent, the bitmap offset and size pairs, the usage, the raster operation, the
 * destination extent, and then the bitmap through BitmapBlock. Its field order differs from
 * BitmapRecordWriter: the source fields come before the usage and the raster operation, and the
 * destination extent comes last.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.BitmapBlock;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.StretchDibitsRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.encoding.internal.tables.CodeTables;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class StretchBitsRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		// POS holds the record's start position and is read before writeHeader. BitmapBlock needs
		// it together with the record size and the offsets.
		long POS = Writer.getBaseStream().getPosition();
		writeHeader(WmfRecord, Writer);
		StretchDibitsRecord Record = (StretchDibitsRecord)WmfRecord;

		new IntQuadWriter().write(Writer, Record.getBounds());
		Writer.writeInt32(Record.getXDest());
		Writer.writeInt32(Record.getYDest());
		Writer.writeInt32(Record.getXSrc());
		Writer.writeInt32(Record.getYSrc());
		Writer.writeInt32(Record.getCxSrc());
		Writer.writeInt32(Record.getCySrc());
		Writer.writeUInt32(Record.getOffBmiSrc()& 0xffffffffL);
		Writer.writeUInt32(Record.getCbBmiSrc()& 0xffffffffL);
		Writer.writeUInt32(Record.getOffBitsSrc()& 0xffffffffL);
		Writer.writeUInt32(Record.getCbBitsSrc()& 0xffffffffL);
		Writer.writeUInt32(Record.getUsageSrc()& 0xffffffffL);
		// CodeTables.getCodeByIndex turns the stored raster operation into the value that is
		// written.
		Writer.writeUInt32((long)CodeTables.getCodeByIndex(Record.getRasterOperation()) & 0xffffffffL);
		Writer.writeInt32(Record.getCxDest());
		Writer.writeInt32(Record.getCyDest());
		// The usage is cut to its low 16 bits for BitmapBlock, so 0x00010002 becomes 2.
		BitmapBlock BB = new BitmapBlock(POS, Record.getRecordSize(), Record.getOffBmiSrc(), Record.getCbBmiSrc(), Record.getOffBitsSrc(), Record.getCbBitsSrc(), (int)(Record.getUsageSrc()&0xffffl));
		BB.writeBitmap(Writer, Record.getBitmap());
		return true;
	}
}
