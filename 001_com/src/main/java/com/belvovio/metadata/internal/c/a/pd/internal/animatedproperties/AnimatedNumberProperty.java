/*
 * Parses an SVG attribute into an SVGAnimatedNumber, using the Float converter registered with the
 * element's context. resolveNumber uses the default text when the attribute is null. When
 * conversion throws, it converts the default text through the converter's default path instead.
 * setBaseValue and createAnimatedValue are the base class hooks for storing and wrapping Float
 * values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedValueProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.typeconversion.TypeConverterService;
import com.belvovio.metadata.internal.c.a.pd.internal.typeconversion.TypeKey;

public class AnimatedNumberProperty extends AnimatedValueProperty
{
	public AnimatedNumberProperty(SVGElement owner, String attrName)
	{
		this(owner, attrName, "0");
	}

	public AnimatedNumberProperty(SVGElement owner, String attrName, String dflt)
	{
		super(owner, attrName, dflt);
	}

	public SVGAnimatedNumber resolveNumber(String numberText)
	{
		float number;
		// The converter lookup and the cast sit outside the try, so failures there are not caught
		// by the fallback below.
		NumberConverter parser = (NumberConverter) this.getContext().getService(TypeConverterService.class).getConverter(TypeKey.of(Float.class));
		try
		{
			// Only null selects the default text. An empty string is passed to the converter, and
			// if that throws it reaches the fallback.
			String attrValue = numberText == null ? this.getDefaultValue() : numberText;
			number = parser.convert(this.getContext(), attrValue, 2);
		}
		catch (RuntimeException e)
		{
			// Fall back to the default value when the attribute text cannot be converted
			number = parser.convertDefault(this.getContext(), this.getDefaultValue());
		}

		// Builds the wrapper directly with this property's value getter instead of going through
		// toAnimatedValue.
		return new SVGAnimatedNumber(number, this.getValueGetter());
	}

	protected SVGAnimatedNumber createAnimatedNumber(Float baseVal, PropertyGetter<Float, Float> getter)
	{
		return new SVGAnimatedNumber(baseVal, getter);
	}

	protected void setBaseNumber(Float value)
	{
		((SVGAnimatedNumber) getAnimatedValue()).setBaseVal(value);
	}

	@Override
	protected void setBaseValue(Object value)
	{
		setBaseNumber((Float) value);
	}

	@Override
	protected SVGAnimatedValue createAnimatedValue(Object baseValue, PropertyGetter getter)
	{

		return createAnimatedNumber((Float) baseValue, getter);
	}

	@Override
	public Object parseValue(String attrValue)
	{
		return resolveNumber(attrValue);
	}
}
