/*
 * Writes a DescriptorRecord as the common header followed by its descriptor, whose layout
 * DescriptorWriter decides.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.DescriptorRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.structwriters.DescriptorWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class ObjectRecordWriter extends RecordWriterBase
{
	@Override
	public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
	{
		writeHeader(WmfRecord, Writer);
		// Every field after the header comes from DescriptorWriter. This class adds only the
		// header and the cast.
		DescriptorRecord record = (DescriptorRecord)WmfRecord;
		new DescriptorWriter().write(Writer, record.getDescriptor());
		return true;
	}
}
