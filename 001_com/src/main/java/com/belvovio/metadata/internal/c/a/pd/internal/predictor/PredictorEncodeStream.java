/*
 * Stream wrapper that runs each written buffer through ImageEncoder with the stored predictor,
 * quality and column count, sending the encoded result to baseStream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class PredictorEncodeStream extends DelegatingStream
{
	private final int predictor, columns;
	private final float quality;

	public PredictorEncodeStream(Stream baseStream, int predictor, float quality, int columns)
	{
		super(baseStream);

		this.predictor = predictor;
		this.quality = quality;
		this.columns = columns;
	}

	@Override
	public void write(byte[] srcBuffer, int srcOffset, int srcCount)
	{
		// A new encoder is created for every write, so no encoder state carries from one call to
		// the next.
		ImageEncoder encoder = new ImageEncoder();
		encoder.setMode(1);
		encoder.setPrimaryFlag(false);
		encoder.setSecondaryFlag(false);

		encoder.encode(srcBuffer, this.predictor, this.quality, this.columns, this.baseStream);
	}
}
