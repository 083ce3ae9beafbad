package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

	/**
	 This attribute represents a hexadecimal character.
	*/
	public class WucharHexNumberType implements IXmWordElementSimple, IXmlWordProperties
	{
		/**
		 This attribute represents a hexadecimal character.
		*/
		private byte value;

		/**
		 This attribute represents a hexadecimal character.
		*/
		public byte getVal()
		{
			return value;
		}

		public void setVal(byte value)
		{
			this.value = value;
		}


		public WucharHexNumberType()
		{
		}

		public WucharHexNumberType(byte val)
		{
			value = val;

		}

		/**
		 * Formats as two lowercase hex digits, e.g. 10 gives "0a" and 127 gives "7f".
		 */
		public String getValueAsString()
		{
			return StringHelper.format("{0:x2}", new Object[] {value});
		}


		/**
		 * The only attribute is val, in that hex form.
		 */
		public XmlWordAttribute[] getAttributes()
		{
			return new XmlWordAttribute[] {new XmlWordAttribute("val", getValueAsString())};
		}

		public XmlWordElement[] getElements()
		{
			return new XmlWordElement[0];
		}
	}
