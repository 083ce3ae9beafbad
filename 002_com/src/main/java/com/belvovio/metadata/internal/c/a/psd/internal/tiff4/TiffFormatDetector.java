/*
 * Checks whether a stream holds a TIFF by trying to parse its header and directory through
 * ExifParser. On success it restores the stream position, so the TiffImageLoader returned by
 * createLoader can read from the same point.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff4;

import com.belvovio.metadata.internal.psd.core.ImageFormatDetector;
import com.belvovio.metadata.internal.psd.core.ImageLoader;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;

public class TiffFormatDetector implements ImageFormatDetector
{
	// <summary>
	// Detects image format
	// </summary>
	@Override
	public final boolean detect(RandomAccessStream stream, LoadOptions2 bound)
	{
		boolean result;
		try
		{
			long currentPosition = stream.getStream().getPosition();
			DataReader reader = ExifParser.readExifFromStream(stream, false);
			result = reader != null;

			// The position is restored only when parsing returns normally; a DetailException skips
			// this step and the result is false.
			stream.getStream().setPosition(currentPosition);
		}
		catch (DetailException ex)
		{
			result = false;
		}
		return result;
	}

	@Override
	public final ImageLoader createLoader()
	{
		return new TiffImageLoader();
	}
}
