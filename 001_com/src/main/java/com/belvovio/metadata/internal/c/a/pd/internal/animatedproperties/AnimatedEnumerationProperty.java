/*
 * Maps an SVG attribute's keyword text to an integer enumeration value and back, using a
 * keyword-to-integer table that each subclass supplies through getValueMap. Parsing goes through
 * getEnumeration, which picks the integer for the text or for the default keyword and hands it to
 * toAnimatedValue. assignBaseValue and applyValue then copy only that integer into the held
 * SVGAnimatedEnumeration. getKeyword reverses the lookup and turns the held integer back into its
 * keyword.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedValueProperty;

import java.util.Iterator;

public abstract class AnimatedEnumerationProperty extends AnimatedValueProperty
{
	protected AnimatedEnumerationProperty(SVGElement owner, String attrName, String dflt)
	{
		super(owner, attrName, dflt);
	}

	protected abstract Dictionary2<String, Integer> getValueMap();

	/**
	 * Null or empty text is treated as the default keyword, and text missing from the table falls
	 * back to the default keyword's integer. With a table {"a":1,"b":2} and default "a", both ""
	 * and "c" yield 1.
	 */
	public SVGAnimatedEnumeration getEnumeration(String baseVal)
	{
		String name = StringHelper.isNullOrEmpty(baseVal) ? getDefaultValue() : baseVal;
		int value = this.getValueMap().containsKey(name) ? this.getValueMap().get_Item(name) : this.getValueMap().get_Item(this.getDefaultValue());
		return (SVGAnimatedEnumeration) toAnimatedValue(value);
	}

	protected SVGAnimatedEnumeration createAnimatedEnumeration(Integer baseVal, PropertyGetter<Integer, Integer> getter)
	{
		return new SVGAnimatedEnumeration(baseVal, getter);
	}

	protected void setBaseEnumeration(SVGAnimatedEnumeration value)
	{
		((SVGAnimatedEnumeration) getAnimatedValue()).setBaseVal(value.getBaseVal());
	}

	@Override
	protected String getKeyword(FormatContext cultureInfo)
	{
		int enumeration = ((SVGAnimatedEnumeration) getAnimatedValue()).getBaseVal();
		String result = StringHelper.Empty;
		// A value whose low 16 bits are zero, such as 0, skips the search and yields the empty
		// string. Otherwise the first entry whose integer equals the value supplies the keyword,
		// so 2 gives "b" in a table {"a":1,"b":2}. When no entry matches, the result is still the
		// empty string.
		if ((enumeration & 0xffff) != 0)
		{
			// Find the keyword mapped to the current value
			Iterator<KeyValuePair<String, Integer>> iterator = this.getValueMap().iterator();
			try
			{
				while (iterator.hasNext())
				{
					KeyValuePair<String, Integer> item = iterator.next();
					if (item.getValue() == enumeration)
					{
						result = item.getKey();
						break;
					}
				}
			}
			finally
			{
				// Runs in finally, so the iterator is disposed even when the loop leaves early
				// through break.
				if (ValueConverter.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
		return result;
	}

	@Override
	protected void assignBaseValue(SVGAnimatedValue baseValue)
	{
		setBaseEnumeration((SVGAnimatedEnumeration) baseValue);
	}

	@Override
	protected SVGAnimatedValue createAnimatedValue(Object baseValue, PropertyGetter getter)
	{
		return createAnimatedEnumeration((Integer) baseValue, getter);
	}

	@Override
	public Object parseValue(String attrValue)
	{
		return getEnumeration(attrValue);
	}

	@Override
	protected void applyValue(Object baseValue)
	{
		setBaseEnumeration((SVGAnimatedEnumeration) baseValue);
	}
}
