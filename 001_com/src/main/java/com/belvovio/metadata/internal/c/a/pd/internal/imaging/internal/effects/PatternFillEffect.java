/*
 * Exposes a fill-layer resource through EffectBase alone, with no colour or shape accessors. Its
 * pattern is a GradientFill that is read and written through the source's listeners property. The
 * package-private constructor accepts only a resource whose channel count is 6. Length, visibility
 * and alpha forward to the source's position, complete flag and marker byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.FillLayerEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageDecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

public class PatternFillEffect implements EffectBase
{
	private FillLayerEffect source;

	PatternFillEffect(ImageDecoderState resource)
	{
		// This Exception comes from the imported Exceptions package, not java.lang. Any channel
		// count other than 6 throws it before the cast.
		if (resource.getChannelCount() != 6)
			throw new Exception("Resource you have specified for effect creation is incorrect");
		source = (FillLayerEffect)resource;
	}

	public final GradientFill getPattern()
	{
		return source.getListeners();
	}

	public final void setPattern(GradientFill value)
	{
		source.setListeners(value);
	}

	@Override
	public final long getLength()
	{
		return source.getPosition();
	}

	@Override
	public final void setLength(long value)
	{
		source.setPosition(value);
	}

	@Override
	public final boolean isVisible()
	{
		return source.isComplete();
	}

	@Override
	public final void setVisible(boolean value)
	{
		source.setComplete(value);
	}

	@Override
	public final byte getAlpha()
	{
		return source.getMarker();
	}

	@Override
	public final void setAlpha(byte value)
	{
		source.setMarker(value);
	}
}
