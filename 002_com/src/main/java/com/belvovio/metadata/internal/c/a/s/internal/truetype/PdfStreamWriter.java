/*
 * Copies a table's source range and points the caller's target at the writer's entry for that
 * table's tag. The source reader is shared with the TableWriter built in the constructor, so every
 * seek here also positions the encoder.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.engine.shared.internal.conversion.TypeConverter;

class PdfStreamWriter
{
	private ByteReader source;
	private FormatSettings writer;
	private TableWriter encoder;

	public PdfStreamWriter(FormatSettings writer, ByteReader source)
	{
		this.source = source;
		this.writer = writer;
		this.encoder = new TableWriter(source);
	}

	final void writeEncrypted(StreamContent content, byte[] array, int offset, int length)
	{
		Resources streamBuilder = new Resources();
		streamBuilder.add(new FilterEntry(streamBuilder, content.getRange(), false));
		// content body
		streamBuilder.add(new RawData(array, offset, length));

		// The range is copied byte by byte from the source only when both its offset and its
		// length are above zero.
		if (content.getRange().offset > 0L && content.getRange().length > 0L)
		{
			// read the referenced range
			this.source.seek(content.getRange().offset);
			byte[] sourceArray = new byte[(int) content.getRange().length];
			for (int i = 0; i < sourceArray.length; i++)
			{
				sourceArray[i] = this.source.readByte();
			}

			DecodeBuilder argsBuilder = new DecodeBuilder();
			argsBuilder.add(new DecodeEntry(argsBuilder, content.getDecodeParameters()));
			argsBuilder.add(new RawData(sourceArray));

			// Long.MIN_VALUE marks a missing relative offset; otherwise the source is moved to the
			// range offset plus that offset before the table is encoded.
			if (content.getDecodeParameters().relativeOffset != Long.MIN_VALUE)
			{
				this.source.seek(content.getRange().offset + content.getDecodeParameters().relativeOffset);
				this.encoder.write(content.getTable());
			}
		}

		content.getTarget().setValue(this.writer.getEntry(TypeConverter.toUInt16(content.getTable().getTag(), 9)));
	}
}
