/*
 * Sends sample encoder output straight to the caller's sink, with no compression. Each
 * encodePixels call wraps the sink it receives in a new PassThroughSink. The sample encoder is
 * created once and then reused, so each call writes to the sink it was given.
 */
package com.aspose.tasks.private_.rawloader;

import com.aspose.tasks.private_.datawriter.PartialDataWriter;
import com.aspose.tasks.private_.datawriter.PlanarDataWriter;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.tiffcodec.TiffPixelEncoder;

public class PassThroughLoader extends TiffPixelEncoder
{
	private PassThroughSink sink;
	private TiffPixelEncoder.SampleEncoder decoder;

	public PassThroughLoader(TiffImageOptions options, int imageLength, int rowsPerStrip)
	{
		super(options, imageLength, rowsPerStrip);
	}

	@Override
	public void encodePixels(int[] data, Rectangle2 area, PartialDataWriter sink)
	{
		// A null int array is ignored entirely: no sink is wrapped and no encoder is created. The
		// byte overload has no such check.
		if (data != null)
		{
			this.sink = new PassThroughSink(sink);
			if (decoder == null)
			{
				decoder = createEncoder(getOptions(), getImageWidth(), getImageHeight(), getRowsPerStrip());
			}

			decoder.encode(data, this.sink);
		}
	}

	@Override
	public void encodePixels(byte[] data, Rectangle2 area, PartialDataWriter sink, ImageProperties imageProperties)
	{
		this.sink = new PassThroughSink(sink);
		if (decoder == null)
		{
			decoder = createEncoderWithLookup(getOptions(), getImageWidth(), getImageHeight(), getRowsPerStrip(), imageProperties);
		}

		decoder.encode(data, this.sink);
	}

	/**
	 * Forwards flush, advance and write unchanged. Its reset does nothing, so resetting it never
	 * reaches the downstream writer.
	 */
	private static class PassThroughSink implements PartialDataWriter, PlanarDataWriter
	{
		private final PartialDataWriter downstream;

		public PassThroughSink(PartialDataWriter downstream)
		{
			this.downstream = downstream;
			reset();
		}

		@Override
		public final void flush()
		{
			downstream.flush();
		}

		@Override
		public final void advance(int v)
		{
			downstream.advance(v);
		}

		@Override
		public final void write(byte[] data, int v)
		{
			downstream.write(data, v);
		}

		@Override
		public final void reset()
		{
		}
	}
}
