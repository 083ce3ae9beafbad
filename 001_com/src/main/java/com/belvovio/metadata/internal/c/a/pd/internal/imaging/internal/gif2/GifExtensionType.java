/*
 * Enum-style holder for three GIF extension kinds. Each kind is an int constant, and the static
 * block registers the same names with Integer values through EnumBase's register call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif2;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class GifExtensionType extends EnumBase
{
	
	static
	{
		// Registration runs once, when the class is first initialized, so the names are known
		// before any lookup that goes through EnumBase.
		register(new ExtensionTypeInfo());
	}
	private GifExtensionType()
	{
	}

	private static final class ExtensionTypeInfo extends EnumTypeBuilder
	{
		ExtensionTypeInfo()
		{
			super(GifExtensionType.class, Integer.class);
			addConstant("Packaged", 0L);
			addConstant("Xmp", 1L);
			addConstant("Netscape20Loop", 2L);
		}
	}

	public static final int PACKAGED = 0;
	public static final int XMP = 1;
	public static final int NETSCAPE20_LOOP = 2;
}
