/*
 * Holds an underline style and an optional colour for a text run and exposes them as XML
 * attributes. The byte constructor turns a binary underline code into a WunderlineValues constant.
 * These codes differ from the constants' own numbers, so the switch is the only mapping between
 * them. WunderlineValues is an extensible enum whose int constants give each instance its number.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtensibleEnum;

public class Wu implements IXmlWordProperties
{
	/**
	 * Leaves value at its initial instance and color null.
	 */
	public Wu(){}

	public Wu(byte val)
	{
		// Any code without a case, such as 5, 8 or a negative byte, leaves value at the instance
		// set by its field initializer. For example, byte 6 maps to Thick, whose own number is 3,
		// so the two numberings must not be mixed.
		switch (val)
		{
			case 0:
				value = WunderlineValues.None;
				break;

			case 1:
				value = WunderlineValues.Single;
				break;

			case 2:
				value = WunderlineValues.Words;
				break;

			case 3:
				value = WunderlineValues.Double;
				break;

			case 4:
				value = WunderlineValues.Dotted;
				break;

			case 6:
				value = WunderlineValues.Thick;
				break;

			case 7:
				value = WunderlineValues.Dash;
				break;

			case 9:
				value = WunderlineValues.Dot_dash;
				break;

			case 10:
				value = WunderlineValues.Dot_dot_dash;
				break;

			case 11:
				value = WunderlineValues.Wave;
				break;

			case 20:
				value = WunderlineValues.Dotted_heavy;
				break;

			case 23:
				value = WunderlineValues.Dashed_heavy;
				break;

			case 25:
				value = WunderlineValues.Dash_dot_heavy;
				break;

			case 26:
				value = WunderlineValues.Dash_dot_dot_heavy;
				break;

			case 27:
				value = WunderlineValues.Wavy_heavy;
				break;

			case 39:
				value = WunderlineValues.Dash_long;
				break;

			case 43:
				value = WunderlineValues.Wavy_double;
				break;

			case 55:
				value = WunderlineValues.Dash_long_heavy;
				break;
		}
	}


	public static final class WunderlineValues extends ExtensibleEnum<WunderlineValues>
	{
		static
		{
			// Registration runs in the static initializer, before the constants below are created
			// in textual order.
			register(WunderlineValues.class);
		}

 	 	public WunderlineValues(){}
 	 	public WunderlineValues(int value){super(value);}

 	 	public static final int _Single = 0;
 	 	public static final WunderlineValues Single = new WunderlineValues(_Single);

 	 	public static final int _Words = 1;
 	 	public static final WunderlineValues Words = new WunderlineValues(_Words);

 	 	public static final int _Double = 2;
 	 	public static final WunderlineValues Double = new WunderlineValues(_Double);

 	 	public static final int _Thick = 3;
 	 	public static final WunderlineValues Thick = new WunderlineValues(_Thick);

 	 	public static final int _Dotted = 4;
 	 	public static final WunderlineValues Dotted = new WunderlineValues(_Dotted);

 	 	public static final int _Dotted_heavy = 5;
 	 	public static final WunderlineValues Dotted_heavy = new WunderlineValues(_Dotted_heavy);

 	 	public static final int _Dash = 6;
 	 	public static final WunderlineValues Dash = new WunderlineValues(_Dash);

 	 	public static final int _Dashed_heavy = 7;
 	 	public static final WunderlineValues Dashed_heavy = new WunderlineValues(_Dashed_heavy);

 	 	public static final int _Dash_long = 8;
 	 	public static final WunderlineValues Dash_long = new WunderlineValues(_Dash_long);

 	 	public static final int _Dash_long_heavy = 9;
 	 	public static final WunderlineValues Dash_long_heavy = new WunderlineValues(_Dash_long_heavy);

 	 	public static final int _Dot_dash = 10;
 	 	public static final WunderlineValues Dot_dash = new WunderlineValues(_Dot_dash);

 	 	public static final int _Dash_dot_heavy = 11;
 	 	public static final WunderlineValues Dash_dot_heavy = new WunderlineValues(_Dash_dot_heavy);

 	 	public static final int _Dot_dot_dash = 12;
 	 	public static final WunderlineValues Dot_dot_dash = new WunderlineValues(_Dot_dot_dash);

 	 	public static final int _Dash_dot_dot_heavy = 13;
 	 	public static final WunderlineValues Dash_dot_dot_heavy = new WunderlineValues(_Dash_dot_dot_heavy);

 	 	public static final int _Wave = 14;
 	 	public static final WunderlineValues Wave = new WunderlineValues(_Wave);

 	 	public static final int _Wavy_heavy = 15;
 	 	public static final WunderlineValues Wavy_heavy = new WunderlineValues(_Wavy_heavy);

 	 	public static final int _Wavy_double = 16;
 	 	public static final WunderlineValues Wavy_double = new WunderlineValues(_Wavy_double);

 	 	public static final int _None = 17;
 	 	public static final WunderlineValues None = new WunderlineValues(_None);

 	 	/**
 	 	 * NullValue has the highest number, 18, and the byte constructor never selects it.
 	 	 */
 	 	public static final int _NullValue = 18;
 	 	public static final WunderlineValues NullValue = new WunderlineValues(_NullValue);
	}


	/**
	 * Starts with the no-argument enum constructor; the byte constructor replaces it only for a
	 * code that has a case.
	 */
	private WunderlineValues value = new WunderlineValues();

	public WunderlineValues getVal()
	{
		return value;
	}
	public void setVal(WunderlineValues value)
	{
		this.value = value;
	}

	/**
	 * Optional; when it is null, getAttributes omits the ascii attribute.
	 */
	private WhexColorType color;


	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> attributes = new GenericList<XmlWordAttribute>();

		// val is always written, even when it still holds the initial instance; the colour's
		// string form follows only when a colour is present.
		attributes.addItem(new XmlWordAttribute("val", value));

		if (color != null)
		{
			attributes.addItem(new XmlWordAttribute("ascii", color.toString()));
		}

		return (XmlWordAttribute[])attributes.toArray(new XmlWordAttribute[0]);
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}
}
