/*
 * Holds a section's page size and orientation, read from property records, and turns the size into
 * XSL-FO page dimensions. accept fills width, height and orientation, while code is set only
 * through its setter. getAttributes lists all four for XML output. convertToXslFo converts width
 * and height from twips to inches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class WpgSz implements IXmlWordProperties
{
	private WtwipsMeasureType width;
	private WtwipsMeasureType height;
	/**
	 * Starts at the NullValue sentinel (3), so an orientation that was never set is not null.
	 */
	private WpageOrientationValue orientation = WpageOrientationValue.NullValue;
	private WdecimalNumberType code;

	public WtwipsMeasureType getW()
	{
		return this.width;
	}

	public void setW(WtwipsMeasureType value)
	{
		this.width = value;
	}

	public WtwipsMeasureType getH()
	{
		return this.height;
	}

	public void setH(WtwipsMeasureType value)
	{
		this.height = value;
	}

	public WpageOrientationValue getOrient()
	{
		return this.orientation;
	}

	public void setOrient(WpageOrientationValue value)
	{
		this.orientation = value;
	}

	public WdecimalNumberType getCode()
	{
		return this.code;
	}

	public void setCode(WdecimalNumberType value)
	{
		this.code = value;
	}

	public boolean accept(Sprm prl)
	{
		boolean result = true;
		switch (prl.getSprmCode().getValue())
		{
			case 12317 :
				// Reads the first operand byte as unsigned; 1 and 2 match Portrait and Landscape.
				this.orientation = WpageOrientationValue.toEnum(prl.getOperandBytes()[0] & 0xFF, WpageOrientationValue.class);
				break;
			case 45087 :
				// Width and height are unsigned 16-bit twips, so each is at most 65535, about 45.5
				// inches.
				this.width = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			case 45088 :
				this.height = new WtwipsMeasureType(BitConverter.toUInt16(prl.getOperandBytes(), 0));
				break;
			default:
				result = false;
		}
		return result;
	}

	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> XmlAttributes = new GenericList<XmlWordAttribute>();
		XmlAttributes.addItem(new XmlWordAttribute("w", this.width));
		XmlAttributes.addItem(new XmlWordAttribute("h", this.height));
		XmlAttributes.addItem(new XmlWordAttribute("orient", this.orientation));
		XmlAttributes.addItem(new XmlWordAttribute("code", this.code));
		return XmlAttributes.toArray(new XmlWordAttribute[0]);
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[] {};
	}

	public void convertToXslFo(XslFoProperties fo, FoCommonContext context)
	{
		// Divides twips by 1440 per inch: 12240 by 15840 gives 8.5 by 11 inches. Width and height
		// must both be set before this call, because neither is checked for null.
		fo.addAttribute(new XslFoAttribute("page-width", XslFoMeasurer.toIn((this.width.getVal() & 0xffffffffL) / 1440.0f)));
		fo.addAttribute(new XslFoAttribute("page-height", XslFoMeasurer.toIn((this.height.getVal() & 0xffffffffL) / 1440.0f)));
	}

	/**
	 * Values start at 1, and NullValue (3) marks that no orientation was given.
	 */
	public static final class WpageOrientationValue extends ExtensibleEnum<WpageOrientationValue>
	{
		public static final int _Portrait = 1;
		public static final WpageOrientationValue Portrait = new WpageOrientationValue(1);
		public static final int _Landscape = 2;
		public static final WpageOrientationValue Landscape = new WpageOrientationValue(2);
		public static final int _NullValue = 3;
		public static final WpageOrientationValue NullValue = new WpageOrientationValue(3);

		static
		{
			register(WpageOrientationValue.class);
		}

		public WpageOrientationValue()
		{
		}

		public WpageOrientationValue(int value)
		{
			super(value);
		}
	}
}
