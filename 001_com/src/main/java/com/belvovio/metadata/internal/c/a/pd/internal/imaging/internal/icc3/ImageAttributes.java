/*
 * Declares four image attribute flags as long constants and registers them by name with EnumBase;
 * the registrar passes the fields themselves, so registered values follow any change to a field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.annotations.EnumMarker;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.enums.EnumBase;

@EnumMarker
final class ImageAttributes extends EnumBase
{
	private static final class ImageAttributesRegistrar extends EnumBase.ConstantInfo
	{
		ImageAttributesRegistrar()
		{
			super(ImageAttributes.class, Long.class);
			addConstant("Transparency", transparency);
			addConstant("Matte", matte);
			addConstant("MediaNegative", mediaNegative);
			addConstant("MediaBlackAndWhite", mediaBlackAndWhite);
		}
	}

	/**
	 * Each flag is its own bit, 1, 2, 4 and 8, so they combine with OR: transparency |
	 * mediaNegative is 5.
	 */
	public static final long transparency = 0x00000001;
	public static final long matte = 0x00000002;
	public static final long mediaNegative = 0x00000004;
	public static final long mediaBlackAndWhite = 0x00000008;

	private ImageAttributes()
	{
	}

	static
	{
		register(new ImageAttributesRegistrar());
	}
}
