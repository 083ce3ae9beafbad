/*
 * Holds a section's page-numbering settings: format, start number, chapter style and chapter
 * separator. accept fills these from single property records, and getAttributes exposes them for
 * XML output under fixed names. No child elements are produced. The two enum fields start at a
 * NullValue sentinel rather than null, while the two number fields stay null until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class WpgNumType implements IXmlWordProperties
{
	/** 
	 Page Numbering Format 
	*/
	private WnumberFormatValue numberFormat = WnumberFormatValue.NullValue;
	/** 
	 Starting Page Number
	*/
	private WdecimalNumberType startNumber;
	private WdecimalNumberType chapterStyle;
	private WchapterSepValue chapterSeparator = WchapterSepValue.NullValue;

	public boolean accept(Sprm prl)
	{
		boolean result = true;
		// Three cases read only the first operand byte, as an unsigned value from 0 to 255; an
		// unknown code returns false and leaves every field as it was.
		switch (prl.getSprmCode().getValue())
		{
			case 12288 :
				// Values 0 to 5 match the separator constants declared below.
				this.chapterSeparator = WchapterSepValue.toEnum(prl.getOperandBytes()[0] & 0xFF, WchapterSepValue.class);
				break;
			case 12289 :
				this.chapterStyle = new WdecimalNumberType(prl.getOperandBytes()[0] & 0xFF);
				break;
			case 12302 :
				this.numberFormat = WnotePr.getWnumberFormatValue(prl.getOperandBytes()[0] & 0xFF);
				break;
			case 28740 :
				// Keeps the low 16 bits of a 32-bit read as a signed short, so the start number
				// ranges from -32768 to 32767.
				this.startNumber = new WdecimalNumberType((short)BitConverter.toInt32(prl.getOperandBytes(), 0));
				break;
			default:
				result = false;
		}
		return result;
	}

	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> XmlAttributes = new GenericList<XmlWordAttribute>();
		// All four attributes are listed even when unset.
		XmlAttributes.addItem(new XmlWordAttribute("fmt", this.numberFormat));
		XmlAttributes.addItem(new XmlWordAttribute("start", this.startNumber));
		XmlAttributes.addItem(new XmlWordAttribute("chapStyle", this.chapterStyle));
		XmlAttributes.addItem(new XmlWordAttribute("chapSep", this.chapterSeparator));
		return XmlAttributes.toArray(new XmlWordAttribute[0]);
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[] {};
	}

	/**
	 * Each constant's int field mirrors the value passed to its constructor, and NullValue (5)
	 * marks a separator that was never set.
	 */
	public static final class WchapterSepValue extends ExtensibleEnum<WchapterSepValue>
	{
		public static final int _Hyphen = 0;
		public static final WchapterSepValue Hyphen = new WchapterSepValue(0);
		public static final int _Period = 1;
		public static final WchapterSepValue Period = new WchapterSepValue(1);
		public static final int _Colon = 2;
		public static final WchapterSepValue Colon = new WchapterSepValue(2);
		public static final int _Em_dash = 3;
		public static final WchapterSepValue Em_dash = new WchapterSepValue(3);
		public static final int _En_dash = 4;
		public static final WchapterSepValue En_dash = new WchapterSepValue(4);
		public static final int _NullValue = 5;
		public static final WchapterSepValue NullValue = new WchapterSepValue(5);

		static
		{
			// Static initialisers run in textual order, so this registration happens after all six
			// constants above exist.
			register(WchapterSepValue.class);
		}

		public WchapterSepValue()
		{
		}

		public WchapterSepValue(int value)
		{
			super(value);
		}
	}
}
