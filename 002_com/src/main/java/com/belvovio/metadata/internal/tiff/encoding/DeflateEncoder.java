package com.belvovio.metadata.internal.tiff.encoding;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.image.processing.core.internal.subsampling.SubsamplingHelper;
import com.belvovio.metadata.internal.image.processing.core.internal.encoders.EncoderParams;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegWriter;
import com.belvovio.metadata.internal.image.processing.core.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.image.processing.core.internal.tiff.ImageFileDirectory;
import com.belvovio.metadata.internal.image.processing.core.internal.tiling.ColorSpaces;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.PixelWriterBase;
import com.belvovio.metadata.internal.variant.UShortArrayValue;
import com.belvovio.metadata.internal.image.processing.core.internal.sinks.RowSink;

///  <summary>
///  Collects all pixels of the image in a writer and passes the encoded bytes to the row sink once complete.
///  </summary>
class DeflateEncoder extends PixelWriterBase
{
	private RowSink sink;
	private int columnCount;
	private int rowCount;
	private int remainingSamples;
	private JpegWriter deflater;

	public DeflateEncoder(int columnCount, int rowCount, RowSink sink, ImageFileDirectory tiff)
	{
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		this.sink = sink;
		// Counts down the pixels to be written; the output is emitted only when this reaches
		// exactly 0.
		remainingSamples = this.rowCount * this.columnCount;

		// encoder parameters taken from the directory
		EncoderParams parameters = new EncoderParams();
		parameters.setColorSpace(ColorSpaces.colorSpaceOf(tiff.getPhotometric()));

		// Photometric 6 is YCbCr, whose subsampling is read from tag 530.
		if (tiff.getPhotometric() == 6)
		{
			parameters.setSubsampling(SubsamplingHelper.fromShorts(((UShortArrayValue)tiff.getValue(530)).getUshortValues()));
		}

		parameters.setPrecision((byte)tiff.getBitsPerSampleArray()[0]);
		// The predictor is 0 for 8-bit samples and 2 for any other precision.
		parameters.setPredictor(parameters.getPrecision() == 8 ? 0 : 2);

		deflater = new JpegWriter(parameters, columnCount, rowCount);
	}

	public final void encodeRows(int[] samples, Rectangle2 region)
	{
		deflater.writeSamples(region.getRegion(), samples);
		remainingSamples -= region.getHeight() * region.getWidth();

		// If the regions cover more than the image, the count passes below zero and the output is
		// never flushed.
		if (remainingSamples == 0) // all rows have been written, we should flush the results to the strip
		{
			MemoryStream2 stream = new MemoryStream2();
			try
			{
				deflater.writeToMemory(stream);
				byte[] bytes = stream.toArray();
				sink.writeBytes(bytes, bytes.length);
				// The whole image is reported as one segment.
				sink.consume(rowCount);
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
	}

	///  <summary>
	///  Releases the managed resources used by the object.
	///  </summary>
	@Override
	protected void releaseResources()
	{
		if (deflater != null)
		{
			deflater.dispose();
			deflater = null;
		}

		super.releaseResources();
	}
}
