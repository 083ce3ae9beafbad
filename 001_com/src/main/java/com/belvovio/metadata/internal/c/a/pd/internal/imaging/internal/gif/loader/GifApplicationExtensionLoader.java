package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.GifFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.ApplicationExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Gif Application Extension Loader
 */
public class GifApplicationExtensionLoader extends GifBlockLoader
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
		// These two bytes are consumed, so the caller has to reposition the stream before calling
		// read.
		if (StreamContainer.read(canBeReadBuffer) == canBeReadBuffer.length)
		{
			// check if all conditions met: extension introducer and application extension label.
			canBeRead = (canBeReadBuffer[0] == 33) && (canBeReadBuffer[1] == (byte)0xff);
		}
		return canBeRead;
	}

	/**
	 * Reads gif application extension block.
	 * 
	 * @param StreamContainer
	 *            Gif stream.
	 * @param globalPalette
	 *            Global palette.
	 * @return Gif block.
	 */
	@Override
	public GifBlock read(OffsetStream StreamContainer, Palette globalPalette)
	{
		// read all header bytes of application extension block.
		byte[] data = GifBlocks.readBytes(StreamContainer, 14);

		if (data[0] != 33)
		{
			throw new GifFormatException("Extension introducer is unexpected for gif application extension block.");
		}
		if (data[1] != (byte)0xff)
		{
			throw new GifFormatException("Extension label is unexpected for gif application extension block.");
		}
		// Masking with 0xff turns the signed byte into 0 to 255 before it is compared with 11.
		int blockSize = ((int)data[2]) & 0xff;
		CodePageEncoding tAsciiEncoding = CodePageEncoding.getAscii();
		String ICCRGBG1012 = "ICCRGBG1012";
		if (blockSize != 11)
		{
			// A larger block carrying the ICCRGBG1012 identifier is accepted by skipping the bytes
			// past the 11 already read; any other size is rejected.
			if ((tAsciiEncoding.getString(data, 3, 11).equals(ICCRGBG1012)) && (blockSize > 11))
			{
				// this is an ICC_RGB_G1012 segment; skip the rest of its header.
				StreamContainer.seek(blockSize - 11, 1);
			}
			else
			{
				throw new GifFormatException("Block size is incorrect for gif application extension block.");
			}
		}
		// The first 8 header bytes form the identifier and bytes 11 to 13 form the 3-byte
		// authentication code.
		String applicationId = tAsciiEncoding.getString(data, 3, 8);
		byte[] authenticationCode = new byte[3];
		System.arraycopy(data, 11, authenticationCode, 0, authenticationCode.length);
		byte[] applicationData = GifBlocks.readSubBlocks(StreamContainer);
		ApplicationExtension applicationExtensionBlock = new ApplicationExtension(applicationId, authenticationCode, applicationData);
		return applicationExtensionBlock;
	}
}
