/*
 * Holds a run's vertical position, exposes it as a val attribute, and writes superscript or
 * subscript as an XSL-FO baseline shift with a smaller font size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtensibleEnum;

public class WvertAlign implements IXmlWordProperties
{
	/**
	 * The only constructor overwrites this NullValue default with the value it is given.
	 */
	private WverticalAlignRunType verticalAlign = WverticalAlignRunType.NullValue;

	public WvertAlign(WverticalAlignRunType val)
	{
			 verticalAlign = val;
	}

	public XmlWordAttribute[] getAttributes()
	{
		 return new XmlWordAttribute[] { new XmlWordAttribute("val", verticalAlign)};
	}

	public XmlWordElement[] getElements()
	{
		 return new XmlWordElement[0];
	}

	public void convertToXslFo(XslFoProperties parent)
	{
		// Only Superscript and Subscript add attributes; Baseline, NullValue and any other number
		// leave the parent unchanged. The two shifted cases write the same font-size string and
		// differ only in baseline-shift.
		switch (verticalAlign.getValue())
		{
			case WverticalAlignRunType._Superscript:
				parent.addAttribute(new XslFoAttribute("baseline-shift", "super"));
				parent.addAttribute(new XslFoAttribute("font-size", ">66.4%"));
				break;

			case WverticalAlignRunType._Subscript:
				parent.addAttribute(new XslFoAttribute("baseline-shift", "sub"));
				parent.addAttribute(new XslFoAttribute("font-size", ">66.4%"));
				break;
		}
	}


	public static final class WverticalAlignRunType extends ExtensibleEnum<WverticalAlignRunType>
	{
		static
		{
			register(WverticalAlignRunType.class);
		}

 	 	public WverticalAlignRunType(){}
 	 	public WverticalAlignRunType(int value){super(value);}

 	 	public static final int _Baseline = 0;
 	 	public static final WverticalAlignRunType Baseline = new WverticalAlignRunType(_Baseline);

 	 	public static final int _Superscript = 1;
 	 	public static final WverticalAlignRunType Superscript = new WverticalAlignRunType(_Superscript);

 	 	public static final int _Subscript = 2;
 	 	public static final WverticalAlignRunType Subscript = new WverticalAlignRunType(_Subscript);

 	 	public static final int _NullValue = 3;
 	 	public static final WverticalAlignRunType NullValue = new WverticalAlignRunType(_NullValue);
	}
}
