package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/** 
 <para>
 Represents a key for the XMP tag of the document.</para>
*/
@Deprecated
public final class XmpMetadataKey extends MetadataKey
{
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMetadataKey" /> class.</para>
	*/
	public XmpMetadataKey(String prefix, String localName)
	{
		// Joins prefix and local name with a colon. For example, "xmp" and "CreateDate" give
		// "xmp:CreateDate".
		this(StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", prefix, localName));
	}
	
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMetadataKey" /> class.</para>
	*/
	public XmpMetadataKey(String value)
	{
		super(1, value);
	}
	
	/**
	 * Package-level factory that matches the string constructor.
	 */
	static XmpMetadataKey create(String value)
	{
		return new XmpMetadataKey(value);
	}
}
