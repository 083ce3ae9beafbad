package com.belvovio.metadata.legacy;

/** 
 <para>
 Represents XMP MIME Type value.</para>
*/
@Deprecated
public final class XmpMIMEType extends XmpText
{
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMIMEType" /> class.</para>
	*/
	public XmpMIMEType(String value)
	{
		// The value goes to XmpText as given. No MIME syntax check is made here.
		super(value);
	}
}
