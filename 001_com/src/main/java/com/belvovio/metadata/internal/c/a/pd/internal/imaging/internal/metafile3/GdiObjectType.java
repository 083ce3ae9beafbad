/*
 * Declares the integer codes for GDI object kinds and registers their names with EnumBase, so
 * values can be mapped to names. The codes are plain int constants compared in switches such as
 * DeviceContext.selectObject. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * GDI/GDI+ Object type.
 */
final class GdiObjectType extends EnumBase
{
	/** 
	 Invalid object
	*/
	public static final int Invalid = 0;
	/** 
	 The brush
	*/
	public static final int Brush = 1;
	/** 
	 The pen
	*/
	public static final int Pen = 2;
	/** 
	 The path
	*/
	public static final int Path = 3;
	/** 
	 The region
	*/
	public static final int Region = 4;
	/** 
	 The image
	*/
	public static final int Image = 5;
	/** 
	 The font
	*/
	public static final int Font = 6;
	/** 
	 The string format
	*/
	public static final int StringFormat = 7;
	/** 
	 The image attributes
	*/
	public static final int ImageAttributes = 8;
	/** 
	 The pattern brush
	*/
	public static final int PatternBrush = 9;
	/** 
	 The palette
	*/
	public static final int Palette = 10;
	/** 
	 The current
	*/
	public static final int Current = 11;

	/**
	 * Runs once when the class loads; the registry must list the same names and values as the
	 * fields above.
	 */
	static
	{
		EnumBase.register(new GdiObjectTypeRegistry());
	}

	private GdiObjectType()
	{
	}

	private static final class GdiObjectTypeRegistry extends EnumTypeBuilder
	{
		GdiObjectTypeRegistry()
		{
			// Integer.class gives the type of the registered values.
			super(GdiObjectType.class, Integer.class);
			addConstant("Invalid", 0L);
			addConstant("Brush", 1L);
			addConstant("Pen", 2L);
			addConstant("Path", 3L);
			addConstant("Region", 4L);
			addConstant("Image", 5L);
			addConstant("Font", 6L);
			addConstant("StringFormat", 7L);
			addConstant("ImageAttributes", 8L);
			addConstant("PatternBrush", 9L);
			addConstant("Palette", 10L);
			addConstant("Current", 11L);
		}
	}
}
