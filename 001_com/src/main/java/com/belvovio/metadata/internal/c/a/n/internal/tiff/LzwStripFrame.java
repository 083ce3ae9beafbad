/*
 * Supplies the LZW decompressor that the StripFrame strip reader calls. initDecoder builds a fresh
 * LzwDecoder2 from the strip context and the predictor, and decodeStrip hands each buffer fill to
 * that decoder.
 */
package com.belvovio.metadata.internal.c.a.n.internal.tiff;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.ifd.IfdDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.strips.StripContext;
import com.belvovio.metadata.internal.c.a.n.internal.compression.LzwDecoder2;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.Options;

public class LzwStripFrame extends StripFrame
{
	private int predictor;
	private LzwDecoder2 decoder;

	/** Initializes a new instance of the LzwStripFrame class. */
    public LzwStripFrame(IfdDirectory directory, int width, int height, ImageOptions recovery)

	{
	    super(directory, width, height, recovery);
	}

	/** Gets the predictor value passed to the LZW decoder. */
	public int getPredictor()
	{
		return this.predictor;
	}

	public void setPredictor(int value)
	{
		this.predictor = value;
	}

	@Override
	protected void initDecoder(StripContext context)
	{
		// The predictor is read only here, so changing it has no effect until the next initDecoder
		// call.
		this.decoder = new LzwDecoder2(context, this.predictor);
		this.decoder.reset();
	}

	@Override
	protected Options decodeStrip(byte[] imageData, int count)
	{
		return this.decoder.decode(imageData, count);
	}
}
