/*
 * Holds the id of an XMP packet header and writes it as an xpacket processing instruction.
 * Equality and hashing go by the id alone, and duplicate makes a new header with the same id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Equatable;

public final class XmpHeaderPi implements Equatable<XmpHeaderPi>, IXmlValue
{
	private String guid;

	/**
	 * Initializes a new instance of the XmpHeaderPi class.
	 */
	public XmpHeaderPi()
	{
	}

	/**
	 * Initializes a new instance of the XmpHeaderPi class.
	 *
	 * @param guid
	 *            The GUID of the meta.
	 */
	public XmpHeaderPi(String guid)
	{
		this.guid = guid;
	}

	public String getGuid()
	{
		return this.guid;
	}
	public void setGuid(String value)
	{
		this.guid = value;
	}

	@Override
	public String getXmlValue()
	{
		// begin holds the single character U+FEFF and id holds the stored value; a null id is
		// passed to StringUtils.format as it is.
		return StringUtils.format("<?{0} begin=\"{1}\" id=\"{2}\" ?>", new Object[] {"xpacket", "\ufeff", this.guid});
	}

	public boolean isEquals(XmpHeaderPi other)
	{
		if (other == null)
		{
			return false;
		}

		if (ObjectHelper.<String>referenceEquals(this.guid, other.guid))
		{
			return true;
		}

		// null and the empty string count as the same missing id, so a header with a null id
		// equals one with an empty id, while an empty id never equals a non-empty one.
		if (StringUtils.isNullOrEmpty(this.guid) && StringUtils.isNullOrEmpty(other.guid))
		{
			return true;
		}

		if (StringUtils.isNullOrEmpty(this.guid) || StringUtils.isNullOrEmpty(other.guid))
		{
			return false;
		}

		return StringUtils.equalsWithComparison(this.guid, other.guid, (short)5);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (!(obj instanceof XmpHeaderPi))
		{
			return false;
		}

		return this.isEquals((XmpHeaderPi)obj);
	}

	@Override
	public int hashCode()
	{
		int result = 13;
		result += "XmpHeader".hashCode();
		if (this.guid != null)
		{
			// A null id adds nothing, so the hash is then 13 plus the hash of the text XmpHeader.
			result += StringUtils.normalize(this.guid).hashCode();
		}

		return result;
	}

	public final XmpHeaderPi duplicate()
	{
		return new XmpHeaderPi(this.guid);
	}
}
