/*
 * Parses a text chunk into a TextValuePair: bytes before the first zero byte form the keyword and
 * bytes after it the value, both decoded as UTF-8.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.BigEndianStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngchunks.Chunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngchunks.TextValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

/// <summary>
/// Allows parsing of textual data. The keyword and the text string are separated by a zero byte.
/// </summary>
class TextChunkParser extends PngChunkParser
{
	@Override
	public int getType()
	{
		// "tEXt"
		return 1950701684;
	}

	@Override
	protected Chunk parse(BigEndianStream chunkStream)
	{
		final TextValuePair chunk = new TextValuePair();

		// Reads exactly the data length; decode repositions to the checksum afterwards anyway.
		final byte[] buffer = new byte[privateLength];

		chunkStream.read(buffer, 0, buffer.length);

		// Get first index of null character
		int convert = 0;
		while (convert < buffer.length && buffer[convert] != 0)
		{
			++convert;
		}

		final CodePageEncoding encoding = CodePageEncoding.getUtf8();

		chunk.setKeyword(encoding.getString(buffer, 0, convert));

		// Skips the separator; data A, 0, b, c gives keyword A and value bc, read from index 2 for
		// 2 bytes.
		int offset = convert + 1;

		chunk.setValue(encoding.getString(buffer, offset, buffer.length - offset));

		return chunk;
	}
}
