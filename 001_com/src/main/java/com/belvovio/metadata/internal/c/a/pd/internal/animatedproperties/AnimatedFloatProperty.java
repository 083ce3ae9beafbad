/*
 * Binds an SVG element attribute to an SVGAnimatedNumber holding a Float, using "0" when no
 * default text is given; createAnimatedValue wraps the Float with the getter, and setBaseValue
 * stores a new Float as the base value of the held wrapper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedValueProperty;

public class AnimatedFloatProperty extends AnimatedValueProperty
{

	public AnimatedFloatProperty(SVGElement owner, String attrName)
	{
		this(owner, attrName, "0");
	}

	public AnimatedFloatProperty(SVGElement owner, String attrName, String dflt)
	{
		super(owner, attrName, dflt);
	}

	protected SVGAnimatedNumber createAnimatedNumber(Float baseVal, PropertyGetter<Float, Float> getter)
	{
		return new SVGAnimatedNumber(baseVal, getter);
	}

	protected void setBaseFloat(Float baseVal)
	{
		((SVGAnimatedNumber) getAnimatedValue()).setBaseVal(baseVal);
	}

	/**
	 * The value must be a Float; any other type fails on the cast with a ClassCastException before
	 * anything is stored.
	 */
	@Override
	protected void setBaseValue(Object value)
	{
		setBaseFloat((Float) value);
	}

	@Override
	protected SVGAnimatedValue createAnimatedValue(Object baseValue, PropertyGetter getter)
	{

		return createAnimatedNumber((Float) baseValue, getter);
	}
}
