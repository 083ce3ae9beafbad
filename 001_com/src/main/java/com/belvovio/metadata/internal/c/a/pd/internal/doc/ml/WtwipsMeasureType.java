package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt32Helper;

/**
 * A twips measurement held in a long but treated as unsigned 32-bit when converted.
 */
public class WtwipsMeasureType implements IXmWordElementSimple, IXmlWordProperties
{
	public WtwipsMeasureType()
	{
	}

	public WtwipsMeasureType(long val)
	{
		value = val;
	}

	/**
	 The attribute is twips (twentieth of an point). This data type is used to define measurements that are
	 expressed in twips. This is an unsigned integer value that represents the number of twips.
	*/
	private long value;

	/**
	 The attribute is twips (twentieth of an point). This data type is used to define measurements that are
	 expressed in twips. This is an unsigned integer value that represents the number of twips.
	*/
	public long getVal()
	{
		return value;
	}
	public void setVal(long value)
	{
		this.value = (long)value;
	}

	/**
	 Converts the twips value, read as an unsigned 32-bit number, to points.
	 Point is an absolute unit of measurement in printing about 1/72 of an inch.
	*/
	public float convertToPoints()
	{
		// Only the low 32 bits count, at 20 twips per point: 240 gives 12.0, and 0x1000000F0 also
		// gives 12.0.
		return (value & 0xffffffffL) / 20.0F;
	}


	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[0];
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[] { new XmlWordElement("val", UInt32Helper.toString(value))};
	}

	public String getValueAsString()
	{
		return UInt32Helper.toString(value);
	}
}
