package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmlStrings;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

import java.util.Iterator;
import java.util.Locale;

/** 
 <para>
 Represents external <b>xml</b> element containing information used by <b>Extensible Metadata Platform</b>
 (<b>XMP</b>).</para>
*/
@Deprecated
public final class XmpMeta extends XmpElementBase implements IXmlValue
{
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMeta" /> class.</para>
	*/
	public XmpMeta(String adobeXmpToolkit)
	{
		setAdobeXmpToolkit(adobeXmpToolkit);
	}
	
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMeta" /> class.</para>
	 <para>
	 </para> XMPToolkit version is <c>null</c> by this behavior.
	*/
	public XmpMeta()
	{
		this(null);
	}
	
	/** 
	 <para>Identifies the name and version of the XMP toolkit that produced the metadata.</para>
	*/
	private String adobeXmpToolkit;

	public final String getAdobeXmpToolkit()
	{
		return adobeXmpToolkit;
	}
	public final void setAdobeXmpToolkit(String value)
	{
		adobeXmpToolkit = value;
	}
	
	/** 
	 <para>Adds a new attribute to XmpElementBase node.</para>
	*/
	@Override
	public void addAttribute(String name, String value)
	{
		// An attribute is skipped when its name is "xmlns:x" or its value is "adobe:ns:meta/".
		// "x:xmptk" is also skipped, since getXmlValue writes it from adobeXmpToolkit.
		if (!"xmlns:x".equals(name) && !"adobe:ns:meta/".equals(value))
		{
			if ("x:xmptk".equals(name))
			{
				return;
			}
			super.addAttribute(name, value);
		}
	}
	
	/** 
	 <para>Returns XML representation of value.</para>
	*/
	@Override
	public final String getXmlValue()
	{
		SystemStringBuilder builder = new SystemStringBuilder();
		builder.appendFormat("<{0} ", "x:xmpmeta");
		builder.appendFormat("{0} ", XmlStrings.formatNamespaceDeclaration("x", "adobe:ns:meta/"));
		builder.appendFormat("{0}=\"{1}\" ", "x:xmptk", getAdobeXmpToolkit());
    	// The iterator is disposed in finally when it is an R, even if formatting an attribute
    	// throws.
    	Iterator iterator = attributes.cFP();
		try {
			while (iterator.hasNext()) {
				KeyValuePair attribute = (KeyValuePair) iterator.next();
				builder.appendFormat("{0}=\"{1}\" ", attribute.getKey(), XmlStrings.toSecureString((String) attribute.getValue()));
			}
		}
		finally {
			if (c.is(iterator, R.class)) {
				((R)iterator).dispose();
			}
		}
		builder.append(">");
		builder.appendLine("{0}");
		builder.appendFormat("</{0}>", "x:xmpmeta");
		return builder.toString();
	}
	
	/** 
	 <para>Determines whether the specified <paramref name="other" /> <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMeta" /> object is equal to the current
	 <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMeta" /> object.</para>
	*/
	public final boolean equals(XmpMeta other)
	{
		if (other == null)
		{
			return false;
		}
		boolean xmpTokEq = false;
		// Null and empty toolkit strings count as equal. If only one side is null or empty,
		// xmpTokEq stays false and the objects differ.
		if (StringHelper.isNullOrEmpty(getAdobeXmpToolkit()) && StringHelper.isNullOrEmpty(other.getAdobeXmpToolkit()))
		{
			xmpTokEq = true;
		}
		else if (!StringHelper.isNullOrEmpty(getAdobeXmpToolkit()) && !StringHelper.isNullOrEmpty(other.getAdobeXmpToolkit()))
		{
			xmpTokEq = StringHelper.equals(getAdobeXmpToolkit(), other.getAdobeXmpToolkit(), (short)5);
		}
		if (!xmpTokEq)
		{
			return false;
		}
		// The cast selects the base-class overload for the element comparison, instead of
		// recursing into this method.
		return equals((XmpElementBase)other);
	}
	
	/** 
	 <para>Determines whether the specified <see cref="T:System.Object" />
	 is equal to the current <see cref="T:System.Object" />.</para>
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		if (ObjectHelper.getTypeOf(this) != ObjectHelper.getTypeOf(obj))
		{
			return false;
		}
		return equals(c.as(obj, XmpMeta.class));
	}
	
	/** 
	 <para>Serves as a hash function for a particular type.</para>
	*/
	@Override
	public int hashCode()
	{
		// Multiplying by 5 mixes the base hash with the toolkit hash. A null toolkit adds nothing
		// and an empty one adds "".hashCode(), which is 0, so both hash alike, matching equals.
		int h = 5 * super.hashCode();
		if (getAdobeXmpToolkit() != null)
		{
			h += getAdobeXmpToolkit().toUpperCase(Locale.ROOT).hashCode();
		}
		return h;
	}
}
