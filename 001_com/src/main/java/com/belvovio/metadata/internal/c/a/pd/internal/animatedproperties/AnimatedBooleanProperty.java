/*
 * Binds an SVG element attribute to an SVGAnimatedBoolean, using "true" when no default text is
 * given; createAnimatedValue and setBaseValue are the hooks the base class uses to build and
 * update the wrapper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedValueProperty;

public class AnimatedBooleanProperty extends AnimatedValueProperty
{
	public AnimatedBooleanProperty(SVGElement owner, String attrName)
	{
		this(owner, attrName, "true");
	}

	public AnimatedBooleanProperty(SVGElement owner, String attrName, String dflt)
	{
		super(owner, attrName, dflt);
	}

	protected SVGAnimatedBoolean createAnimatedBoolean(Boolean baseVal, PropertyGetter<Boolean, Boolean> getter)
	{
		return new SVGAnimatedBoolean(baseVal, getter);
	}

	/**
	 * Replaces the base value of the held wrapper directly. The angle and length properties
	 * instead copy a string form into an existing object.
	 */
	protected void setBaseBoolean(Boolean baseVal)
	{
		((SVGAnimatedBoolean) getAnimatedValue()).setBaseVal(baseVal);
	}

	@Override
	protected void setBaseValue(Object value)
	{
		setBaseBoolean((Boolean) value);
	}

	@Override
	protected SVGAnimatedValue createAnimatedValue(Object baseValue, PropertyGetter getter)
	{

		return createAnimatedBoolean((Boolean) baseValue, getter);
	}
}
