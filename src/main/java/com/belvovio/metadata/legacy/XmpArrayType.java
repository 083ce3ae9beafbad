/*
 * Defines the three XMP array kinds as int constants on a class whose constructor is private, so
 * it is never instantiated.
 */
package com.belvovio.metadata.legacy;

/**
 * Types of XMP arrays
 **/
@Deprecated
public final class XmpArrayType extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	private XmpArrayType()
	{
	}
	/**
	 Unordered array
	 
	 **/
public static final int UNORDERED = 0;
	/**
	 Ordered array
	 
	 **/
public static final int ORDERED = 1;
	/**
	 Alternative array
	 
	 **/
public static final int ALTERNATIVE = 2;
	static
	{
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(XmpArrayType.class, Integer.class) {
			{
				// These name and value pairs repeat the int fields above as long literals and must
				// be kept equal to them.
				addConstant("UNORDERED", 0L);
				addConstant("ORDERED", 1L);
				addConstant("ALTERNATIVE", 2L);
			}
		});
	}
}
