package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.PixelSource;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffImageOptions;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelMapper;

/// <summary>
/// 	<para>Provides codecs structure and reading functionality. </para>
/// </summary>
public abstract class StripCodec extends ImageCodec
{
	/// <summary>
	/// 	<para>Creates new instance of the <i>StripCodec</i> class. </para>
	/// </summary>
	/// <param name="dataOptions"/>
	/// <param name="width"/>
	/// <param name="height"/>
	protected StripCodec(TiffImageOptions dataOptions, int width, int height)
{
// The base class is built first, so the strip tables are checked only after it exists; a failure
// here leaves no usable codec.
super(dataOptions, width, height);
		long[] stripOffsets = dataOptions.getStripOffsets();
		long[] stripByteCounts = dataOptions.getStripByteCounts();
		// Both strip tables must be present before any strip can be located, so a missing table
		// fails at construction rather than midway through decoding.
		if (stripOffsets == null || stripByteCounts == null)
		{
			throw new ImageFormatException("Cannot read image data. The strip offset counts or strip byte counts were undefined.");
		}
		// Each strip needs one offset and one byte count; with unequal lengths, indexing strip i
		// in one table could run past the other.
		if (stripOffsets.length != stripByteCounts.length)
		{
			throw new ImageFormatException("Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
		}

}
	/// <summary>
	/// 	<para>Reads the next pixel set from the Tiff</para>
	/// </summary>
	/// <param name="dataStream">
	/// 	<para>The stream to read encoded pixels from</para>
	/// </param>
	/// <param name="allPixelsSource">
	/// 	<para>The destination of the decoded pixels</para>
	/// </param>
	/// <param name="mapper">
	/// 	<para>An object describing the pixel set being decoded</para>
	/// </param>
	public abstract void decode(TiffStream dataStream, PixelSource allPixelsSource, PixelMapper mapper);


}
