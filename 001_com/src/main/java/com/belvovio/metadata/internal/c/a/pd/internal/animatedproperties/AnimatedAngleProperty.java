/*
 * Binds an SVG element attribute to an SVGAnimatedAngle whose base value is an SVGAngle, using "0"
 * when no default text is given; the base class calls createAnimatedValue to build the wrapper and
 * setBaseValue to update it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedValueProperty;

public class AnimatedAngleProperty extends AnimatedValueProperty
{
	public AnimatedAngleProperty(SVGElement owner, String attrName)
	{
		this(owner, attrName, "0");
	}

	public AnimatedAngleProperty(SVGElement owner, String attrName, String dflt)
	{
		super(owner, attrName, dflt);
	}

	protected SVGAnimatedAngle createAnimatedAngle(SVGAngle baseVal, PropertyGetter<SVGAngle, SVGAngle> getter)
	{
		return new SVGAnimatedAngle(baseVal, getter);
	}

	/**
	 * Copies the angle through its string form into the base angle already held. The held SVGAngle
	 * object stays the same and only its value changes.
	 */
	protected void setBaseAngle(SVGAngle value)
	{
		((SVGAnimatedAngle) getAnimatedValue()).getBaseVal().setValueAsString(value.getValueAsString());
	}

	@Override
	protected void setBaseValue(Object value)
	{
		setBaseAngle((SVGAngle) value);
	}

	@Override
	protected SVGAnimatedValue createAnimatedValue(Object baseValue, PropertyGetter getter)
	{

		return createAnimatedAngle((SVGAngle) baseValue, getter);
	}
}
