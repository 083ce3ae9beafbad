/*
 * Writes the body of a comment record: the comment identifier and the type as unsigned 32-bit
 * values, then the rest through a writer chosen by the type. The result is whatever the chosen
 * writer returns. Reserved or unknown types end in ArgumentException2. Unlike the other writers,
 * this class does not extend RecordWriterBase and writes no header.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.FileHeader;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.MetafileState;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;

public class CommentRecordWriter
{
	public final boolean writeComment(MetafileState WmfRecord, BinaryStreamWriter Writer)
	{
		// The MetafileState argument must be a FileHeader, or the cast throws ClassCastException.
		FileHeader record = (FileHeader)WmfRecord;

		Writer.writeUInt32(record.getCommentIdentifier() & 0xffffffffL);
		Writer.writeUInt32(record.getCommentType() & 0xffffffffL);
		boolean result;
		// the comment type selects the writer for the rest of the record
		switch ((int)record.getCommentType())
		{
			case (int)0x00000002:
				result = new PortionFormat().write(record, Writer);
				break;
			case (int)0x00000003:
				result = new EndGroupCommentWriter().writeComment(record, Writer);
				break;
			case (int)0x40000004:
				result = new CollectionWriter().writeEntries(record, Writer);
				break;
			// Types above 0x7fffffff become negative when cast to int, but the labels are cast the
			// same way, so a type of 0x80000001 still matches this case.
			case (int)0x80000001:
				result = new StreamReader().writeComment(record, Writer);
				break;
			// These two types, and any type without a case, throw only after the identifier and
			// the type have already been passed to Writer.
			case (int)0x00000040:
			case (int)0x00000080:
				throw new ArgumentException2("This comment record is reserved and MUST NOT be used in an EMF metafile.");
			default:
				throw new ArgumentException2("identefier");
		}
		return result;
	}
}
