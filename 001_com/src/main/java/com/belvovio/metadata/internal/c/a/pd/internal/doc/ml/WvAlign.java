/*
 * Holds a cell's vertical justification, exposes it as a single val attribute, and maps it to the
 * XSL-FO display-align attribute.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtensibleEnum;

	public class WvAlign implements IXmlWordProperties
	{
		/**
		 * The only constructor always replaces this initial instance, so the field holds whatever
		 * was passed, including null.
		 */
		private WverticalJustificationValue verticalJustification  = new WverticalJustificationValue();

		public WvAlign(WverticalJustificationValue val)
		{
			verticalJustification = val;
		}


		public XmlWordAttribute[] getAttributes()
		{
			return new XmlWordAttribute[] {new XmlWordAttribute("val", verticalJustification)};
		}

		public XmlWordElement[] getElements()
		{
			return new XmlWordElement[0];
		}

		public void convertToXslFo(XslFoProperties parent, FoCommonContext common)
		{
			// Top, Center and Bottom map to before, center and after; Both, NullValue and any
			// other number fall through to auto. A null passed to the constructor makes getValue
			// throw here.
			switch (verticalJustification.getValue())
			{
				case WverticalJustificationValue._Top:
					parent.addAttribute(new XslFoAttribute("display-align", "before"));
					break;
				case WverticalJustificationValue._Center:
					parent.addAttribute(new XslFoAttribute("display-align", "center"));
					break;
				case WverticalJustificationValue._Bottom:
					parent.addAttribute(new XslFoAttribute("display-align", "after"));
					break;
				default:
					parent.addAttribute(new XslFoAttribute("display-align", "auto"));
					break;
			}
		}


		public static final class WverticalJustificationValue extends ExtensibleEnum<WverticalJustificationValue>
		{
			static
			{
				register(WverticalJustificationValue.class);
			}

			public WverticalJustificationValue(){}
			public WverticalJustificationValue(int value){super(value);}

			public static final int _Top = 0;
			public static final WverticalJustificationValue Top = new WverticalJustificationValue(_Top);

			public static final int _Center = 1;
			public static final WverticalJustificationValue Center = new WverticalJustificationValue(_Center);

			/**
			 * Both has no case of its own in convertToXslFo, so it is written as auto.
			 */
			public static final int _Both = 2;
			public static final WverticalJustificationValue Both = new WverticalJustificationValue(_Both);

			public static final int _Bottom = 3;
			public static final WverticalJustificationValue Bottom = new WverticalJustificationValue(_Bottom);

			public static final int _NullValue = 4;
			public static final WverticalJustificationValue NullValue = new WverticalJustificationValue(_NullValue);
		}
	}
