/*
 * Defines six preset codes, 0 through 5, and registers a descriptor naming each one at class load.
 * The same numbers select the branches of the preset constructor in the WebP settings class, so
 * renumbering them changes which tuning a caller gets.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.encoderoptions2;

public final class ImagePreset extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
	private ImagePreset()
	{
	}

	static
	{
		register(new ImagePresetSimpleEnum());
	}

	/**
	 Default preset.
	 */
	public static final int DEFAULT = 0;
	public static final int PICTURE = 1;
	public static final int PHOTO = 2;
	public static final int DRAWING = 3;
	public static final int ICON = 4;
	public static final int TEXT = 5;
	private static final class ImagePresetSimpleEnum extends
			com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum
	{


		ImagePresetSimpleEnum()
		{
			super(ImagePreset.class, Integer.class);
			addConstant("Default", (long)(0));
			addConstant("Picture", (long)(1));
			addConstant("Photo", (long)(2));
			addConstant("Drawing", (long)(3));
			addConstant("Icon", (long)(4));
			addConstant("Text", (long)(5));
		}
	}
}
