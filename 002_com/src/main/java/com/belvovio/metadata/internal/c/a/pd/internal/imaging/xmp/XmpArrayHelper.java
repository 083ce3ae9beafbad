/*
 * Maps an XmpArrayType code to its RDF container element name; any code other than 0, 1 or 2
 * throws XmpException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.XmpException;

public final class XmpArrayHelper
{
	public static String getRdfCode(int type)
	{
		switch (type)
		{
			case XmpArrayType.UNORDERED:
			    return "rdf:Bag";
			case XmpArrayType.ORDERED:
			    return "rdf:Seq";
			case XmpArrayType.ALTERNATIVE:
			    return "rdf:Alt";
			default:
				throw new XmpException("Invalid enums argument exception");
		}
	}

	/**
	 * The private constructor blocks instances, so only the static method is used.
	 */
	private XmpArrayHelper()
	{
	}
}
