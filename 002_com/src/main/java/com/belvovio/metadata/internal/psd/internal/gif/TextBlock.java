/*
 * Writes a GIF comment extension: two header bytes, then the ASCII-encoded separator text, which
 * SubBlockWriter with flag 0 writes after them. The default constructor uses a single space as the
 * text.
 */
package com.belvovio.metadata.internal.psd.internal.gif;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifblocks.GifBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.SubBlockWriter;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

public class TextBlock extends GifBlock
{
	private String separator;

	public TextBlock()
	{
		this.separator = " ";
	}

	public TextBlock(String separator)
	{
		this.separator = separator;
	}

	@Override
	public void save(Stream2 stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// extension introducer, comment label
		stream.writeByte((byte) 0x21);
		stream.writeByte((byte) 0xfe);

		// The separator string is the whole comment body written after the two header bytes.
		byte[] bytes = CodePageEncoding.getAscii().encode2(this.separator);

		SubBlockWriter.forFlag(0).write(bytes, stream);
	}
}
