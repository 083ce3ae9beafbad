/*
 * Blends one channel by dividing the backdrop by the source's complement, scales the result to 0
 * to 255, and hands it to compositeChannel with the alphas.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class PaethPredictor extends BlendMode
{
	public PaethPredictor()
	{
		super(1684633120L);
	}

	@Override
	public byte blend(byte backdrop, byte source, byte sourceAlpha, byte backdropAlpha, byte mixAlpha)
	{
		// A source of 255 becomes 254, so the divisor 255 minus source is never zero; a backdrop
		// of 100 then gives 100 times 255, which is capped at 255.
		if ((source & 0xFF) == 255)
		{ source = (byte)-2; }
		return compositeChannel(backdrop & 0xFF, ValueConverter.doubleToByteMasked(Math.min(MathUtils.pow((backdrop & 0xFF) / (255.0 - (source & 0xFF)), 1.0) * 255, 255.0)) & 0xFF, backdropAlpha & 0xFF, mixAlpha & 0xFF, sourceAlpha & 0xFF);
	}
}
