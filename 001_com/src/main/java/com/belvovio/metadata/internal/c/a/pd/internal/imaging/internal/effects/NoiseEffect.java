/*
 * Exposes a drop-shadow resource through EffectParams by forwarding accessors to the wrapped
 * DropShadowEffect. It adds a reversed flag that is backed by the layer-conceals property. The
 * package-private constructor accepts only a resource whose channel count is 0. Length, visibility
 * and alpha map to position, complete and marker. Radius maps to choke, while size and angle are
 * crossed between the two sides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.DropShadowEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageDecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

public class NoiseEffect implements EffectParams
{
	private final DropShadowEffect source;

	NoiseEffect(ImageDecoderState resource)
	{
		// Any channel count other than 0 throws ImagingException before the cast to
		// DropShadowEffect.
		if (resource.getChannelCount() != 0)
			throw new ImagingException("Resource you have specified for effect creation is incorrect");
		source = (DropShadowEffect)resource;
	}

	@Override
	public final Color2 getColor()
	{
		return source.getColor();
	}

	@Override
	public final void setColor(Color2 value)
	{
		source.setColor(value.Clone());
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

	@Override
	public final int getSize()
	{
		return source.getAngle();
	}

	@Override
	public final void setSize(int value)
	{
		source.setAngle(value);
	}

	@Override
	public final boolean isSmooth()
	{
		// The getter reads the use-global-light property, but setSmooth writes the inverted
		// property. Setting the flag and then reading it back can therefore return a different
		// value.
		return source.isUseGlobalLight();
	}

	@Override
	public final void setSmooth(boolean value)
	{
		source.setInverted(value);
	}

	@Override
	public final int getDepth()
	{
		return source.getDistance();
	}

	@Override
	public final void setDepth(int value)
	{
		source.setDistance(value);
	}

	@Override
	public final int getRadius()
	{
		return source.getChoke();
	}

	@Override
	public final void setRadius(int value)
	{
		source.setChoke(value);
	}

	@Override
	public final int getAngle()
	{
		return source.getSize();
	}

	@Override
	public final void setAngle(int value)
	{
		source.setSize(value);
	}

	@Override
	public final int getNoise()
	{
		return source.getNoise();
	}

	@Override
	public final void setNoise(int value)
	{
		// Noise is accepted from 0 to 100 inclusive. A value such as 101 or -1 throws
		// ImagingException and leaves the stored noise unchanged.
		if (value >= 0 && value <= 100)
			source.setNoise(value);
		else
			throw new ImagingException("Noise must be specified as percentage in range from 0 to 100");
	}

	public final boolean isReversed()
	{
		return source.isLayerConceals();
	}

	public final void setReversed(boolean value)
	{
		source.setLayerConceals(value);
	}
}
