package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.GifFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.CommentExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Gif Comment Extension Loader
 */
public class GifCommentExtensionLoader extends GifBlockLoader
{
	/**
	 * Checks if stream can be loaded by this gif block loader.
	 * 
	 * @param StreamContainer
	 *            gif stream container.
	 * @return Check result.
	 */
	@Override
	public boolean canRead(OffsetStream StreamContainer)
	{
		if (StreamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}

		boolean canBeRead = false;
		byte[] canBeReadBuffer = new byte[2];
		// A short read leaves the result false rather than throwing, so an end of stream just
		// means no match.
		if (StreamContainer.read(canBeReadBuffer) == canBeReadBuffer.length)
		{
			// check if all conditions met: extension introducer and comment label.
			canBeRead = (canBeReadBuffer[0] == 33) && (canBeReadBuffer[1] == (byte)0xfe);
		}
		return canBeRead;
	}

	/**
	 * Reads gif comment extension block.
	 * 
	 * @param StreamContainer
	 *            Gif stream.
	 * @param GlobalPalette
	 *            Global palette.
	 * @return Gif block.
	 */
	@Override
	public GifBlock read(OffsetStream StreamContainer, Palette GlobalPalette)
	{
		// read the introducer and label of comment extension block.
		byte[] Data = GifBlocks.readBytes(StreamContainer, 2);
		if (Data[0] != 33)
		{
			throw new GifFormatException("Extension introducer is unexpected for gif comment block.");
		}
		if (Data[1] != (byte)0xfe)
		{
			throw new GifFormatException("Extension label is unexpected for gif comment block.");
		}
		// All sub-block payloads are joined before decoding, so the comment carries no sub-block
		// length bytes.
		Data = GifBlocks.readSubBlocks(StreamContainer);
		// The comment is decoded as ASCII, whatever the bytes actually contain.
		String Comment = CodePageEncoding.getAscii().getString(Data, 0, Data.length);
		return new CommentExtension(Comment);
	}
}
