/*
 * Holds a width or spacing value with its measure type and exposes both as the w and type
 * attributes, in that order. WtableWidthPropertyType numbers its types from 0 to 4, and NullValue
 * is the type used when none is given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtensibleEnum;

public class WwSpace implements IXmlWordProperties
{
	/**
	 * Leaves width null and type at NullValue.
	 */
	public WwSpace()
	{

	}

	/**
	 * The signed 16-bit width is wrapped in a WdecimalNumberType, and the type is stored as given,
	 * including null.
	 */
	public WwSpace(WtableWidthPropertyType type, short val)
	{
		width = new WdecimalNumberType(val);
		this.type = type;
	}

	public static final class WtableWidthPropertyType extends ExtensibleEnum<WtableWidthPropertyType>
	{
		static
		{
			register(WtableWidthPropertyType.class);
		}

		public WtableWidthPropertyType(){}
		public WtableWidthPropertyType(int value){super(value);}

		public static final int _Nil = 0;
		public static final WtableWidthPropertyType Nil = new WtableWidthPropertyType(_Nil);

		public static final int _Auto = 1;
		public static final WtableWidthPropertyType Auto = new WtableWidthPropertyType(_Auto);

		public static final int _Pct = 2;
		public static final WtableWidthPropertyType Pct = new WtableWidthPropertyType(_Pct);

		public static final int _Dxa = 3;
		public static final WtableWidthPropertyType Dxa = new WtableWidthPropertyType(_Dxa);

		public static final int _NullValue = 4;
		public static final WtableWidthPropertyType NullValue = new WtableWidthPropertyType(_NullValue);
	}


	private WdecimalNumberType width;

	public WdecimalNumberType getW()
	{
		return width;
	}

	public void setW(WdecimalNumberType value)
	{
		width = value;
	}


	/**
	 * Defaults to NullValue, so an instance made with no arguments reports a type rather than
	 * null.
	 */
	private WtableWidthPropertyType type = WtableWidthPropertyType.NullValue;

	public WtableWidthPropertyType getType()
	{
		return type;
	}

	public void setType(WtableWidthPropertyType value)
	{
		type = value;
	}


	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> attributes = new GenericList<XmlWordAttribute>();

		attributes.addItem(new XmlWordAttribute("w", width));
		attributes.addItem(new XmlWordAttribute("type", type));

		return (XmlWordAttribute[])attributes.toArray(new XmlWordAttribute[0]);
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}
}
