/*
 * Binds an SVG element attribute to an SVGAnimatedLength and can clamp negative lengths to zero.
 * Every constructor ends in the five-argument form, which passes the mode to the base class and
 * keeps the nonNegative flag. parseValue routes parsing through getLength, so the clamp applies to
 * each parsed value. setBaseLength copies the result's string form into the held base length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedValueProperty;

public class AnimatedLengthProperty extends AnimatedValueProperty
{
	/**
	 * Set once at construction; when true, getLength raises negative parsed values to zero.
	 */
	private boolean nonNegative;

	/**
	 * This form passes mode 1, while the forms that take a default text but no mode pass mode 0.
	 */
	public AnimatedLengthProperty(SVGElement owner, String attrName)
	{
		this(owner, attrName, "0", 1);
	}

	public AnimatedLengthProperty(SVGElement owner, String attrName, int mode)
	{
		this(owner, attrName, "0", mode);
	}

	public AnimatedLengthProperty(SVGElement owner, String attrName, boolean nonNegative)
	{
		this(owner, attrName, "0", nonNegative);
	}

	public AnimatedLengthProperty(SVGElement owner, String attrName, String dflt)
	{
		this(owner, attrName, dflt, false, 0);
	}

	public AnimatedLengthProperty(SVGElement owner, String attrName, String dflt, int mode)
	{
		this(owner, attrName, dflt, false, mode);
	}

	public AnimatedLengthProperty(SVGElement owner, String attrName, String dflt, boolean nonNegative)
	{
		this(owner, attrName, dflt, nonNegative, 0);
	}

	public AnimatedLengthProperty(SVGElement owner, String attrName, String dflt, boolean nonNegative, int mode)
	{
		super(owner, attrName, dflt, mode);
		this.nonNegative = nonNegative;
	}

	/**
	 * Parses with the base class, then raises a negative base value to 0 when nonNegative is set.
	 * A parsed value of -5 becomes 0, while 5 stays 5. Only the base length is changed.
	 */
	public SVGAnimatedLength getLength(String actualValue)
	{
		SVGAnimatedLength length = (SVGAnimatedLength) super.parseValue(actualValue);
		if (this.nonNegative && length.getBaseVal().getValue() < 0)
		{
			length.getBaseVal().setValue(0);
		}
		return length;
	}

	protected SVGAnimatedLength createAnimatedLength(SVGLength baseVal, PropertyGetter<SVGLength, SVGLength> getter)
	{

		return new SVGAnimatedLength(baseVal, getter);
	}

	protected void setBaseLength(SVGLength value)
	{

		((SVGAnimatedLength) getAnimatedValue()).getBaseVal().setValueAsString(value.getValueAsString());
	}

	@Override
	protected void setBaseValue(Object value)
	{

		setBaseLength((SVGLength) value);
	}

	@Override
	protected SVGAnimatedValue createAnimatedValue(Object baseValue, PropertyGetter getter)
	{

		return createAnimatedLength((SVGLength) baseValue, getter);
	}

	@Override
	public Object parseValue(String attrValue)
	{
		return getLength(attrValue);
	}
}
