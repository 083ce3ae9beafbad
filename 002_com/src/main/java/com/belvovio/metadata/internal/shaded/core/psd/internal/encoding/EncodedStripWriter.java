/*
 * Collects pixel rectangles into one encoder image. Once every pixel has arrived, it saves the
 * image to a byte stream and passes the bytes and the full row count to the buffer processor. The
 * encoder's colour mode comes from the TIFF photometric interpretation.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.encoding;

public class EncodedStripWriter
{
	private final com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.BufferProcessor sink;
	private final com.belvovio.metadata.internal.shaded.core.psd.internal.encoders.PsdImage encoder;
	private final int height;
	private final int width;
	/**
	 * Pixels still expected. It starts at width times height.
	 */
	private int remainingPixels;

	public EncodedStripWriter(int width, int height, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.BufferProcessor sink, com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions options)
	{
		this.width = width;
		this.height = height;
		this.sink = sink;
		this.remainingPixels = this.height * this.width;
		com.belvovio.metadata.internal.shaded.core.psd.internal.settings.AngleRange encoderOptions = new com.belvovio.metadata.internal.shaded.core.psd.internal.settings.AngleRange();
		encoderOptions.setColorMode(com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.Report.fromValue(options.getPhotometricInterpretation()));
		this.encoder = new com.belvovio.metadata.internal.shaded.core.psd.internal.encoders.PsdImage(encoderOptions, width, height);
		this.encoder.setResolution(new com.belvovio.metadata.internal.shaded.core.psd.internal.encoders.PsdResolutionInfo());
	}

	public void write(int[] pixels, com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat pixelFormat)
	{
		this.encoder.setPixels(pixelFormat.getRectangle(), pixels);
		// Output happens only when the areas of the rectangles written add up to exactly width
		// times height.
		this.remainingPixels -= pixelFormat.getWidth() * pixelFormat.getHeight();
		// The encoded data is written once all pixels have been received.
		if (this.remainingPixels == 0)
		{
			com.belvovio.metadata.internal.shaded.core.psd.system.io.ByteStream stream = new com.belvovio.metadata.internal.shaded.core.psd.system.io.ByteStream();

			try
			{
				this.encoder.save(stream);
				byte[] buffer = stream.getBuffer();
				this.sink.write(buffer, (int) stream.getLength());
				// All rows are reported complete in a single call after the bytes are written.
				this.sink.completeRows(this.height);
			}
			finally
			{
				// Runs even if saving or writing throws.
				stream.dispose();
			}
		}

	}
}
