/*
 * Exposes an inner-shadow resource through EffectParams by forwarding each getter and setter to
 * the wrapped InnerShadowEffect, which is the only state this class holds. The constructor accepts
 * only a resource whose channel count is 1. Property names differ between the two sides: length
 * maps to position, visibility to the complete flag, alpha to the marker byte, depth to distance
 * and radius to spread.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageDecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.InnerShadowEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

public class ColorOverlayEffect implements EffectParams
{
	private final InnerShadowEffect source;

	public ColorOverlayEffect(ImageDecoderState resource)
	{
		// The channel count is checked before the cast, and any value other than 1 throws
		// ImagingException. The field keeps the same object that was passed in, so every setter
		// changes that resource.
		if (resource.getChannelCount() != 1)
			throw new ImagingException("Resource you have specified for effect creation is incorrect");
		source = (InnerShadowEffect)resource;
	}

	@Override
	public final Color2 getColor()
	{
		return source.getColor();
	}

	@Override
	public final void setColor(Color2 value)
	{
		// Stores value.Clone() rather than the argument itself, so a null colour throws
		// NullPointerException here.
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
		// Size and angle are crossed: getSize reads the source angle, and getAngle further down
		// reads the source size.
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
		// The smooth flag is backed by the source's use-global-angle property.
		return source.getUseGlobalAngle();
	}

	@Override
	public final void setSmooth(boolean value)
	{
		source.setUseGlobalAngle(value);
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
		return source.getSpread();
	}

	@Override
	public final void setRadius(int value)
	{
		source.setSpread(value);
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
		source.setNoise(value);
	}
}
