/*
 * Parses a GIF application extension block. matchesSignature tests the two leading bytes.
 * parseBlock reads a 14-byte header, checks it, and collects the data sub-blocks into an
 * ApplicationExtension. Both methods read from the stream, so parseBlock succeeds only when the
 * stream sits at the block's first byte.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.BlockReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.Holder;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifblocks.ApplicationExtension;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.ColorTable;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.Canvas2;
import com.belvovio.metadata.internal.core.api.imaging.internal.text.EncodingType;

public class ApplicationExtensionParser extends ExtensionBlockParser
{
	@Override
	public boolean matchesSignature(Canvas2 streamContainer)
	{
		if (streamContainer == null) throw new ArgumentNullException2("streamContainer");

		byte[] signature = new byte[2];
		boolean result = false;
		// A short read, such as one at the end of the stream, gives false rather than an
		// exception.
		if (streamContainer.read(signature) == signature.length)
		{
			// The mask turns the signed byte into 0..255 so it can equal 0xff; unmasked, that byte
			// reads as -1.
			result = signature[0] == 0x21 && (signature[1] & 0xff) == 0xff;
		}

		return result;
	}

	@Override
	public Holder parseBlock(Canvas2 streamContainer, ColorTable globalColorTable)
	{
		byte[] header = BlockReader.readBytes(streamContainer, 14);
		if (header[0] != 0x21)
			throw new ImageFormatException("Extension introducer is unexpected for gif application extension block.");
		if ((header[1] & 0xff) != 0xff)
			throw new ImageFormatException("Extension label is unexpected for gif application extension block.");

		// After the introducer, label and size byte, the header holds 11 more bytes: an 8-byte
		// name at offsets 3..10 and a 3-byte code at 11..13.
		int blockSize = header[2] & 0xff;
		EncodingType encoding = EncodingType.getAscii();
		// skip the extra bytes of an oversized ICC block
		if (blockSize != 11 && (encoding.getString(header, 3, 11).equals("ICCRGBG1012") && blockSize > 11))
			streamContainer.seek(blockSize - 11, 1);
		else if (blockSize != 11)
			throw new ImageFormatException("Block size is incorrect for gif application extension block.");

		String appName = encoding.getString(header, 3, 8);
		byte[] authCode = new byte[3];
		System.arraycopy(header, 11, authCode, 0, authCode.length);

		byte[] data = BlockReader.readSubBlocks(streamContainer);

		return new ApplicationExtension(appName, authCode, data);
	}
}
