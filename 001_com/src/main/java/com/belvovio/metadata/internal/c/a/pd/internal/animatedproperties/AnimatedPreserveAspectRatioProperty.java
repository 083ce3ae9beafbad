/*
 * Parses the preserveAspectRatio attribute into an SVGAnimatedPreserveAspectRatio that holds
 * integer codes for the alignment and the meet-or-slice keyword. The two static tables supply
 * these codes. The default text "xMidYMid meet" is split into default names the first time either
 * private getter needs them. parseRatio takes names from the attribute text, falls back to the
 * defaults for missing, extra or unknown parts, looks up the codes and hands the result to
 * toAnimatedValue. setBaseRatio copies both codes into the held base value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedValueProperty;

public class AnimatedPreserveAspectRatioProperty extends AnimatedValueProperty
{
	/**
	 * Alignment keywords and their codes, from 1 for none to 10 for xMaxYMax, shared by all
	 * instances.
	 */
	public static final Dictionary2<String, Integer> alignValues = new Dictionary2<String, Integer>();

	static
	{
		alignValues.addItem("none", 1);
		alignValues.addItem("xMinYMin", 2);
		alignValues.addItem("xMidYMin", 3);
		alignValues.addItem("xMaxYMin", 4);
		alignValues.addItem("xMinYMid", 5);
		alignValues.addItem("xMidYMid", 6);
		alignValues.addItem("xMaxYMid", 7);
		alignValues.addItem("xMinYMax", 8);
		alignValues.addItem("xMidYMax", 9);
		alignValues.addItem("xMaxYMax", 10);
	}

	public static final Dictionary2<String, Integer> meetOrSliceValues = new Dictionary2<String, Integer>();

	static
	{
		meetOrSliceValues.addItem("meet", 1);
		meetOrSliceValues.addItem("slice", 2);
	}

	private String align;
	private String meetOrSlice;

	public AnimatedPreserveAspectRatioProperty(SVGElement owner)
	{
		super(owner, "preserveAspectRatio", "xMidYMid meet");
	}

	/**
	 * Expects the default text to split into at least two parts: the first is taken as the
	 * alignment and the second as meet-or-slice.
	 */
	private void parseParts()
	{
		String[] parts = StringHelper.split(getDefaultValue(), new char[]{}, (short) 1);
		this.align = parts[0];
		this.meetOrSlice = parts[1];
	}

	private String getAlign()
	{
		if (this.align == null)
		{
			parseParts();
		}
		return this.align;
	}

	private String getMeetOrSlice()
	{
		// Tests align rather than meetOrSlice; this is enough because parseParts sets both fields
		// in one call.
		if (this.align == null)
		{
			parseParts();
		}
		return this.meetOrSlice;
	}

	public SVGAnimatedPreserveAspectRatio parseRatio(String attrValue)
	{
		String alignName;
		String meetOrSliceName;
		if (attrValue == null)
		{
			alignName = getAlign();
			meetOrSliceName = this.getMeetOrSlice();
		}
		else
		{
			String[] valueParts = StringHelper.split(attrValue, new char[]{}, (short) 1);
			// More than two parts, or none, discards the text and uses both defaults. One part
			// sets only the alignment and keeps the default meet-or-slice.
			if (valueParts.length > 2 || valueParts.length < 1)
			{
				alignName = this.getAlign();
				meetOrSliceName = this.getMeetOrSlice();
			}
			else if (valueParts.length == 1)
			{
				alignName = valueParts[0];
				meetOrSliceName = this.getMeetOrSlice();
			}
			else
			{
				alignName = valueParts[0];
				meetOrSliceName = valueParts[1];
			}
		}
		// If either name is unknown, both fall back to the defaults. Parts xMinYMax and slice give
		// codes 8 and 2, a lone xMinYMax gives 8 and 1, but xMinYMax with bogus gives 6 and 1.
		if (!alignValues.containsKey(alignName) || !meetOrSliceValues.containsKey(meetOrSliceName))
		{
			alignName = getAlign();
			meetOrSliceName = getMeetOrSlice();
		}
		int align = alignValues.get_Item(alignName);
		int meetOrSlice = meetOrSliceValues.get_Item(meetOrSliceName);
		return (SVGAnimatedPreserveAspectRatio) toAnimatedValue(new SVGPreserveAspectRatio(align, meetOrSlice));
	}

	protected SVGAnimatedPreserveAspectRatio createAnimatedRatio(SVGPreserveAspectRatio baseVal,
																 PropertyGetter<SVGPreserveAspectRatio, SVGPreserveAspectRatio> getter)
	{
		return new SVGAnimatedPreserveAspectRatio(baseVal, this.getValueGetter());
	}

	/**
	 * Updates the existing base object in place rather than replacing it, copying the alignment
	 * and the meet-or-slice code.
	 */
	protected void setBaseRatio(SVGPreserveAspectRatio value)
	{
		((SVGAnimatedPreserveAspectRatio) getAnimatedValue()).getBaseVal().setAlign(value.getAlign());
		((SVGAnimatedPreserveAspectRatio) getAnimatedValue()).getBaseVal().setMeetOrSlice(value.getMeetOrSlice());
	}

	@Override
	protected void setBaseValue(Object value)
	{
		setBaseRatio((SVGPreserveAspectRatio) value);
	}

	@Override
	protected SVGAnimatedValue createAnimatedValue(Object baseValue, PropertyGetter getter)
	{
		return createAnimatedRatio((SVGPreserveAspectRatio) baseValue, getter);
	}

	@Override
	public Object parseValue(String attrValue)
	{
		return parseRatio(attrValue);
	}
}
