/*
 * Base type of the writers that CodecWriterFactory returns. Each writer is built from options,
 * width and height, and subclasses encode pixel data row by row through writeRow.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.PixelSource;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffImageOptions;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelSink;

public abstract class RowWriter extends ImageCodec
{
	protected RowWriter(TiffImageOptions dataOptions, int width, int height)
{
super(dataOptions, width, height);

}
	/**
	 * Implemented by each compression-specific writer.
	 */
	public abstract void writeRow(int[] pixelData, PixelSource srcPixels, PixelSink stream);


}
