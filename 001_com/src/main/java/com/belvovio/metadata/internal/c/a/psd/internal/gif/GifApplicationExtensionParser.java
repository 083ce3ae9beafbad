/*
 * Recognises and reads a GIF application extension block. isMatch checks the two-byte introducer
 * and label. parse rereads them from the block's first byte and validates the fixed 14-byte
 * header. It then splits the header's 11 payload bytes into an 8-byte identifier and a 3-byte
 * authentication code, and gathers the following data sub-blocks into a GifApplicationExtension.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gif;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.psd.internal.text.TextEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ManagedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.giferrors.GifFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.gifblocks.GifApplicationExtension;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.ColorMap;

public class GifApplicationExtensionParser extends GifBlockParser
{
	@Override
	public boolean isMatch(ManagedStream streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}

		boolean stream = false;
		byte[] buffer = new byte[2];
		if (streamContainer.read(buffer) == buffer.length)
		{
			// 33 is 0x21, the extension introducer, and (byte)255 is -1, the application label, so
			// the signed byte comparison matches the unsigned values.
			stream = ((buffer[0] == 33) && (buffer[1] == (byte)255));
		}
		return stream;
	}

	@Override
	public GifBlock parse(ManagedStream container, ColorMap palette)
	{
		// Fourteen bytes: introducer, label, size byte, then the 11 bytes holding the identifier
		// and the authentication code.
		byte[] headerBuffer = GifUtils.readBytes(container, 14);
		if (headerBuffer[0] != 33)
		throw new GifFormatException("Extension introducer is unexpected for gif application extension block.");
		if (headerBuffer[1] != -1)
			throw new GifFormatException("Extension label is unexpected for gif application extension block.");
		int blockSize = headerBuffer[2] & 0x00ff;

        TextEncoding encoding = TextEncoding.getInstance();
		// A size other than 11 is accepted only when those 11 bytes read as ICCRGBG1012 and the
		// size is larger; for example, size 14 skips 3 extra bytes before the sub-blocks are read.
		if (blockSize != 11)
		{
			if (encoding.getString(headerBuffer, 3, 11).equals("ICCRGBG1012"))
			{
				if (blockSize > 11)
				{
					// skip unknown data
					container.seek(blockSize - 11, 1);
				}
				else
				{
					throw new GifFormatException("Block size is incorrect for gif application extension block.");
				}
			}
			else
			{
				throw new GifFormatException("Block size is incorrect for gif application extension block.");
			}
		}
		String identifier = encoding.getString(headerBuffer, 3, 8);
		byte[] authCode = new byte[3];
		System.arraycopy(headerBuffer, 11, authCode, 0, 3);

		byte[] data = GifUtils.readDataSubBlocks(container);
		return new GifApplicationExtension(identifier, authCode, data);
	}
}
