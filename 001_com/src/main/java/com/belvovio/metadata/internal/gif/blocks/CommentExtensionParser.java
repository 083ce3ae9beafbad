/*
 * Parses a GIF comment extension. matchesSignature checks for introducer 0x21 and label 0xFE.
 * parseBlock reads both bytes again, joins all the following data sub-blocks and decodes them as
 * ASCII into a CommentExtension.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.BlockReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.Holder;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifblocks.CommentExtension;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.ColorTable;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.Canvas2;
import com.belvovio.metadata.internal.core.api.imaging.internal.text.EncodingType;

public class CommentExtensionParser extends ExtensionBlockParser
{
	@Override
	public boolean matchesSignature(Canvas2 streamContainer)
	{
		if (streamContainer == null) throw new ArgumentNullException2("streamContainer");

		byte[] signature = new byte[2];
		boolean result = false;
		// Fewer than two bytes read gives false, not an error.
		if (streamContainer.read(signature) == signature.length)
		{
			result = signature[0] == 0x21 && (signature[1] & 0xff) == 0xfe;
		}

		return result;
	}

	@Override
	public Holder parseBlock(Canvas2 streamContainer, ColorTable globalColorTable)
	{
		// Only two header bytes are read, because a comment has no fixed-size block before its
		// sub-blocks; BlockReader.readSubBlocks collects those sub-blocks into one array.
		byte[] header = BlockReader.readBytes(streamContainer, 2);
		if (header[0] != 0x21)
			throw new ImageFormatException("Extension introducer is unexpected for gif comment block.");
		if ((header[1] & 0xff) != 0xfe)
			throw new ImageFormatException("Extension label is unexpected for gif comment block.");

		byte[] data = BlockReader.readSubBlocks(streamContainer);
		String comment = EncodingType.getAscii().getString(data, 0, data.length);
		return new CommentExtension(comment);
	}
}
