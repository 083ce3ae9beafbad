/*
 * Lists integer codes for text rendering quality, 0 to 5, and registers their names with EnumBase
 * when the class loads. The codes are plain int constants, and the private constructor keeps the
 * class from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class TextRenderingMode extends EnumBase
{
	public static final int SystemDefault = 0;
	public static final int SingleBitPerPixelGridFit = 1;
	public static final int SingleBitPerPixel = 2;
	public static final int AntiAliasGridFit = 3;
	public static final int AntiAlias = 4;
	public static final int ClearTypeGridFit = 5;

	/**
	 * The registry entries must match the fields above in both name and value.
	 */
	static
	{
		EnumBase.register(new TextRenderingModeRegistry());
	}

	private TextRenderingMode()
	{
	}

	private static final class TextRenderingModeRegistry extends EnumTypeBuilder
	{
		TextRenderingModeRegistry()
		{
			super(TextRenderingMode.class, java.lang.Integer.class);
			addConstant("SystemDefault", 0L);
			addConstant("SingleBitPerPixelGridFit", 1L);
			addConstant("SingleBitPerPixel", 2L);
			addConstant("AntiAliasGridFit", 3L);
			addConstant("AntiAlias", 4L);
			addConstant("ClearTypeGridFit", 5L);
		}
	}
}
