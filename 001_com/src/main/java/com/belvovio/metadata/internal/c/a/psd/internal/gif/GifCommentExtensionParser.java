/*
 * Recognises and reads a GIF comment extension. isMatch checks for introducer 0x21 and label 0xFE.
 * parse starts again at the block's first byte, checks both bytes, joins the data sub-blocks that
 * follow and decodes them as one string through the shared TextEncoding instance.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gif;

import com.belvovio.metadata.internal.c.a.psd.internal.text.TextEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ManagedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.psd.internal.giferrors.GifFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.gifblocks.GifCommentExtension;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.ColorMap;

public class GifCommentExtensionParser extends GifBlockParser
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
			// -2 is 0xFE read as a signed byte, the comment label.
			stream = ((buffer[0] == 33) && (buffer[1] == -2));
		}
		return stream;
	}

	@Override
	public GifBlock parse(ManagedStream container, ColorMap palette)
	{
		byte[] headerBuffer = GifUtils.readBytes(container, 2);
		if (headerBuffer[0] != 33)
			throw new GifFormatException("Extension introducer is unexpected for gif comment block.");
		if (headerBuffer[1] != -2)
			throw new GifFormatException("Extension label is unexpected for gif comment block.");

		// Unlike the other extensions, no size byte precedes the data here. The comment text is
		// the whole sub-block payload, decoded from offset 0 over its full length.
		byte[] rawData = GifUtils.readDataSubBlocks(container);
		String comment = TextEncoding.getInstance().getString(rawData, 0, rawData.length);
		return new GifCommentExtension(comment);
	}
}
