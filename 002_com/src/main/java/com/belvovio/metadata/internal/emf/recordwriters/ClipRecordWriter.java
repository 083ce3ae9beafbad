/*
 * Serializes a PaletteRecord as the header, then the object index as an unsigned 32-bit value,
 * then the palette through ExtendedPaletteWriter, in that order.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.ExtendedPaletteWriter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PaletteRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class ClipRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		PaletteRecord record = (PaletteRecord) WmfRecord;
		// The widening to long and the mask turn a negative index such as -2 into 4294967294.
		Writer.writeUInt32((long)record.getObjectIndex() & 0xffffffffL);
		new ExtendedPaletteWriter().write(Writer, record.getPalette());
		return true;
	}
}
