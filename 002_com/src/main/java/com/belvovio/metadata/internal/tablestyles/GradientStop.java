/*
 * Holds a gradient stop's position and color, backed by a NativeStop that DelegatingObject creates
 * lazily. Until that object exists, the stop reads position 0 and version 1. The constructors that
 * take a value build the NativeStop at once with the given position and color, while
 * createRealObject builds one at position 0 with the current color.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.v3.ColorValue;

final public class GradientStop extends DelegatingObject implements PathPoint
{
	private AlphaColor alphaColor;

	GradientStop(LabelOwner ownerPart)
	{
		super(ownerPart);
	}

	GradientStop(LabelOwner ownerPart, float posf, ColorValue color)
	{
		super(ownerPart);
		initialize();
		// The color is built from the ARGB value of the given color.
		alphaColor = new AlphaColor(this, color.toArgb());
		setRealObject(new NativeStop(posf, alphaColor));
	}

	GradientStop(LabelOwner ownerPart, float posf, int value)
	{
		super(ownerPart);
		initialize();
		alphaColor = new AlphaColor(this, value);
		setRealObject(new NativeStop(posf, alphaColor));
	}

    GradientStop(LabelOwner ownerPart, float posf, int value, boolean schemeFormat)
    {
        super(ownerPart);
        initialize();
        alphaColor = new AlphaColor(this, value, schemeFormat);
        setRealObject(new NativeStop(posf, alphaColor));
    }

	@Override
	void onInitialize()
	{
		alphaColor = new AlphaColor(this);
	}

	@Override
	Object createRealObject()
	{
		return new NativeStop(0, alphaColor);
	}

	final NativeStop getNativeStop()
	{
		return (NativeStop)getRealObject();
	}

	@Override
	public long getVersion()
	{
		if (!hasRealObject())
		{
			return 1;
		}
		return getNativeStop().getVersion();
	}

	/** 
	 Gets position of gradient stop.
	*/
	@Override
	public final float getPosition()
	{
		// Without a backing stop, the position reads 0, the same value passed to updateIfChanged
		// in setPosition.
		if (hasRealObject())
		{
			return getNativeStop().getPosition();
		}
		return 0;
	}

	/** 
	 Sets position of gradient stop.
	*/
	@Override
	public final void setPosition(float value)
	{
		updateIfChanged(0, value);
		if (hasRealObject())
		{
			getNativeStop().setPosition(value);
		}
	}

	/** 
	 Gets color of gradient stop.
	*/
	@Override
	public final ColorValue2 getColor()
	{
		// Initializing first ensures a color exists, even on a stop that has no backing object
		// yet.
		initialize();
		return alphaColor;
	}

	/** 
	 Update values of stop to values from another stop.
	 
	 @param stop The stop containing new values.
	*/
	final void applyStop(GradientStop2 stop)
	{
		// Materializing first ensures a NativeStop exists to receive the values.
		materialize();
		getNativeStop().applyStop(stop);
	}

	/** 
	 Copies the fill from gradient stop.
	 
	 @param fromStop From stop.
	*/
	final void copyFrom(GradientStop fromStop)
	{
		// Nothing happens when neither stop has a backing object. If only the source lacks one,
		// this stop's own object is dropped, so both end up empty.
		if (!hasRealObject() && !fromStop.hasRealObject())
		{
			return;
		}

		materialize();
		if (fromStop.hasRealObject())
		{
			getNativeStop().copyFrom(fromStop.getNativeStop());
		}
		else
		{
			setRealObject(null);
		}
	}
}
