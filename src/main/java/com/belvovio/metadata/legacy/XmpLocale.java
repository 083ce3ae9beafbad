package com.belvovio.metadata.legacy;

/** 
 <para>
 Represents XMP locale value.
 </para>
*/
@Deprecated
public final class XmpLocale extends XmpText
{
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpLocale" /> class.</para>
	*/
	public XmpLocale(String value)
	{
		// The value goes to XmpText as given. No locale check is made here.
		super(value);
	}
}
